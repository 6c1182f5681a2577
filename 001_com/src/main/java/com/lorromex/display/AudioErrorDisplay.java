/*
 * Runnable that shows the stored message through the toggle's control frame; InternalAudioToggle
 * queues it with EventQueue.invokeLater so the dialog runs on the AWT event thread.
 */
package com.lorromex.display;

class AudioErrorDisplay implements Runnable {

	final InternalAudioToggle toggle;
	final String message;

	AudioErrorDisplay(InternalAudioToggle internalAudioToggle, String s)
    {
        super();
        toggle = internalAudioToggle;
        message = s;
	}
	
	@Override
	public void run()
    {
        toggle.controlFrame.showErrorMessage(message);
    }

}
