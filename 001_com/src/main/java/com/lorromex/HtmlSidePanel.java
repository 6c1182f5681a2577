/*
 * Base for side panels whose content is an HTML template panel. A subclass's prepare may call
 * showHtml, and create then returns that panel, showing empty HTML if prepare showed none.
 */
package com.lorromex;

import com.lorromex.editor.PrefixHandlerRegistry;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.EventQueue;

import javax.swing.JComponent;

public abstract class HtmlSidePanel implements SidePanel {

	HtmlListener l;
	TemplateHtmlPanel p;

	public abstract void prepare(SidePanel.Application ed);

	@Override
	public abstract void destroy();

	protected void showHtml(String newHtml) {
		if (p == null) {
			// Built once per instance; later calls only replace the HTML, so the submit listener
			// is registered once.
			p = new TemplateHtmlPanel(newHtml, new HtmlClickListener(this));
			PrefixHandlerRegistry.addPrefixListener("HtmlSidePanel", new HtmlSubmitListener(this));
			p.getPanel(); // builds the panel up front
		}
		else {
			p.setHtml(newHtml);
		}
		EventQueue.invokeLater(new FocusRunnable(this));
	}

	@Override
	public JComponent create(Application ed) {
		prepare(ed);
		if (p == null) {
			showHtml("");
		}
		JComponent comp = p.getPanel();
		return comp;
	}

}
