/*
 * Maps each local channel to its device and uses that pairing to read the channel's main and sub
 * stream compression through HCNetSDK. bindChannel records the pair and reads at once,
 * hasCustomQuality reads again later through the same map, and reset drops every pairing.
 * applyQuality sets a channel's stream type, refusing the sub stream when the channel's capability
 * has none. Failures never throw: they leave a code in ErrorReporter and return false.
 */
package com.welvaren.cctv.business.stream.quality;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;
import com.mobile.streamconfig.Resolution;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.entity.record.PlaybackState;

import java.util.HashMap;

/**
 * Quality presets of the channels shown in live view: clear is the main stream (0), fluent the
 * sub stream (1). A local channel is bound to its device, whose compression settings it reads
 * through the device SDK.
 */
public class ChannelSettingsManager {
    public static final int CLEAR = 0;
    public static final int FLUENT = 1;

    private static ChannelSettingsManager instance = null;
    /**
     * Keyed by the channel object, so lookups rely on ChannelEntity's equals and hashCode. Binding
     * the same channel again replaces its device.
     */
    private final HashMap<ChannelEntity, Camera> bindings = new HashMap<ChannelEntity, Camera>();

    public static synchronized ChannelSettingsManager getInstance() {
        if (instance == null) {
            instance = new ChannelSettingsManager();
        }
        return instance;
    }

    public synchronized void bindChannel(Camera camera, ChannelEntity channel) {
        bindings.put(channel, camera);
        // The binding is kept even when this read fails, because its result is not checked here.
        readCompression(camera, channel);
    }

    public synchronized Camera getCamera(ChannelEntity channel) {
        return bindings.get(channel);
    }

    public synchronized void reset() {
        bindings.clear();
    }

    public int getClearQuality(PlaybackState channel) {
        return CLEAR;
    }

    public int getFluentQuality(PlaybackState channel) {
        return FLUENT;
    }

    /**
     * Switches the channel to the stream type; a local channel without a sub stream refuses
     * fluent (5606).
     */
    public boolean applyQuality(PlaybackState channel, int streamType) {
        // Only ChannelEntity instances are checked for a sub stream. Any other PlaybackState is
        // set to FLUENT without a check.
        if (streamType == FLUENT && channel instanceof ChannelEntity
                && !((ChannelEntity) channel).getStreamCapability().hasSubStream()) {
            // 5606 is the code ErrorReporter shows with its kErrorParameter text.
            ErrorReporter.getInstance().reportError(5606);
            return false;
        }
        channel.setStreamType(streamType);
        return true;
    }

    /**
     * Whether the channel's compression can be set: its device's settings are read afresh. The
     * error is left in ErrorReporter when not.
     */
    public synchronized boolean hasCustomQuality(ChannelEntity channel) {
        Camera camera = bindings.get(channel);
        if (camera == null) {
            ErrorReporter.getInstance().reportError(5606);
            return false;
        }
        return readCompression(camera, channel);
    }

    private boolean readCompression(Camera camera, ChannelEntity channel) {
        NET_DVR_COMPRESSIONCFG_V30 cfg = new NET_DVR_COMPRESSIONCFG_V30();
        // Uses the SDK user id kept from the device's login and the channel's number. On refusal,
        // the SDK's own last error replaces any earlier code in ErrorReporter.
        if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(camera.getUserId(), HCNetSDK.NET_DVR_GET_COMPRESSCFG_V30, channel.getChannelNo(), cfg)) {
            ErrorReporter.getInstance().reportError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        // The main record parameters fill slot CLEAR (0) and the network parameters fill slot
        // FLUENT (1), the same numbers applyQuality uses as stream types.
        copy(cfg.struNormHighRecordPara, channel, CLEAR);
        copy(cfg.struNetPara, channel, FLUENT);
        // A sub stream resolution that the Resolution enum recognises offers every Resolution as a
        // sub resolution. Otherwise an empty array is stored.
        boolean sub = Resolution.valueOf(cfg.struNetPara.byResolution) != null;
        channel.getStreamCapability().setSubResolutions(sub ? Resolution.values() : new Resolution[0]);
        return true;
    }

    /**
     * Copies one stream's resolution, frame rate and bit rate into the channel's compress info
     * under the given preset index.
     */
    private static void copy(NET_DVR_COMPRESSION_INFO_V30 info, ChannelEntity channel, int type) {
        channel.getCompressInfo().setResolution(type, info.byResolution);
        channel.getCompressInfo().setFrameRate(type, info.dwVideoFrameRate);
        channel.getCompressInfo().setBitRate(type, info.dwVideoBitrate);
    }
}
