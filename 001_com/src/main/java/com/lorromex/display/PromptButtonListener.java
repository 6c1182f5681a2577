package com.lorromex.display;

import java.awt.EventQueue;
import java.util.Map;

/**
 * One listener per option button; the entry's value is what gets reported.
 */
class PromptButtonListener implements ActivationListener {
	final PromptOptions prompt;
	final Map.Entry option;
	final ToolTipService service;

	PromptButtonListener(ToolTipService service, PromptOptions prompt, Map.Entry option) {
		this.service = service;
		this.prompt = prompt;
		this.option = option;
	}

	/**
	 * Deferring lets the button finish handling its own event before its window is destroyed.
	 */
	public void onActivate(EditButton button) {
		// Hide the prompt and report the choice after the current event has been handled
		EventQueue.invokeLater(new PromptButtonTask(this));
	}
}
