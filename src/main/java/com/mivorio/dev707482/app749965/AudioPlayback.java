package com.mivorio.dev707482.app749965;

/**
 * Audio playback states, as InterstitialHelperBase.AudioServiceReceiver reads them. Nothing in this
 * app plays audio.
 */
public final class AudioPlayback {
	/**
	 * Paused is the only state there is to compare against.
	 */
	public enum State {
		Paused
	}
}
