/*
 * On the event thread, does nothing if the menu was detached. On failure it hides the download
 * button and swaps the message at index 1 of the form for an error pane. On success it records the
 * driver requirement and starts computer audio.
 */
package com.lorromex.display;

class DriverDownloadResultTask implements Runnable {
	final Boolean installed;
	final DriverDownloadCallback parent;

	DriverDownloadResultTask(DriverDownloadCallback parent,
			Boolean installed) {
		this.parent = parent;
		this.installed = installed;
	}

	@Override
	public void run() {
		if (parent.parent.menu.cancelled)
			return;
		if (!installed) {
			parent.button.setVisible(false);
			HtmlPane htmlPane = new HtmlPane(
					parent.parent.menu.controlFrame2.display.getText(
							parent.parent.menu.keyPrefix,
							"ca.needsdriver.error.html"));
			parent.parent.panel.remove(1);
			parent.parent.panel.add(htmlPane, 1);
		} else {
			NeedConfig.requireAudioDriver();
			parent.parent.menu.controlFrame2.ensureComputerAudioStarted();
		}
	}
}
