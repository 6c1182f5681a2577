/*
 * Shows a modal dialog that explains a hot key choice in HTML and lets the user edit a hot key in
 * a text field attached to HotKeyFormatter. The constructor builds the form, routes OK, Cancel,
 * the close box and Escape to listener objects, and fills the field with the display form of the
 * reserved stroke. Because the dialog is modal, the caller's setVisible(true) returns only after
 * onOk or onCancel disposes it. The caller then reads getHotKey, which keeps the text only for a
 * combination that includes a non-modifier key.
 */
package com.lorromex.display;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Logger3;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;

public class ChooseHotKey extends JDialog {
    private JPanel contentPane;
    private JButton buttonOK;
    private JButton buttonCancel;

    private JTextPane m_descriptionTextPane;
    private JTextField m_hotkeyTextField;


    /**
     * description may contain the token EXAMPLE, which is replaced by the display form of
     * SHIFT-CTRL-ALT-A; a null description throws NullPointerException at that replace.
     */
    public ChooseHotKey(Frame owner, String reservedStroke, String description) {
        super(owner);

        // Initialization and layout
        initComponents();

        // Specify component in the content pane here
        setContentPane(contentPane);

        // Set display properties
        setModal(true);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(buttonOK);

        // Specify event listeners here
        buttonOK.addActionListener(new ChooseHotKeyAcceptListener(this));

        buttonCancel.addActionListener(new ChooseHotKeyDismissListener(this));

        // Call onCancel() when cross is clicked
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE the close box no longer disposes the dialog by itself, so this
        // listener is its only handler.
        addWindowListener(new ChooseHotKeyWindowListener(this));

        // call onCancel() on ESCAPE
        contentPane.registerKeyboardAction(
                new ChooseHotKeyCancelListener(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Set html label
        description = description.replace("EXAMPLE", HotKeyFormatter.toDisplayText("SHIFT-CTRL-ALT-A"));
        // The 200px width matches the description pane's preferred width of 200 set in
        // initComponents.
        String html = "<div style=\"font-family:Arial; width:200px; font-size:12pt;\">" + description +"</div>";

        FormUtils.setHtmlText(m_descriptionTextPane, html);

        // set hotkey text field
        HotKeyFormatter.attachTo(m_hotkeyTextField);
        // The field shows the display form, and getHotKey converts it back through normalize.
        m_hotkeyTextField.setText(HotKeyFormatter.toDisplayText(reservedStroke));
    }


    /**
     * Splits the normalized text on '-' and returns it only if there are at least two parts and
     * some part is not ALT, CTRL or SHIFT; otherwise it returns "". A normalized CTRL-A comes back
     * unchanged, while CTRL-SHIFT (only modifiers) and A (a single part) both give "".
     */
    public String getHotKey(){

        String hotkey = HotKeyFormatter.normalize(m_hotkeyTextField.getText());

        String[] keys = hotkey.split("-");
        if(keys.length > 1){
            for(String key: keys){
                if(!(key.equals("ALT") || key.equals("CTRL") || key.equals("SHIFT"))){
                    return hotkey;
                }
            }
        }

        return "";
    }


    // -------------------------------------------------------------------------------
    //
    // Event handler methods
    //
    // -------------------------------------------------------------------------------

    /**
     * Invoked when the accept button is selected.
     */
    final void onOk () {
        // The field is left as typed, so getHotKey reports the user's choice.
        Logger3.info((Object) "==== ChooseHotKey dismissed with OK");

        dispose();
    }


    /**
     * Invoked when the cancel button is selected.
     */
    final void onCancel () {
        Logger3.info((Object) "==== ChooseHotKey dismissed with Cancel/Close");

        dispose();

        // Clear the hot key to signal the cancellation of this dialog
        m_hotkeyTextField.setText("");
    }


    /**
     * Builds the form's panels, buttons and text components.
     */
    private void initComponents() {
        // The content pane is a two-row GridLayoutManager grid with 10-pixel margins: the
        // description and hot key field sit in row 0 and the buttons in row 1. Gaps of -1 use the
        // layout's default spacing.
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        // A spacer that wants to grow fills column 0, pushing the button panel to the right.
        contentPane.add(panel1, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        // The true flag makes the OK and Cancel buttons the same width.
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        buttonOK = new JButton();
        buttonOK.setText("OK");
        panel2.add(buttonOK, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        buttonCancel = new JButton();
        buttonCancel.setText("Cancel");
        panel2.add(buttonCancel, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.add(panel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        m_descriptionTextPane = new JTextPane();
        // Preferred width 200 for the description, which may grow in both directions.
        panel3.add(m_descriptionTextPane, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(200, -1), null, 0, false));
        m_hotkeyTextField = new JTextField();
        // Anchored west, filled horizontally, with a preferred width of 150.
        panel3.add(m_hotkeyTextField, new GridConstraints(1, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
    }
}
