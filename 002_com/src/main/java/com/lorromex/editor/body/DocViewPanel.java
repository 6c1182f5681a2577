package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

/**
 * The doc screen's page view: the HTML pages, with a busy panel above them that shows a message
 * while something the screen needs is still loading.
 */
class DocViewPanel extends TemplateHtmlPanel {
    final JPanel busyPanel = new JPanel(new BorderLayout());
    final JTextPane busyMessage = new JTextPane();
    final JPanel component = new JPanel(new BorderLayout());

    DocViewPanel(String html, HyperlinkListener hyperlinkListener) {
        super(html, hyperlinkListener);
        busyMessage.setEditable(false);
        busyMessage.setOpaque(false);
        busyPanel.setOpaque(false);
        busyPanel.add(busyMessage, BorderLayout.CENTER);
        busyPanel.setVisible(false);
        component.setOpaque(false);
        component.add(busyPanel, BorderLayout.NORTH);
        component.add(getPanel(), BorderLayout.CENTER);
    }

    /** The busy panel and the pages together: what the screen shows. */
    JPanel getComponent() {
        return component;
    }

    JPanel getBusyPanel() {
        return busyPanel;
    }

    JPanel getLoadingPanel() {
        return busyPanel;
    }

    JPanel getContentPanel() {
        return getPanel();
    }

    /** Shows the busy panel with the given HTML message. */
    void setMessage(String html) {
        FormUtils.setHtml(busyMessage, html);
        busyPanel.setVisible(true);
    }
}
