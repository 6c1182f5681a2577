package com.lorromex.editor;

/**
 * A task's outcome; none means it has not finished yet.
 */
public enum EditorTask$DoneState {
	none, success, failed, interrupted
}
