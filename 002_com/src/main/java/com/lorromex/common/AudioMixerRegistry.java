package com.lorromex.common;

import java.util.Map;

/** AudioMixers under the name this part uses. */
public class AudioMixerRegistry extends AudioMixers
{
	/** Capture mixers by name. */
	public static Map getMixers()
	{
		return getAudioMixers();
	}
}
