package com.lorromex.editor;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.gui.AlertPanel;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Shows the editor frame's modal panels (messages, confirms, busy notes and other panels) one at
 * a time through the host that MainFrame2 sets.
 */
public class DialogHost {

    static PanelView host;
    private static boolean shown = false;
    private static final Map registeredMessages = new HashMap();

    public static void setHost(PanelView newHost) {
        host = newHost;
    }

    public static boolean isShown() {
        return shown;
    }

    public static void showPanel(JPanel panel) {
        hidePanel();
        shown = true;
        host.setPanel(panel);
    }

    public static void show(Component component) {
        JPanel panel = new JPanel(new java.awt.BorderLayout());
        panel.setOpaque(false);
        panel.add(component, java.awt.BorderLayout.CENTER);
        showPanel(panel);
    }

    public static void hidePanel() {
        if (shown) {
            shown = false;
            host.clear();
        }
    }

    public static void close() {
        hidePanel();
    }

    public static void showMessage(String html) {
        showMessageThen(html, null);
    }

    /** Shows the message with its close button; closing runs the runnable, if any. */
    public static void showMessageThen(String html, Runnable then) {
        AlertPanel panel = new AlertPanel(EditorManager.resources, html, new CloseRunner(then));
        showPanel(panel.getPanel());
    }

    /** Registers a message under an id, so that a link can show it later. */
    public static void registerMessage(Long id, String html) {
        registeredMessages.put(id, html);
    }

    public static void showRegisteredMessage(Long id) {
        String html = (String) registeredMessages.get(id);
        if (html != null) {
            showMessage(html);
        }
    }

    /** Asks a yes or no question; the listener hears true for ok and false for cancel. */
    public static void showConfirm(String html, String okText, String cancelText, VisibilityListener listener) {
        AlertPanel panel = new AlertPanel(EditorManager.resources, html, new ConfirmRunner(listener));
        panel.showLeftButton(okText, "button");
        panel.showRightButton(cancelText, "button");
        showPanel(panel.getPanel());
    }

    public static void showBusy(String html) {
        showPanel(new AlertPanel(EditorManager.resources, html).getPanel());
    }

    public static void hideBusy() {
        hidePanel();
    }

    static final class CloseRunner implements ResultCallback {
        final Runnable then;

        CloseRunner(Runnable then) {
            this.then = then;
        }

        @Override
        public void onResult(Object type) {
            hidePanel();
            if (then != null) {
                then.run();
            }
        }
    }

    static final class ConfirmRunner implements ResultCallback {
        final VisibilityListener listener;

        ConfirmRunner(VisibilityListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(Object type) {
            hidePanel();
            if (listener != null) {
                listener.onVisibilityChanged(type == AlertPanel.CloseType.left);
            }
        }
    }
}
