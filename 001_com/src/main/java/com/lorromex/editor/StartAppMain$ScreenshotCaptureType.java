package com.lorromex.editor;

enum ScreenshotCaptureType {
	selection,
	
	window,

	fullscreen,
	
	fullscreen_immediate,

}
