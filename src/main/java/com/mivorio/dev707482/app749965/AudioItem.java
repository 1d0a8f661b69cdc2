package com.mivorio.dev707482.app749965;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio item handed over by InterstitialHelperBase.AudioServiceReceiver. Nothing in this app
 * plays audio, so it carries no fields.
 */
public class AudioItem implements Parcelable {
	/**
	 * Reads nothing, matching writeToParcel, which writes nothing; every unparcelled item is a
	 * fresh empty one.
	 */
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
