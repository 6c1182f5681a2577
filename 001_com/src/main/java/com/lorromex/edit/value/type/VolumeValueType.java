/*
 * Amplification levels for the mic, computer and music audio, each defaulting to a Float of 1 and
 * in the POSITION category.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.handler.AmplifyEditValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.modify.AudioType;

import java.io.Serializable;

public enum VolumeValueType implements EditValueType {
	micAmplify(1f, AudioType.mic),
	computerAmplify(1f, AudioType.computer),
	musicAmplify(1f, AudioType.music);
	
	Serializable defaultValue;
	AudioType audioType;
	String type = "POSITION";
	
	private VolumeValueType(Serializable defaultValue, AudioType audioType) {
		this.defaultValue = defaultValue;
		this.audioType = audioType;
	}

	@Override
	public Serializable getDefaultValue() {
		return defaultValue;
	}

	/**
	 * A new AmplifyEditValueHandler for this constant's audio type is created on every call, so no
	 * handler state carries over between calls.
	 */
	@Override
	public EditValueHandler getEditValueHandler() {
		return new AmplifyEditValueHandler(audioType);
	}

	@Override
	public String getType() {
		return type;
	}

}
