package com.lorromex;

/**
 * Normal appends once per scope, forceReplace always replaces, and overlay mixes into the stored
 * data.
 */
public enum MonitorAudioReadInThread$SetType {
	normal, forceReplace, overlay;
}
