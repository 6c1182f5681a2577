package com.apple.eawt;

/**
 * Stand-in for the Mac platform's application object (com.apple.eawt), so that the code that
 * installs Mac handlers loads and runs on other systems. It keeps the handlers it is given; no
 * platform event reaches them here.
 */
public class Application {

	private static final Application INSTANCE = new Application();

	private QuitHandler quitHandler;
	private OpenFilesHandler openFileHandler;

	public static Application getApplication() {
		return INSTANCE;
	}

	public void setQuitHandler(QuitHandler handler) {
		this.quitHandler = handler;
	}

	public void setOpenFileHandler(OpenFilesHandler handler) {
		this.openFileHandler = handler;
	}
}
