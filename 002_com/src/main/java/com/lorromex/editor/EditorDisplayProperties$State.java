package com.lorromex.editor;

/**
 * Display states of the editor, checked by RecordingsStateTask and DoCaptureListener.
 */
public enum EditorDisplayProperties$State {
	recordings, scripts, recorder, existing, detail, shot, shotReady
}
