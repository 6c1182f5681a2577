package com.lorromex.display;

import com.lorromex.common.FormUtils;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

/**
 * A panel that contains a JTextPane showing HTML.
 */
public class HtmlPane extends JPanel {

	JTextPane m_htmlPane;

	/**
	 * The current html; setting the same html again does not reformat the pane.
	 */
	String  m_html = null;

	HyperlinkListener m_hyperlinkListener;
	
	

	public HtmlPane(String html) {

		m_htmlPane = new JTextPane();

		// m_html starts null, so any non-null html is applied; a null html only runs done, which
		// is null here.
		setHtml(html, null);
		
		this.setOpaque(false);

		GridBagLayout mainLayout = new GridBagLayout();
		this.setLayout(mainLayout);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		add(m_htmlPane, gbc);

	}

	/**
	 * Sets the hyperlink listener of the html pane, replacing any previous one. Pass null to remove the listener.
	 */
	public void setHyperlinkListener(HyperlinkListener hyperlinkListener) {
		// The old listener is removed before the new one is stored, so at most one listener set
		// here is attached.
		if(m_hyperlinkListener != null) {
			m_htmlPane.removeHyperlinkListener(m_hyperlinkListener);
		}
		
		this.m_hyperlinkListener = hyperlinkListener;
		
		if(m_hyperlinkListener != null) {
			m_htmlPane.addHyperlinkListener(m_hyperlinkListener);
		}
	}

	
	
	/**
	 * Shows the given html and runs {@code done} afterwards (can be null).
	 */
	public void setHtml(final String html, final Runnable done) {

		// Objects.equals accepts nulls. Unchanged html runs done at once, before this method
		// returns; changed html hands done to a task queued on the event thread.
		if ( ! Objects.equals(m_html, html)) {
			m_html = html;
			FormUtils.setHtml(m_htmlPane, html);

			EventQueue.invokeLater(new PackAndRunTask(this, done));
		} else {
			if (done != null) {
				done.run();
			}
		}

	}
}
