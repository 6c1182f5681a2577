/*
 * Modal dialog that shows HTML text above an OK button. The constructor must build the widgets in
 * buildContent before initialize, because initialize sets the content pane, loads the text and
 * attaches the OK and Escape handlers to those widgets. showAt packs the dialog and queues its
 * positioning on the event queue before showing it. close disposes the dialog, and the dialog
 * itself is handed to both handlers.
 */
package com.lorromex.common;

import com.intellij.uiDesigner.core.Spacer;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;

public class HtmlDialog extends JDialog {
    private JPanel contentPane;
    private JButton buttonOK;
    private JTextPane m_htmlTextPane;

    public HtmlDialog(Frame parent, String html) {
        super(parent);
        buildContent();
        initialize(html);
    }

    private void initialize(String html) {
        setContentPane(contentPane);
        setModal(true);

        getRootPane().setDefaultButton(buttonOK);

        FormUtils.setHtmlText(m_htmlTextPane, html);

        buttonOK.addActionListener(new OkButtonListener(this));

        // Escape is bound on the content pane for any focused descendant, so it also works while
        // the text pane has focus.
        contentPane.registerKeyboardAction(new EscapeKeyAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public void showAt(Rectangle p) {
        setAlwaysOnTop(true);
        setResizable(false);
        pack();
        // Positioning is queued rather than done here because setVisible on a modal dialog blocks.
        // The queued task runs on the event thread once the dialog is showing.
        EventQueue.invokeLater(new PositionDialogRunnable(this, p));
        setVisible(true);
    }

    final void close() {
        dispose();
    }

    /**
     * Form layout: a two-row grid with 10 px margins. Row 0 holds the text pane's panel; row 1
     * holds a spacer in column 0 next to the OK button's panel in column 1.
     */
    private void buildContent() {
        contentPane = new JPanel();
        contentPane.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        buttonOK = new JButton();
        buttonOK.setText("   OK   ");
        panel2.add(buttonOK, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.add(panel3, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        m_htmlTextPane = new JTextPane();
        panel3.add(m_htmlTextPane, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
    }
}
