package com.lorromex.display;

import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The row of dismiss buttons at the bottom of a dialog (OK, Cancel). A click records the button
 * (getPressedButton) and closes the dialog. The first button is the default button (Enter); the
 * escape key behavior picks the button that Escape (and Command-period on Mac) clicks. Button
 * texts come from the skin ("dialog.footer.ok" and "dialog.footer.cancel"), else from Swing's
 * option pane texts.
 */
public class DialogFooter extends JPanel {

    public static final int OK = JOptionPane.OK_OPTION;
    public static final int CANCEL = JOptionPane.CANCEL_OPTION;
    /** Options for create: an OK and a Cancel button. */
    public static final int OK_CANCEL = JOptionPane.OK_CANCEL_OPTION;
    /** Options for create: an OK button only. */
    public static final int OK_ONLY = JOptionPane.DEFAULT_OPTION;

    /** Client property of each footer button: OK or CANCEL. */
    public static final String BUTTON_ID = DialogFooter.class.getName() + "#buttonId";

    /** The key that clicks the escape button of the focused window. */
    public static final KeyStroke clickKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    /** On Mac, Command-period does the same. */
    public static final KeyStroke macClickKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());

    /** Closes the window of the component that fired the event. */
    public static final Action closeDialogAction = new CloseDialogAction();

    /** Which button the escape key clicks. */
    public enum EscapeKeyBehavior {
        TRIGGERS_NONE, TRIGGERS_CANCEL, TRIGGERS_DEFAULT
    }

    JComponent lastSelectedComponent;
    boolean autoClose = true;
    JButton defaultButton;
    JComponent[] dismissControls;
    private final Map buttons = new HashMap();

    /**
     * Makes the footer of the given buttons (OK_CANCEL or OK_ONLY).
     */
    public static DialogFooter create(DisplayProperties properties, int options,
            EscapeKeyBehavior escapeKeyBehavior) {
        DialogFooter footer = new DialogFooter();
        JButton ok = footer.createButton(properties, "dialog.footer.ok",
                UIManager.getString("OptionPane.okButtonText"), OK);
        JButton cancel = null;
        if (options == OK_CANCEL) {
            cancel = footer.createButton(properties, "dialog.footer.cancel",
                    UIManager.getString("OptionPane.cancelButtonText"), CANCEL);
        }
        footer.defaultButton = ok;
        footer.dismissControls = cancel != null ? new JComponent[] { ok, cancel } : new JComponent[] { ok };

        JButton escapeButton = null;
        if (escapeKeyBehavior == EscapeKeyBehavior.TRIGGERS_CANCEL) {
            escapeButton = cancel;
        } else if (escapeKeyBehavior == EscapeKeyBehavior.TRIGGERS_DEFAULT) {
            escapeButton = ok;
        }
        if (escapeButton != null) {
            escapeButton.addAncestorListener(new FooterButtonBinder());
        }
        return footer;
    }

    DialogFooter() {
        super(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        setOpaque(false);
        addHierarchyListener(new FooterHierarchyListener(this));
    }

    private JButton createButton(DisplayProperties properties, String key, String fallback, int id) {
        String text = properties != null ? properties.getTextOr(key, fallback) : fallback;
        JButton button = new JButton(text);
        button.putClientProperty(BUTTON_ID, Integer.valueOf(id));
        button.addActionListener(new FooterActionListener(this));
        buttons.put(Integer.valueOf(id), button);
        add(button);
        return button;
    }

    /** The button of that id (OK or CANCEL), or null. */
    public JButton getButton(int id) {
        return (JButton) buttons.get(Integer.valueOf(id));
    }

    /** The button the user clicked last, or null when the dialog was closed another way. */
    public JComponent getPressedButton() {
        return lastSelectedComponent;
    }

    /** Whether a click closes the dialog (on by default). */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /** Repaints the footer when one of its own buttons fired, so the pressed look clears. */
    void maybeRepaint(ActionEvent e) {
        if (e.getSource() instanceof JComponent && isAncestorOf((JComponent) e.getSource())) {
            repaint();
        }
    }

    /** Clicks a button, as if the user had. */
    public static class ClickAction extends AbstractAction {
        final JButton button;

        public ClickAction(JButton button) {
            this.button = button;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (button.isShowing() && button.isEnabled()) {
                button.doClick();
            }
        }
    }

    static class CloseDialogAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!(e.getSource() instanceof java.awt.Component)) {
                return;
            }
            Window window = SwingUtilities.getWindowAncestor((java.awt.Component) e.getSource());
            if (window != null) {
                window.setVisible(false);
            }
        }
    }
}
