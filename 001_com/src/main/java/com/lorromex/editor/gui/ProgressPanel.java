/*
 * Builds a panel that shows an HTML message above a progress bar, kept centred in a 3x3 grid by
 * spacers. The bar starts out indeterminate and becomes determinate on the first setProgress call.
 * Callers place the panel on screen through getRoot.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.FormUtils;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;

/**
 * General-purpose progress bar panel.
 */
public class ProgressPanel {
  private JPanel root;
  private JProgressBar progressBar;
  private JTextPane messageText;

  public ProgressPanel(String message) {
    // Must run first, because it creates the messageText and progressBar that the next lines use.
    initComponents();
    FormUtils.setHtml(messageText, message);
    progressBar.setMinimum(0); // The minimum value of the progress value.
    progressBar.setMaximum(100); // The maximum value of the progress value.
    progressBar.setIndeterminate(true);
  }

  /**
   * Takes a percentage in 0..100; the bar's model clamps values outside that range, so 150 shows
   * as 100. The bar never goes back to indeterminate, because only the constructor turns that on.
   */
  public void setProgress(int progress) {
    progressBar.setIndeterminate(false);
    progressBar.setValue(progress);
  }

  public JPanel getRoot() {
    return root;
  }

  private void initComponents() {
    root = new JPanel();
    // The content sits in the middle cell of three rows and three columns, and spacers above,
    // below, left and right take up the extra space so it stays centred.
    root.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1));
    // Not opaque, so the parent's background shows through.
    root.setOpaque(false);
    final JPanel panel1 = new JPanel();
    // 20-pixel insets on every side pad the message and the bar.
    panel1.setLayout(new GridLayoutManager(2, 1, new Insets(20, 20, 20, 20), -1, -1));
    panel1.setOpaque(false);
    // Dimension(300, -1) is the minimum size: a width of 300 and a height left to the layout.
    root.add(panel1, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, new Dimension(300, -1), null, null, 0, false));
    progressBar = new JProgressBar();
    panel1.add(progressBar, new GridConstraints(1, 0, 1, 1, 0, 1, 4, 0, null, null, null, 0, false));
    messageText = new JTextPane();
    // The message takes row 0 and the bar row 1, so the text appears above the bar.
    panel1.add(messageText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
    final Spacer spacer1 = new Spacer();
    root.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
    final Spacer spacer2 = new Spacer();
    root.add(spacer2, new GridConstraints(2, 1, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
    final Spacer spacer3 = new Spacer();
    root.add(spacer3, new GridConstraints(1, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
    final Spacer spacer4 = new Spacer();
    root.add(spacer4, new GridConstraints(1, 2, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
  }
}
