package com.lorromex.display;

class PromptButtonTask implements Runnable {
	final PromptButtonListener owner;

	PromptButtonTask(PromptButtonListener owner) {
		this.owner = owner;
	}

	public void run() {
		// hide the tooltip and stop suppressing, after the callback has been executed it could show a new tooltip and suppress again or not
		this.owner.service.suppressed = false;
		// Suppression must be cleared first, because hide returns early while suppressed.
		this.owner.service.hide(true);
		// perform the callback
		this.owner.prompt.options.onResult(this.owner.option.getValue());
	}
}
