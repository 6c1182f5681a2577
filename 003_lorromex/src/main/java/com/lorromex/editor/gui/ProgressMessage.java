package com.lorromex.editor.gui;

import com.lorromex.common.FormUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

/**
 * A message above a progress bar, for showing in the dialog host. Links in the message (such as
 * "cancel") go to the given listener.
 */
class ProgressMessage {
  private final JPanel panel = new JPanel(new BorderLayout(0, 10));
  private final JProgressBar progressBar = new JProgressBar(0, 100);

  ProgressMessage(String html, HyperlinkListener linkListener) {
    JTextPane messagePane = new JTextPane();
    FormUtils.setHtml(messagePane, html);
    messagePane.setEditable(false);
    messagePane.setOpaque(false);
    messagePane.addHyperlinkListener(linkListener);
    progressBar.setIndeterminate(true);
    panel.setOpaque(false);
    panel.setPreferredSize(new Dimension(300, 100));
    panel.add(messagePane, BorderLayout.CENTER);
    panel.add(progressBar, BorderLayout.SOUTH);
  }

  JComponent getComponent() {
    return panel;
  }

  /** Shows percent (0 to 100) on the bar, which stops being indeterminate. */
  void showPage(int percent) {
    progressBar.setIndeterminate(false);
    progressBar.setValue(percent);
  }
}
