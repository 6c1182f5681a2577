package com.lorromex.common;

/** Names the apps of the program lock and register under. */
public class ProcessNames
{
	public static final String EDITOR_PROCESS = "SOMEditorFrame";
	public static final String SHOT_PROCESS = "SOMShotFrame";
}
