/*
 * Replaces the scripts body's panel content with an html view of the given page, wired to a
 * selection handler. The body is told the html is shown, and the view moves to the shared anchor,
 * only after the view is added and focused.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlView;

import java.awt.BorderLayout;

class ScriptsPanelBuilder implements Runnable {
	final String html;
	final ScriptsBody source;
	final ScriptsBody body;

	ScriptsPanelBuilder(final ScriptsBody source, final String html) {
		this.source = source;
		this.body = source;
		this.html = html;
	}

	public void run() {
		SelectionActionHandler l = new SelectionActionHandler(this);
		source.htmlView = new HtmlView(html, l);
		source.htmlView.load();
		source.bodyPanel.removeAll();
		source.bodyPanel.setLayout(new BorderLayout(0,0));
		source.bodyPanel.add(source.htmlView.getComponent(), BorderLayout.CENTER);
		source.bodyPanel.revalidate();
		source.htmlView.getComponent().requestFocus();
		source.onHtmlShown();
		source.htmlView.navigate(ScriptsBody.anchor);
	}
}
