/*
 * Runs one two-way voice talk at a time over the HCNetSDK voice channel. startTalk reads the
 * device's audio encoding, configures both sides of the shared audioEngine, opens the SDK channel
 * with a RemoteVoiceCallback and attaches a LocalAudioCallback; remote buffers then reach
 * inputAudio and local ones reach sendVoiceData. Failed steps are undone in reverse order, as
 * stopTalk does. While talking, VoiceTalkStatusListener relays status events to the
 * VoiceTalkCallback.
 */
package com.welvaren.cctv.business.media.voicetalk;

import com.welvaren.cctv.common.AudioStatusListener;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.common.VoiceEventBus;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.hikvision.audio.b_2;
import com.hikvision.audio.c;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_AUDIO_CHANNEL;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO;
import com.hikvision.netsdk.VoiceDataCallBack;

public class VoiceTalkManager {
	private static VoiceTalkManager instance = null;
	/**
	 * Set only once every startTalk step succeeds; while it is true, startTalk is refused with
	 * 5607.
	 */
	private boolean talking = false;
	
	private int userId;  // 设备SDK登录成功后获得的用户ID
	
	/**
	 * Created on the first startTalk and never cleared, so later talks reuse it.
	 */
	private c audioEngine = null;
	/**
	 * -1 means no SDK voice channel is open; sendVoiceData and stopVoiceCom test it before
	 * touching the SDK.
	 */
	private int voiceHandle = -1;
	private AudioStatusListener statusListener = null;
	
	VoiceTalkCallback callback = null;
	
	public static synchronized VoiceTalkManager getInstance() {
		if (instance == null) {
			instance = new VoiceTalkManager();
		}
		return instance;
	}
	
	private VoiceTalkManager() {
		statusListener = new VoiceTalkStatusListener(this);
	}
	
	/**
	 * 开启双向对讲
	 * @param userId    设备ID
	 * @param dwChannelNum  通道号
	 * @param dataCallBack 语音数据回调函数
	 * @return true - 成功 false - 失败
	 */
	private boolean startVoiceCom(int userId, int dwChannelNum, VoiceDataCallBack dataCallBack) {
		boolean ret = false;
		
		// An open handle means a channel already exists, so a second open is refused with 5607
		// rather than overwriting it.
		if (voiceHandle >= 0) {
			ErrorReporter.getInstance().reportError(5607);
			return ret;
		}
		
		//开启语音对讲接口
		voiceHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(userId, dwChannelNum, dataCallBack);
		// On failure the handle stays -1, so later sends are dropped and stopVoiceCom skips the
		// SDK stop call.
		if (-1 == voiceHandle)
        {
			ErrorReporter.getInstance().reportError( HCNetSDK.getInstance().NET_DVR_GetLastError());
            return ret;
        }
		
		ret = true;
		return ret;
	}
	
	/**
	 * 编码格式转换成内部数据格式
	 */
	private boolean configureAudio(int encodeType, b_2 audioParams) {
		boolean ret = true;
		
		// Example: encodeType 6 sets a=4, c=8000, e=16000, then b=d=2 and returns true; an
		// unlisted type such as 3 reports 5204 and returns false.
		switch (encodeType) {
		case 0:
			audioParams.a = 3;
			audioParams.c = 16000;  // 采样率
			audioParams.e = 16000;
			break;
		case 1:
			audioParams.a = 2;
			audioParams.c = 8000;  // 采样率8Khz
			audioParams.e = 8000 * 8; // 比特率 64K
			break;
		case 2:
			audioParams.a = 1;
			audioParams.c = 8000;  // 采样率8Khz
			audioParams.e = 8000 * 8; // 比特率 64K
			break;
		case 6:
			audioParams.a = 4;
			audioParams.c = 8000; // 采样率8Khz
			audioParams.e = 8000 * 2; // 比特率 16K
			break;
		default:
			ret = false;
			ErrorReporter.getInstance().reportError(5204);
			return ret;
		}
		audioParams.b = 2;
		audioParams.d = 2;
		
		return ret;
	}
	
	/**
	 * 接收远端来的语音数据，需要解码播放
	 */
	final void onRemoteVoiceData(byte[] data, int size) {
		Logger.info("VoiceTalkManager", "remote voice data, length: " + size);
		inputAudio(data, size);
	}
	
	/**
	 * 吸取本地语音数据，传输到服务器
	 */
	final void onLocalAudioData(byte[] data, int size) {
		Logger.info("VoiceTalkManager", "local audio data, length: " + size);
		sendVoiceData(data, size);
	}
	
	/**
	 * 发送对讲语音数据 
	 * @param data
	 * @param size
	 * @return true - 成功 false - 失败
	 */
	private boolean sendVoiceData(byte[] data, int size) {
		boolean ret = false;
		// Local buffers arriving before startVoiceCom succeeds or after stopVoiceCom are logged
		// and discarded; onLocalAudioData ignores the boolean.
		if (-1 == voiceHandle) {
			Logger.info("VoiceTalkManager", "startVoiceCom order error");
		} else {
			if (!HCNetSDK.getInstance().NET_DVR_VoiceComSendData(voiceHandle, data, size)) {
				Logger.info("VoiceTalkManager", "NET_DVR_VoiceComSendData failed! SDK error: "
						+ HCNetSDK.getInstance().NET_DVR_GetLastError());
			} else {
				ret = true;
			}
		}

		return ret;
	}
	
	/**
	 * 停止双向语音
	 */
	private boolean stopVoiceCom() {
		if (voiceHandle >= 0) {
			HCNetSDK.getInstance().NET_DVR_StopVoiceCom(voiceHandle);
			voiceHandle = -1;
		}
		return true;
	}
	
	/**
	 * 调用音频引擎的播放端或采集端接口
	 * @param side 0 表示播放端，其他表示采集端
	 * @return 音频引擎未创建时返回 -1
	 */
	public synchronized int stopAudio(final int side) {
		return audioEngine == null ? -1 : 
			side == 0 ? audioEngine.f() : audioEngine.d();
	}
	
	/**
	 * 输入音频数据
	 * @param data
	 * @param size
	 * @return 音频引擎未创建时返回 -1
	 */
	public int inputAudio(byte[] data, int size) {
		return audioEngine == null ? -1 : audioEngine.a(data, size);
	}
	
	/**
	 * 设置回调方法
	 * @param callback
	 */
	public void setCallback(VoiceTalkCallback callback) {
	    this.callback = callback;
	}
	
	/**
	 * 设置语音对讲的采样率、位宽、音频编码格式
	 * @param encodeType 音频编码格式
	 * @param side 0 表示播放端，其他表示采集端
	 * @return false - 失败 true - 成功
	 */
	public boolean setAudioFormat(final int encodeType,final int side) {
		int ret;
		boolean bRet = false;
		
		if (null == audioEngine) {
			ret = 5607;
			ErrorReporter.getInstance().reportError(ret);
			return bRet;
		}
		
		b_2 audioParams = new b_2();
		// A false here means configureAudio has already reported 5204, so nothing more is
		// reported.
		if (configureAudio(encodeType, audioParams)) {
			// side 0 passes 1 to the engine and any other value passes 2, matching the
			// split in stopAudio.
			if (0 == side) {
				audioEngine.a(audioParams, 1);
				ret = audioEngine.e();
			} else {
				audioEngine.a(audioParams, 2);
				ret = audioEngine.c();
			}
			
			// Any nonzero result of e() or c() is reported as the error code itself.
			if (0 != ret) {
				ErrorReporter.getInstance().reportError(ret);
			} else {
				bRet = true;
			}
		}

		return bRet;
	}
	
	public boolean startTalk(int deviceId, int dwChannelNum,int talkMode) {
		boolean ret = false;
		
		if (talking) {
			ret = false;
			// 已在对讲中
			ErrorReporter.getInstance().reportError(5607);
			return ret;
		}
		// Stored before any SDK call and not restored if a later step fails.
		userId = deviceId;
		
		NET_DVR_COMPRESSION_AUDIO dvrCompressionAudio = new NET_DVR_COMPRESSION_AUDIO();
		final boolean bGetDevAudio;
		// talkMode is used only to choose which query runs: 0 asks for the device-wide format,
		// anything else asks the V50 call for this channel.
		if (0 == talkMode) {
			bGetDevAudio = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress(userId, dvrCompressionAudio);
		} else {
			NET_DVR_AUDIO_CHANNEL audioChannel = new NET_DVR_AUDIO_CHANNEL();
			audioChannel.dwChannelNum = dwChannelNum;
			bGetDevAudio = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress_V50(userId, audioChannel, dvrCompressionAudio);
		}
		
		byte encodeType = 0;
		// If the query fails, encodeType stays 0, so configureAudio picks the 16000 case.
		if (bGetDevAudio) {
			// 获取设备当前音频压缩格式成功
			encodeType = dvrCompressionAudio.byAudioEncType;
		}
		
		// 音频引擎初始化
		if (null == audioEngine) {
			audioEngine = new c(3);
		}
		audioEngine.a();
		
		// Side 1 is set up before the SDK channel opens; on failure only that side is undone.
		if (!setAudioFormat(encodeType, 1)) {
			stopAudio(1);
			return ret;
		}
		
		RemoteVoiceCallback remoteVoiceCallback = new RemoteVoiceCallback(this);
		
		// 开启语音对讲
		if (!startVoiceCom(userId, dwChannelNum, remoteVoiceCallback)) {
			stopAudio(1);
			return ret;
		}
		
		LocalAudioCallback micAudioListener = new LocalAudioCallback(this);
		audioEngine.a(micAudioListener, 2);
		
		// Failure here rolls back in reverse order: side 0, then the SDK channel, then side 1, the
		// same order stopTalk uses.
		if (!setAudioFormat(encodeType, 0)) {
			stopAudio(0);
			stopVoiceCom();
			stopAudio(1);
			return ret;
		}
		
		Logger.info("VoiceTalkManager", "Start voice talk");
		// The status listener is registered only on full success, so failed starts leave nothing
		// on the bus to remove.
		VoiceEventBus.getInstance().addListener(statusListener);
		talking = true;
		ret = true;
		
		return ret;
	}
	
	public void stopTalk() {
	    if (talking) {
    		stopAudio(0);
    		stopVoiceCom();
    		stopAudio(1);
    		// After the shared teardown, b() is called; the engine object itself is kept for the
    		// next talk.
    		audioEngine.b();
    		// getUserId then returns -1 until the next start.
    		userId = -1;
    		VoiceEventBus.getInstance().removeListener(statusListener);
    		talking = false;
	    }
	}
	
	public int getUserId() {
		return userId;
	}
	
	public boolean isTalking() {
		return talking;
	}
}
