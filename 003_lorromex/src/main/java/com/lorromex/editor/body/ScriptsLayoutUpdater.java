/*
 * Runs on the event thread to replace the script panel's content with a new HtmlView of the given
 * HTML. It starts the view's asynchronous load and places the view in the centre of a border
 * layout. It then focuses the view and notifies the body before installing the shared script
 * listener.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlView;

import java.awt.BorderLayout;

/**
 * A runnable to set up the script list UI on the EDT
 */
class ScriptsLayoutUpdater implements Runnable {

	final String html;
	
	ScriptsLayoutUpdater(ScriptsBody body, String html) {
        this.body = body;
        this.scripts = body;
		this.html = html;
	}
	
	@Override
	public void run() {
		final ScriptClickHandler handler = new ScriptClickHandler(this);
		body.scriptView = new HtmlView(html, handler);
		
		body.scriptView.loadAsync();
		
		body.scriptPanel.removeAll();
		
		body.scriptPanel.setLayout(new BorderLayout(0, 0));
		body.scriptPanel.add(body.scriptView.getPanel(), java.awt.BorderLayout.CENTER);
		body.scriptPanel.revalidate();
		
		body.scriptView.getPanel().requestFocus();
		
		body.onScriptsShown();
		
		// The listener is set after onScriptsShown, so that callback runs before the static
		// listener is attached.
		body.scriptView.setListener(ScriptsBody.scriptListener);
	}


    final ScriptsBody body;
    final ScriptsBody scripts;

}
