package com.lorromex.editor.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Share a recording by email or by upload: Enter in the address field clicks the email button,
 * Enter in the title field clicks the upload button.
 */
public class EmailSharePanel {
  private final JPanel panel = new JPanel(new GridLayout(0, 1, 0, 6));
  final JTextField emailField = new JTextField();
  final JButton emailButton = new JButton("Email");
  final JTextField titleField = new JTextField();
  final JButton uploadButton = new JButton("Upload");

  public EmailSharePanel() {
    panel.setOpaque(false);
    panel.add(row(emailField, emailButton));
    panel.add(row(titleField, uploadButton));
    emailField.addKeyListener(new EnterKeyListener(this));
    titleField.addKeyListener(new ButtonEnterKeyAdapter(this));
  }

  private static JPanel row(JTextField field, JButton button) {
    JPanel row = new JPanel(new BorderLayout(6, 0));
    row.setOpaque(false);
    row.add(field, BorderLayout.CENTER);
    row.add(button, BorderLayout.EAST);
    return row;
  }

  public JPanel getPanel() {
    return panel;
  }

  public JTextField getEmailField() {
    return emailField;
  }

  public JButton getEmailButton() {
    return emailButton;
  }

  public JTextField getTitleField() {
    return titleField;
  }

  public JButton getUploadButton() {
    return uploadButton;
  }
}
