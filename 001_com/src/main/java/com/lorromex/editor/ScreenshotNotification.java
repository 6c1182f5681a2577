/*
 * Shows a small always-on-top window after a screenshot, with a title and one button for each
 * action of its model, and removes it with a fade. Only one notification shows at a time: show
 * dismisses the one in current and takes its place, and hide clears current. The buttons, the
 * auto-close timer and the window's close request all end in scheduleHide, which pinned blocks.
 * hide stops the timers, runs any pending callback once and disposes the window.
 */
package com.lorromex.editor;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Pair;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.display.TiledBackground;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class ScreenshotNotification
{
    JFrame window;
    int delay;
    private DisplayProperties displayProperties;
    ShotCommandSpec model;
    private Map buttons;
    /**
     * While true, scheduleHide does nothing; the close button and the window's close request clear
     * it first.
     */
    boolean pinned;
    Runnable dismissCallback;
    /**
     * Timer of the fade-out in progress, kept so a new fade or a hide can stop it.
     */
    Timer hideTimer;
    // How much of the window the slide-in animation has uncovered so far, from its right edge.
    int visibleWidth;
    // Runs once when the slide-in animation ends.
    Runnable pendingAction;
    private boolean grouped;
    Timer autoCloseTimer = new AutoCloseTimer(this, 10000, new AutoCloseListener(this));
    /**
     * The notification on screen, if any; show sets it and hide clears it.
     */
    static ScreenshotNotification current;

    public static void dismissCurrent()
    {
        if (current != null) {
            current.dismiss();
        }
    }

    public static boolean isShowing()
    {
        return current != null;
    }

    public ScreenshotNotification(DisplayProperties displayProperties,
            ShotCommandSpec model)
    {
        // LinkedHashMap keeps the model's action order for the button row; a repeated action name
        // replaces the earlier button in its slot.
        buttons = new LinkedHashMap();
        this.displayProperties = displayProperties;
        this.model = model;
    }

    public ScreenshotNotification setGrouped (boolean grouped)
    {
        this.grouped = grouped;
        return this;
    }

    public void setDismissCallback (Runnable callback)
    {
        dismissCallback = callback;
    }

    public void show()
    {
        if (current != null) {
            current.dismiss();
        }
        current = this;
        pendingAction = dismissCallback;
        List actions = model.getActions();
        List content = new ArrayList();
        content.add(new EditButton(displayProperties, 
            "screenshotNotification.title", 
            FormUtils.mapOf(
                "TITLE", HotKeyFormatter.format(displayProperties.getText("screenshotNotification",
                    "title." + model.getName())),
                "SUB_HEADING", HotKeyFormatter.format(displayProperties.getText("screenshotNotification",
                    "subHeading." + model.getName())),
                "WIDTH", displayProperties.getTextOr("screenshotNotification",
                    "width." + model.getName(), "200px")
            )
        ));
        for (Iterator i = actions.iterator(); i.hasNext();) {
            Pair action = (Pair) i.next();
            EditButton button = createButton((String) action.getFirst(), (Runnable) action.getSecond());
            // Buttons are stored by action name for getButton. The title and close buttons are not
            // stored, so getButton("close") throws.
            buttons.put(action.getFirst(), button);
        }

        // Grouped buttons go into one group and get no close button. Ungrouped buttons are laid
        // out in a row followed by close, whose action unpins the notification so its hide goes
        // through.
        if (grouped)
            content.add(FormUtils.createGroup((Component[]) buttons.values().toArray(new EditButton[0])));
        else
            content.addAll(buttons.values());
        if (!grouped) {
            content.add(createButton("close", new ResetPinnedTask(this)));
        }
        JComponent component = buildContent(content);
        showWindow(component);

    }

    private EditButton createButton (String name, Runnable task)
    {
        return new EditButton(displayProperties,
                "screenshotNotification." + name, new NotificationButtonAction(this, task,
                    name));
    }

    public ScreenshotNotification setPinned (boolean pinned)
    {
        this.pinned = pinned;
        return this;
    }

    private void dismiss()
    {
        hide();
    }

    public EditButton getButton (String action)
    {
        EditButton button = (EditButton) buttons.get(action);
        // A name not among the model's actions fails with an exception instead of returning null.
        if (button == null)
            throw new IllegalStateException("No action found for name: " + action);
        return button;
    }

    private JComponent buildContent(List components)
    {
        JPanel content = FormUtils
                .createPanel((Component[]) components.toArray(new Component[0]));
        // Items flow left to right with 5 pixels between them and no vertical gap.
        content.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        SOMKeyboardFocusManager.enableDeflecting(content);
        return FormUtils.wrapWithMargin(
                content,
                displayProperties.getMargin("screenshotNotification.body"));
    }

    private void showWindow(JComponent component)
    {
        window = new SlideInFrame(this);
        window.setTitle(displayProperties.formatText("screenshotNotification",
                "parent.title"));
        window.setIconImage(displayProperties.getImageResource(
                "screenshotNotification", "parent.icon"));
        window.setUndecorated(true);
        window.setResizable(false);
        window.setUndecorated(true);
        window.setAlwaysOnTop(true);

        // A fully transparent background lets the tiled background panel set the visible shape; on
        // macOS the system shadow is also turned off.
        window.setBackground(new Color(0, 0, 0, 0));
        if (PlatformUtils.isMac())
            window.getRootPane().putClientProperty("Window.shadow", Boolean.FALSE);        

        TiledBackground tiledBackground = displayProperties.getBackground("screenshotNotification.window");
        JPanel panel = new TiledBackgroundPanel(this, true, tiledBackground);
        panel.add(component, "Center");
        window.setContentPane(panel);

        window.addWindowListener(new NotificationWindowListener(this));

        // The window is sized with pack before positioning is queued on the event thread through
        // QuickSharePositioner.
        window.pack();
        EventQueue.invokeLater(new QuickSharePositioner(this));
    }


    final void scheduleHide ()
    {
        // A pinned notification ignores this request; only a direct hide call removes it.
        if (pinned)
            return;
        // A window that is not on screen has nothing to fade, so it is hidden at once.
        if (!window.isVisible()) {
            hide();
            return;
        }
        // Starting a new fade stops the one still running, so repeated requests do not stack
        // timers.
        if (hideTimer != null) {
            hideTimer.stop();
        }
        hideTimer = AnimationUtils.startIntAnimation(300, 30, 100, 0,
                new OpacitySliderListener(this));
    }

    final void hide ()
    {
        // Clears current only when it still points at this notification, so hiding an old
        // notification does not drop a newer one.
        if (current == this) {
            current = null;
        }
        if (hideTimer != null) {
            hideTimer.stop();
            hideTimer = null;
        }
        autoCloseTimer.stop();
        // A notification dismissed before its slide-in ended still runs its callback.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        window.setVisible(false);
        window.dispose();
    }
    
    public Rectangle getBounds ()
    {
        return window.getBounds();
    }

}
