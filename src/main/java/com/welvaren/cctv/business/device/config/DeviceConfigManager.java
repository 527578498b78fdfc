/*
 * A lazily created singleton. applyCompression looks up the camera the channel was bound to and
 * copies the channel's CompressInfo into a fresh SDK compression structure. It sends that
 * structure in one NET_DVR_SetDVRConfig call under the camera's SDK user id. changeStreamType only
 * forwards to ChannelSettingsManager.
 */
package com.welvaren.cctv.business.device.config;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;
import com.welvaren.cctv.business.stream.quality.ChannelSettingsManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.entity.stream.CompressInfo;

/**
 * Writes a live-view channel's compression (resolution, frame rate, bitrate of the main and sub
 * stream) to its device, and switches the stream type the channel is played with.
 */
public class DeviceConfigManager {
    private static DeviceConfigManager instance = null;

    public static synchronized DeviceConfigManager getInstance() {
        if (instance == null) {
            instance = new DeviceConfigManager();
        }
        return instance;
    }

    /**
     * The channel must be bound to its device (ChannelSettingsManager.bindChannel); the SDK's
     * error is left in ErrorReporter on failure.
     */
    public boolean applyCompression(ChannelEntity channel) {
        Camera camera = ChannelSettingsManager.getInstance().getCamera(channel);
        if (camera == null) {
            // Without a bound camera there is no SDK user id to send with, so 5606 is reported and
            // nothing is sent to a device.
            ErrorReporter.getInstance().reportError(5606);
            return false;
        }
        NET_DVR_COMPRESSIONCFG_V30 cfg = new NET_DVR_COMPRESSIONCFG_V30();
        CompressInfo info = channel.getCompressInfo();
        // Index 0 fills struNormHighRecordPara and index 1 fills struNetPara. The same index picks
        // the matching resolution, frame rate and bitrate out of CompressInfo.
        put(cfg.struNormHighRecordPara, info, 0);
        put(cfg.struNetPara, info, 1);
        // The channel number selects which of the device's channels receives the configuration.
        if (!HCNetSDK.getInstance().NET_DVR_SetDVRConfig(camera.getUserId(), HCNetSDK.NET_DVR_SET_COMPRESSCFG_V30, channel.getChannelNo(), cfg)) {
            // NET_DVR_GetLastError is read right after the failing call, so the reported code
            // belongs to that call.
            ErrorReporter.getInstance().reportError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        return true;
    }

    public boolean changeStreamType(ChannelEntity channel, int streamType) {
        return ChannelSettingsManager.getInstance().applyQuality(channel, streamType);
    }

    private static void put(NET_DVR_COMPRESSION_INFO_V30 out, CompressInfo info, int type) {
        // The structure holds option indexes, not physical values. Each getIndex result is written
        // as it is, with the stream type and resolution narrowed to a byte.
        out.byStreamType = (byte) type;
        out.byResolution = (byte) info.getResolution(type).getIndex();
        out.dwVideoFrameRate = info.getFrameRate(type).getIndex();
        out.dwVideoBitrate = info.getBitRate(type).getIndex();
    }
}
