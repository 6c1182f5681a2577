/*
 * Asks the menu owner's question with Yes and No options, and only when the answer is index 0
 * (Yes) opens the stored message through BrowserLauncher.
 */
package com.lorromex.display;

import com.lorromex.common.BrowserLauncher;

class ConfirmAndRunTask implements Runnable {
    final InternalAudioMenu menu;
    final String question;
    final String message;
    ConfirmAndRunTask(InternalAudioMenu menu, String question, String message) {
        this.menu = menu;
        this.question = question;
        this.message = message;
    }
    
    public void run() {
        int result = menu.owner.showOptions(question, new String[] {"Yes", "No"}, 0);
        // Any result other than 0 opens nothing.
        if (result == 0) {
            BrowserLauncher.open(this.message);
        }
    }
}
