/*
 * Holds audio engine settings with built-in defaults that parse can overwrite from a JSON object.
 * parse reads a nested object under "1000". Each key that is present replaces its field, and each
 * absent key keeps the current value, except the output gain, which falls back to 1.0. Two
 * AecmConfig instances keep separate settings for headset off and headset on. toString renders all
 * fields as readable JSON, and setInstance stores one shared instance in a static field.
 */
package com.obbelix.rtc;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcConfig {

	private static RtcConfig sInstance = null;

	public static void setInstance(RtcConfig config) {
		sInstance = config;
	}

	/**
	 * Enabled flag and mode for one headset state; parse changes each value only when its key is
	 * present.
	 */
	public static class AecmConfig {

		private boolean enabled = true;

		private int mode = 3;

		public AecmConfig(boolean enabled, int mode) {
			this.enabled = enabled;
			this.mode = mode;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public int getMode() {
			return mode;
		}

		public void parse(JSONObject json) {
			enabled = json.optBoolean("1002", enabled);
			mode = json.optInt("1003", mode);
		}
	}

	private int codec = 103;

	private AecmConfig aecmHeadsetOff = new AecmConfig(true, 3);

	private AecmConfig aecmHeadsetOn = new AecmConfig(true, 2);

	private boolean enableDtx = true;

	private boolean enablePacketCombine = false;

	private boolean enableNoiseSuppression = true;

	private boolean enableGainControl = true;

	private double outputGain = 1.0;

	private int noiseSuppressionLevel = 4;

	private int audioSource = 7; // MediaRecorder.AudioSource.VOICE_COMMUNICATION

	public void parse(JSONObject json) {
		// A null argument or a missing "1000" object leaves every field unchanged.
		if (json == null) {
			return;
		}
		JSONObject rtcConfig = json.optJSONObject("1000");
		if (rtcConfig == null) {
			return;
		}

		codec = rtcConfig.optInt("1011", codec);

		// "1008" fills the headset-off settings and "1001" the headset-on ones.
		JSONObject jsonAecm = rtcConfig.optJSONObject("1008");
		if (jsonAecm != null) {
			aecmHeadsetOff.parse(jsonAecm);
		}

		jsonAecm = rtcConfig.optJSONObject("1001");
		if (jsonAecm != null) {
			aecmHeadsetOn.parse(jsonAecm);
		}

		// optString returns an empty string for a missing key, and that matches no name below, so
		// audioSource keeps its value. The numbers match Android's MediaRecorder.AudioSource
		// constants.
		String source = rtcConfig.optString("1006");
		if (source != null) {
			if ("VOICE_COMMUNICATION".equals(source)) {
				// 语音通讯源
				audioSource = 7;
			} else if ("VOICE_CALL".equals(source)) {
				// 电话源
				audioSource = 4;
			} else if ("MIC".equals(source)) {
				// 主麦克风
				audioSource = 1;
			} else if ("DEFAULT".equals(source)) {
				// default audio input source
				audioSource = 0;
			}
		}
		// Unlike the other keys, a missing "1010" resets the gain to 1.0 instead of keeping the
		// earlier value.
		outputGain = rtcConfig.optDouble("1010", 1.0);

		noiseSuppressionLevel = rtcConfig.optInt("1012", noiseSuppressionLevel);
		enableDtx = rtcConfig.optBoolean("1009", enableDtx);
		enablePacketCombine = rtcConfig.optBoolean("1005", enablePacketCombine);
		enableNoiseSuppression = rtcConfig.optBoolean("1004", enableNoiseSuppression);
		enableGainControl = rtcConfig.optBoolean("1007", enableGainControl);
	}

	public int getAudioSource() {
		return audioSource;
	}

	public int getNoiseSuppressionLevel() {
		return noiseSuppressionLevel;
	}

	public int getCodec() {
		return codec;
	}

	public AecmConfig getAecmHeadsetOff() {
		return aecmHeadsetOff;
	}

	public AecmConfig getAecmHeadsetOn() {
		return aecmHeadsetOn;
	}

	public boolean isDtxEnabled() {
		return enableDtx;
	}

	public boolean isPacketCombineEnabled() {
		return enablePacketCombine;
	}

	public boolean isNoiseSuppressionEnabled() {
		return enableNoiseSuppression;
	}

	public boolean isGainControlEnabled() {
		return enableGainControl;
	}

	public double getOutputGain() {
		return outputGain;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("codec", codec);

			JSONObject headsetOff = new JSONObject();
			headsetOff.put("enableAecm", aecmHeadsetOff.enabled);
			headsetOff.put("aecmMode", aecmHeadsetOff.mode);
			json.put("aecmHeadsetOff", headsetOff);

			JSONObject headsetOn = new JSONObject();
			headsetOn.put("enableAecm", aecmHeadsetOn.enabled);
			headsetOn.put("aecmMode", aecmHeadsetOn.mode);
			json.put("headsetOn", headsetOn);

			// Any audioSource outside the four values that parse sets prints as "unknown"; this
			// switch reverses the mapping in parse.
			String source = "unknown";
			switch (audioSource) {
			case 0:
				source = "DEFAULT";
				break;
			case 1:
				source = "MIC";
				break;
			case 4:
				source = "VOICE_CALL";
				break;
			case 7:
				source = "VOICE_COMMUNICATION";
				break;
			}
			json.put("audioSource", source);

			json.put("outputGain", outputGain);
			json.put("noiseSuppressionLevel", noiseSuppressionLevel);
			json.put("enableDtx", enableDtx);
			json.put("enablePacketCombine", enablePacketCombine);
			json.put("enableNoiseSuppression", enableNoiseSuppression);
			json.put("enableGainControl", enableGainControl);
		} catch (JSONException e) {
			// put throws here only for a NaN or infinite outputGain, and the JSON built so far is
			// still returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
