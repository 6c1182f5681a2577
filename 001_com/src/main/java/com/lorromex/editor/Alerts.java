/*
 * Static front end for modal overlays in the editor: plain alerts, one- or two-button choices,
 * dimming UI blockers and arbitrary panels. Each show method hides the applet chrome, wraps the
 * content in an AlertPanel or AlertPanelFull, and passes it to the shared context's showPanel
 * along with a runnable for when it closes. setContext must run before any show or hide method,
 * since those dereference context. blockingActive is raised by blocking and panel shows and
 * lowered by hideBlocking and hidePanel. isAlertActive combines it with uiBlocked.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.editor.gui.AlertPanel;
import com.lorromex.editor.gui.AlertPanel.CloseType;
import com.lorromex.editor.gui.AlertPanelFull;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.Timer;

public class Alerts {
    /**
     * Raw map from alert id to message text, read by showAlertById.
     */
    private static Map titlesById = new HashMap();
    /**
     * Assigned only through setContext, which wraps the given host in a FloatingWindowSuspender.
     */
    static EditorHost context;
    /**
     * Holds BooleanCallback instances managed by addListener and removeListener. Duplicates are
     * allowed, and each removal drops only the first equal occurrence.
     */
    static List listeners = new ArrayList();
    /**
     * Public flag read by isUiBlocked and isAlertActive.
     */
    public static boolean uiBlocked = false;
    static boolean enabled = true;
    /**
     * Holds the AlertPanel from the most recent showChoice call. Each call overwrites it.
     */
    private static AlertPanel currentPanel;
    static boolean blockingActive = false;
    /**
     * Only stopped and cleared, in hideBlocking.
     */
    private static Timer dismissTimer;

    public static void disable() {
        enabled = false;
    }

    public static void setContext(EditorHost hostContext) {
        // Calling this again replaces the previous wrapper, so later shows and hides go to the new
        // host.
        context = new FloatingWindowSuspender(hostContext);
    }

    public static boolean isUiBlocked() {
        return uiBlocked;
    }

    public static void addListener(BooleanCallback listener) {
        listeners.add(listener);
    }

    public static void removeListener(BooleanCallback listener) {
        listeners.remove(listener);
    }

    public static void showAlertById(Long alertId) {
        // An id with no entry looks up null, so showAlert receives a null message.
        showAlert((String) titlesById.get(alertId), (Runnable) null);
    }

    public static void showAlert(String message) {
        showAlert(message, (Runnable) null);
    }

    public static void showAlert(String message, Runnable callback) {
        showAlert(message, true, callback);
    }

    public static void showAlert(String message, boolean closeable, Runnable callback) {
        // Swing components must be built on the event dispatch thread. Calls from other threads
        // are therefore re-queued as a NamedRunnable carrying the same arguments, and this method
        // returns before any alert exists.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new NamedRunnable(message, closeable, callback));
            return;
        }
        AppletBody.setChromeHidden(true);
        // The caller's callback is wrapped twice: once for the panel's own close handling and once
        // for the context's close notification.
        AlertPanel panel = new AlertPanel(context.getProperties(), message, new AlertCloseCallback(callback));
        context.showPanel(panel.getPanel(), closeable, new AlertPanelClosedRunnable(callback));
    }

    public static void showChoice(String message, String buttonId) {
        showChoice(message, buttonId, null, true, null);
    }

    public static void showChoice(String message, String buttonId, String buttonId2, ResultHandler callback) {
        showChoice(message, buttonId, buttonId2, true, callback);
    }

    public static void showChoice(String message, String buttonId, String buttonId2, boolean closeable, ResultHandler callback) {
        // A null button id means no button is built for that slot.
        LabelProvider button = buttonId == null ? null : createButton(buttonId);
        LabelProvider button2 = buttonId2 == null ? null : createButton(buttonId2);
        showChoice(message, button, button2, closeable, callback);
    }

    public static void showChoice(String message, LabelProvider button, LabelProvider button2, boolean closeable, ResultHandler callback) {
        AppletBody.setChromeHidden(true);
        currentPanel = new AlertPanel(context.getProperties(), message, new AlertCloseListener(callback));
        AlertPanel alertPanel = currentPanel;
        // The closeable flag only selects the close button's side: true gives CloseType.left,
        // false gives CloseType.right. The context is always told the panel is closeable.
        CloseType closeType = closeable ? CloseType.left : CloseType.right;
        alertPanel.setCloseType(closeType);
        // Two buttons go to the left and right slots. A single button, whichever argument it came
        // from, goes to the middle. With no buttons, none are shown.
        if (!(button == null || button2 == null)) {
            currentPanel.showLeftButton(button.getTitle(), button.getMessage());
            currentPanel.showRightButton(button2.getTitle(), button2.getMessage());
        } else if (button != null) {
            currentPanel.showMiddleButton(button.getTitle(), button.getMessage());
        } else if (button2 != null) {
            currentPanel.showMiddleButton(button2.getTitle(), button2.getMessage());
        }
        context.showPanel(currentPanel.getPanel(), true, new DismissRunnable(callback));
    }

    public static void showAlertLater(String message) {
        // Shows a closeable blocking alert with the panel's default fade and no paint offset.
        showBlockingAlert(message, true);
    }

    public static void showBlockingAlert(String message, boolean closeable) {
        // -1 is the sentinel for keeping the panel's own fade distance, and an offset of 0 is
        // skipped.
        showBlocking(message, closeable, -1, 0);
    }

    public static void showBlockingDim(int paintOffsetY) {
        // The dim amount comes from the alertpanel.blockui.nomessage dim property, defaulting to
        // 50. A null message means no text is shown, and the overlay cannot be closed by the user.
        showBlocking(null, false, context.getProperties().getInt("alertpanel.blockui.nomessage", "dim", Integer.valueOf(50)).intValue(), paintOffsetY);
    }

    public static void showBlockingDim() {
        showBlocking(null, false, context.getProperties().getInt("alertpanel.blockui.nomessage", "dim", Integer.valueOf(50)).intValue(), 0);
    }

    private static void showBlocking(String message, boolean closeable, int fadeDistance, int paintOffsetY) {
        AppletBody.setChromeHidden(true);
        // A message is inserted into the alertpanel.blockui html template in place of BODY. A null
        // message stays null.
        String fullMessage = message == null ? null : context.getProperties().getFormatted("alertpanel.blockui", "html", FormUtils.replacement("BODY", message));
        AlertPanel panel = new AlertPanel(context.getProperties(), fullMessage);
        if (fadeDistance != -1) {
            panel.setFadeDistance(fadeDistance);
        }
        // Only positive offsets are applied; zero or negative values leave the panel's default.
        if (paintOffsetY > 0) {
            panel.setPaintOffsetY(paintOffsetY);
        }
        blockingActive = true;
        context.showPanel(panel.getPanel(), closeable, new ResetFlagRunnable());
    }

    public static void hideBlocking() {
        // The timer is stopped and dropped before the panel is hidden, so a pending tick cannot
        // act after the hide.
        if (dismissTimer != null) {
            dismissTimer.stop();
            dismissTimer = null;
        }
        AppletBody.setChromeHidden(false);
        blockingActive = false;
        context.hidePanel();
    }

    public static void showPanel(JPanel panel, Runnable callback) {
        showPanel(panel, null, true, callback, false);
    }

    public static void showPanel(JPanel panel, boolean closeable, Runnable callback) {
        showPanel(panel, null, closeable, callback, false);
    }

    public static void showPanel(JPanel panel, Runnable callback, boolean clear) {
        showPanel(panel, null, true, callback, clear);
    }

    public static void showPanel(JPanel panel, String title, Runnable callback) {
        showPanel(panel, title, true, callback, false);
    }

    public static void showPanel(JPanel panel, String title, boolean closeable, Runnable callback) {
        showPanel(panel, title, closeable, callback, false);
    }

    public static void showPanel(JPanel panel, String title, boolean closeable, Runnable callback, boolean clear) {
        showPanel(panel, title, closeable, callback, clear, false);
    }

    public static void showPanel(JPanel panel, String title, boolean closeable, Runnable callback, boolean clear, boolean isFullPanel) {
        AlertCloseRunnable closeRunnable = new AlertCloseRunnable(callback);
        AppletBody.setChromeHidden(true);
        PanelBody alertPanel;
        // isFullPanel chooses the full-size AlertPanelFull. Otherwise a regular AlertPanel wraps
        // the content, and both receive the caller's closeable flag.
        if (isFullPanel) {
            alertPanel = new AlertPanelFull(context.getProperties(), panel, closeable, closeRunnable);
        } else {
            alertPanel = new AlertPanel(context.getProperties(), panel, closeable, closeRunnable);
        }
        alertPanel.setMessage(title);
        if (clear) {
            alertPanel.clear();
        }
        blockingActive = true;
        // The context always receives true for closeable here; the caller's flag only reaches the
        // wrapping panel.
        context.showPanel(alertPanel.getPanel(), true, new RunAndClearTask(callback));
    }

    public static void hidePanel() {
        AppletBody.setChromeHidden(false);
        blockingActive = false;
        context.hidePanel();
    }

    public static boolean isBlockingActive() {
        return blockingActive;
    }

    public static boolean isAlertActive() {
        // True when either the UI is blocked or a blocking alert or panel is showing.
        return uiBlocked || blockingActive;
    }

    public static LabelProvider createButton(String buttonId) {
        // The one-argument form uses "button" as the suffix, so createButton("ok") equals
        // createButton("ok", "button").
        return createButton(buttonId, "button");
    }

    public static LabelProvider createButton(String prefix, String suffix) {
        return new SimpleKeyValue(prefix, suffix);
    }
}
