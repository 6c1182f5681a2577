package com.lorromex.editor;

enum ScreenshotInActionType {
	none,
	
	selection,
	
	fullImmediate,
}
