package com.lorromex.editor;

final class WindowWidthToggle implements Runnable {
	
	@Override
	public void run() {
		// Each run grows the width by one if initialized, otherwise shrinks it by one; then it
		// flips the flag.
		MainFrame2.frame.setSize(MainFrame2.frame.getSize().width + (MainFrame2.initialized? 1 : -1), MainFrame2.frame.getSize().height);
		MainFrame2.initialized = !MainFrame2.initialized;
	}
}
