package com.apple.eawt;

import java.awt.Image;
import java.awt.PopupMenu;

/**
 * Stand-in for the Mac platform's application object (com.apple.eawt), so that the code that
 * installs Mac handlers and the dock icon and menu loads and runs on other systems. It keeps what it
 * is given; no platform event reaches the handlers here and there is no dock to show.
 */
public class Application {

	private static final Application INSTANCE = new Application();

	private QuitHandler quitHandler;
	private OpenFilesHandler openFileHandler;
	private Image dockIconImage;
	private PopupMenu dockMenu;

	public static Application getApplication() {
		return INSTANCE;
	}

	public void setQuitHandler(QuitHandler handler) {
		this.quitHandler = handler;
	}

	public void setOpenFileHandler(OpenFilesHandler handler) {
		this.openFileHandler = handler;
	}

	public void setDockIconImage(Image image) {
		this.dockIconImage = image;
	}

	public Image getDockIconImage() {
		return dockIconImage;
	}

	public void setDockMenu(PopupMenu menu) {
		this.dockMenu = menu;
	}
}
