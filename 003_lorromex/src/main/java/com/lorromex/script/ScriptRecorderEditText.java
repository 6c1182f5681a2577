/*
 * Modal dialog for editing one section's script text in DemoSections. The constructor fills the
 * text area with the section's current text. It routes OK, Cancel, window close, Escape and
 * text-area keys to listener classes that hold this dialog. saveText writes the flattened text
 * back and saves all sections, while cancelEdit only closes.
 */
package com.lorromex.script;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.DemoSections;
import com.lorromex.common.HtmlPanes;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class ScriptRecorderEditText extends JDialog {
    private JPanel contentPane;
    private JButton buttonOK;
    private JButton buttonCancel;
    private JTextArea m_textArea;
    DemoSections m_demoSections;
    /**
     * Section whose text is edited; passed straight to getSectionText and setSectionText.
     */
    int m_index;

    public ScriptRecorderEditText(Dialog owner, DemoSections demoSections, int index) {
        super(owner);
        setupUI();
        this.setContentPane(this.contentPane);
        this.setModal(true);
        this.getRootPane().setDefaultButton(this.buttonOK);
        this.m_demoSections = demoSections;
        this.m_index = index;
        this.buttonOK.addActionListener(new EditTextCommitListener(this));
        this.buttonCancel.addActionListener(new EditTextCancelListener(this));
        // Closing through the window frame is routed to EditTextWindowListener instead of
        // disposing directly.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new EditTextWindowListener(this));
        // Escape is bound on the content pane for any focused descendant, so it works while the
        // text area has focus.
        this.contentPane.registerKeyboardAction(new EditTextEscapeAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        String existingText = demoSections.getSectionText(index);
        m_textArea.setText(existingText);
        HtmlPanes.setupTextArea(this.m_textArea);
        m_textArea.addKeyListener(new EditTextKeyListener(this));
    }

    /**
     * Fixed at 300 by 400, centred on rect and clamped at 0. Example: rect x 100 with width 600
     * gives x = 100 + 300 - 150 = 250; rect y 50 with height 200 gives 50 + 100 - 200 = -50,
     * clamped to 0.
     */
    public void showDialog(Rectangle rect) {
        this.setTitle("Edit Script Text");
        this.setSize(300, 400);
        this.setResizable(false);
        int w = this.getWidth();
        int h = this.getHeight();
        int x = Math.max(0, rect.x + rect.width / 2 - w / 2);
        int y = Math.max(0, rect.y + rect.height / 2 - h / 2);
        this.setLocation(x, y);
        this.setVisible(true);
    }

    /**
     * Flattens the text to one line before saving: "\n" becomes a space first, then "\r" is
     * dropped and tabs become spaces, so "a\r\nb" turns into "a b". The sections are saved before
     * the dialog is disposed.
     */
    final void saveText() {
        String script = this.m_textArea.getText();
        script = script.replace("\n", " ");
        script = script.replace("\r", "");
        script = script.replace("\t", " ");
        this.m_demoSections.setSectionText(this.m_index, script);
        this.m_demoSections.saveSections();
        this.dispose();
    }

    final void cancelEdit() {
        this.dispose();
    }

    /**
     * Two-row grid: the scrolling, word-wrapping text area on top, and below it a spacer that
     * pushes the OK and Cancel buttons to the right.
     */
    private void setupUI() {
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.add(panel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        panel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        panel.add(panel1, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        buttonOK = new JButton();
        buttonOK.setText("OK");
        panel1.add(buttonOK, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        buttonCancel = new JButton();
        buttonCancel.setText("Cancel");
        panel1.add(buttonCancel, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.add(panel2, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        JScrollPane pane = new JScrollPane();
        panel2.add(pane, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        m_textArea = new JTextArea();
        m_textArea.setFont(new Font("Arial", Font.PLAIN, 14));
        m_textArea.setLineWrap(true);
        m_textArea.setMargin(new Insets(5, 5, 5, 5));
        m_textArea.setWrapStyleWord(true);
        pane.setViewportView(m_textArea);
    }

}
