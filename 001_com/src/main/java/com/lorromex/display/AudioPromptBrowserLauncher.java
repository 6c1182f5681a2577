/*
 * Runnable that asks a Yes/No question through the control frame and opens the tutorial address in
 * a browser only when Yes is picked.
 */
package com.lorromex.display;

import com.lorromex.common.LaunchBrowser;

class AudioPromptBrowserLauncher implements Runnable {

	final InternalAudioToggle toggle;
	final String prompt;
	final String tutorial;

	AudioPromptBrowserLauncher(InternalAudioToggle toggle, String prompt, String tutorial)
    {
        super();
        this.toggle = toggle;
        this.prompt = prompt;
        this.tutorial = tutorial;
	}
	
	@Override
	public void run()
    {
        // Only index 0, the "Yes" entry, opens the browser; any other returned index does nothing.
        int i = toggle.controlFrame.askChoice(prompt, new String[] {
            "Yes", "No"
        }, 0);
        if(i == 0)
            LaunchBrowser.openUrl(tutorial);
    }
}
