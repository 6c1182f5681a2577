/*
 * Static relay to one FrameControlListener; each refresh method calls one listener method, so
 * setHandler must run before any of them.
 */
package com.lorromex.editor;

public class EditorControl {
	
	private static FrameControlListener handler;

	public static void setHandler(FrameControlListener handler) {
		EditorControl.handler = handler;
	}

	public static void refreshTasks() {
		handler.onShow();
	}
	
	public static void refreshHistory() {
		handler.onHide();
	}
	
	public static void refreshPublishHistory() {
		handler.onUpdate();
	}
	
}
