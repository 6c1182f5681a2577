/*
 * Builds a transparent alert with the IntelliJ GridLayoutManager: a fixed-width, bordered dialog
 * holding an HTML message and an OK/Cancel row, with spacers above and below it. One constructor
 * swaps that whole dialog for a caller's panel. The others fill in the message and, when given a
 * Runnable, wire both buttons to it. Callers take the root through getPanel, may relabel the
 * buttons or reveal Cancel, and read isConfirmed afterwards. Each constructor runs the setup
 * method first, because every field it uses is created there.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.HtmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class AlertPanel  {
    private JPanel rootPanel;
    private JPanel dialogPanel;
    private JButton okButton;
    private JTextPane messageText;
    private JPanel outerPanel;
    private JPanel buttonRow;
    private JButton cancelButton;

    /**
     * Package-visible so code in this package can set it; it starts false and nothing in this
     * class changes it.
     */
    boolean confirmed;

    public AlertPanel(JPanel contentPanel) {
        $$$setupUI$$$();

        // Removes the dialog panel and both spacers built by setup, so the message pane and
        // buttons are still created but leave the component tree.
        outerPanel.removeAll();

        // Places the content in row 0, column 0 of the three-row outer grid, filling both ways and
        // sized by the content's own minimum, preferred and maximum sizes; rows 1 and 2 stay
        // empty.
        outerPanel.add(contentPanel,
                new GridConstraints(
                        0,
                        0,
                        1,
                        1,
                        0,
                        3,
                        0,
                        0,
                        contentPanel.getMinimumSize(),
                        contentPanel.getPreferredSize(),
                        contentPanel.getMaximumSize(),
                        0,
                        false
                ));

        // Registers mouse, mouse-motion and key listeners on the root; the message constructor
        // registers a different trio.
        rootPanel.addMouseListener(new AlertMouseAdapter(this));
        rootPanel.addMouseMotionListener(new PanelMouseMotionAdapter(this));
        rootPanel.addKeyListener(new PanelKeyAdapter(this));
    }

    public AlertPanel( String message) {
        // A null Runnable means the alert has no buttons.
        this(message,null);
    }

    public AlertPanel( String message, Runnable runnable) {

        $$$setupUI$$$();

        HtmlUtils.setHtml(messageText,message);
        // Without a Runnable the whole button row is hidden, giving a message-only alert;
        // setOkText, setCancelText and showCancel then have no visible effect.
        if(runnable==null) {
            buttonRow.setVisible(false);
        }
        else {
            // Both buttons get listeners holding this panel and the same Runnable.
            okButton.addActionListener(
                    new RunnableActionListener(this, runnable)
            );
            cancelButton.addActionListener(
                    new SetFlagAndRunListener(this, runnable)
            );
        }

        rootPanel.addMouseListener(new ClickableMouseAdapter(this));
        rootPanel.addMouseMotionListener(new MouseMotionHandler(this));
        rootPanel.addKeyListener(new PanelKeyListener(this));
    }

    public void setOkText(String label) {
        okButton.setText(label);
    }

    public void setCancelText(String label) {
        cancelButton.setText(label);
    }

    /**
     * Setup hides Cancel, so this is the only way to show it; it stays unseen while the button row
     * is hidden.
     */
    public void showCancel() {
        cancelButton.setVisible(true);
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public JPanel getPanel() {
        return this.rootPanel;
    }

    private void createUIComponents() {
        rootPanel = new JPanel() {

            @Override
            public void paint(Graphics gi) {
                super.paint(gi);
            }
        };
    }

    // Builds the dialog's component tree.
    private void $$$setupUI$$$() {
        // Must run first: it creates rootPanel, which the next line configures.
        createUIComponents();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.setOpaque(false);
        outerPanel = new JPanel();
        outerPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        outerPanel.setOpaque(false);
        rootPanel.add(outerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        dialogPanel = new JPanel();
        dialogPanel.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), 0, 10));
        // The dialog is pinned at 350 pixels wide through equal minimum, preferred and maximum
        // widths; a height of -1 leaves that to the layout.
        outerPanel.add(dialogPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 0, 0, new Dimension(350, -1), new Dimension(350, -1), new Dimension(350, -1), 0, false));
        dialogPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-16777216)), null));
        buttonRow = new JPanel();
        buttonRow.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        buttonRow.setOpaque(false);
        dialogPanel.add(buttonRow, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        okButton = new JButton();
        okButton.setText("OK");
        buttonRow.add(okButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // The spacer between OK and Cancel pushes them to opposite ends of the row.
        buttonRow.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        cancelButton.setVisible(false);
        buttonRow.add(cancelButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        messageText = new JTextPane();
        dialogPanel.add(messageText, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, 50), null, 0, false));
        final Spacer spacer2 = new Spacer();
        // Spacers in rows 2 and 0 sit below and above the dialog in row 1 and share the spare
        // height, so the dialog stays centred vertically.
        outerPanel.add(spacer2, new GridConstraints(2, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        final Spacer spacer3 = new Spacer();
        outerPanel.add(spacer3, new GridConstraints(0, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
    }

}
