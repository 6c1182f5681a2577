/*
 * Builds and refreshes the modal panel that follows one editor task while it publishes.
 * showPublishing reads the success settings and assembles the header, progress box, options and
 * done button. It stores the done button and a repeating refresh timer in static fields and hands
 * the panel to Alerts. On each timer tick PublishingRefreshListener calls back into
 * updateOptionsPanel, updateSuccessPanel and updateDoneButton to rebuild those parts from the task
 * status. The static stopRequested flag, checked by the done and menu actions, blocks them during
 * a cancel.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.common.SessionStore;
import com.lorromex.display.DisplayLayer;
import com.lorromex.display.EditButton;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.PaintedPanel;
import com.lorromex.display.TiledBackground;
import com.lorromex.edit.publish.PublishTask2;
import com.lorromex.edit.publish.PublishType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.Timer;

public class PublishingDisplay
{

    /**
     * Set by showPublishing and cleared by PublishingDisplayCloser; isTimerRunning reports only
     * whether this is non-null.
     */
    static Timer refreshTimer;
    /**
     * Type passed to the most recent showPublishing call, returned by getPublishType.
     */
    private static PublishType publishType;
    /**
     * True between a stop click and the cancel callback; showPublishing and the closer also reset
     * it.
     */
    static boolean stopRequested = false;
    /**
     * Done button of the open panel, read by PublishingRefreshListener and TaskMenuItemAction;
     * each showPublishing call replaces it.
     */
    static EditButton doneButton;

    // Empty values, unresolved "$" placeholders and "false" all mean "no action".
    static boolean isNoAction(String action)
    {
        return (action == null || action.isEmpty() ||
                action.startsWith("$") || action.equalsIgnoreCase("false"));
    }

    static void openBrowser(String url)
    {
        LaunchBrowser.openUrl(url);
    }

    /**
     * Rebuilds the options list from scratch, so it can be called on every tick without adding
     * duplicates. The order is: the task's extra panel when completed, the ad link, and the task's
     * menu entries unless failed. After that comes either a cancel entry for an active task or,
     * for a failed one, the error text, the menu entries and a retry entry. Each entry is preceded
     * by a delimiter, and one closing delimiter follows. referenceKey is only handed to
     * RetryTaskAction, so a retry reopens with the caller's original key.
     */
    static void updateOptionsPanel(JPanel optionsPanel, EditorDisplayProperties properties,
                                              String keyStart, Editor.TaskStatus taskStatus, PublishType publishType,
                                              String referenceKey, boolean isUpload)
    {
        optionsPanel.removeAll();

        // A completed upload leaves the options panel empty, since removeAll has already run.
        if (taskStatus.status == Editor.TaskStatus.Status.completed  && isUpload)
        {
            return;
        }

        JPanel contentPanel = FormUtils.createVerticalPanel();

        if (taskStatus.status == Editor.TaskStatus.Status.completed)
        {
            addExtraPanel(properties, keyStart, contentPanel, publishType, taskStatus);
        }

        addAdLink(properties, keyStart, contentPanel);

        if (taskStatus.status != Editor.TaskStatus.Status.failed)
        {
            addTaskEntries(taskStatus, properties, keyStart, contentPanel);
        }

        if (isTaskActive(taskStatus))
        {
            contentPanel.add(new EditButton(properties, keyStart + ".option.entry.delimiter"));
            contentPanel.add(new EditButton(properties, keyStart + ".option.entry",
                    FormUtils.mapOf("TITLE", properties.formatText(keyStart + ".option.entry.cancel", "html")),
                    new StopTaskAction(taskStatus)));
        }
        else if (taskStatus.status == Editor.TaskStatus.Status.failed)
        {
            String message = taskStatus.task.getDetail();
            if (message != null)
            {
                EditButton errorMessage = new EditButton(properties, keyStart + ".error",
                        FormUtils.mapOf("ERROR", message));
                errorMessage.setEnabled(false);
                contentPanel.add(FormUtils.wrapInPanel(errorMessage));
            }

            addTaskEntries(taskStatus, properties, keyStart, contentPanel);

            // A failedNoRetry task shows its error and menu entries but no retry option.
            if (taskStatus.task.getDoneState() != EditorTask.DoneState.failedNoRetry)
            {
                contentPanel.add(new EditButton(properties, keyStart + ".option.entry.delimiter"));
                contentPanel.add(new EditButton(properties, keyStart + ".option.entry",
                        FormUtils.mapOf("TITLE", properties.formatText(keyStart + ".option.entry.retry", "html")),
                        new RetryTaskAction(properties, referenceKey, taskStatus, publishType)));
            }
        }
        contentPanel.add(new EditButton(properties, keyStart + ".option.entry.delimiter"));

        optionsPanel.add(FormUtils.wrapWithMargin(contentPanel, properties.getMargin(keyStart + ".options")));
    }

    /**
     * Adds one delimiter and one button per path of the task's status menu; each button's
     * TaskMenuItemAction selects that entry's action. A null menu adds nothing.
     */
    private static void addTaskEntries(Editor.TaskStatus taskStatus, EditorDisplayProperties properties,
                                       String keyStart, JPanel contentPanel)
    {
        PathHistory menu = taskStatus.task.getStatusIcon();
        if (menu != null)
        {
            for (MenuEntry entry : (List<MenuEntry>) menu.getPaths())
            {
                contentPanel.add(new EditButton(properties, keyStart + ".option.entry.delimiter"));
                contentPanel.add(new EditButton(properties, keyStart + ".option.entry",
                        FormUtils.mapOf("TITLE", entry.getTitle()),
                        new TaskMenuItemAction(menu, entry)));
            }
        }
    }

    /**
     * Adds an ad link entry only when all of these hold: it is enabled under keyStart +
     * ".option.entry.adlink" (off by default), no stored session exists, and both its html and url
     * texts resolve.
     */
    private static void addAdLink(EditorDisplayProperties properties, String keyStart, JPanel contentPanel)
    {
        if (!properties.getBoolean(keyStart + ".option.entry.adlink", "enabled", false))
        {
            return;
        }

        try
        {
            SessionStore sessionStore = new SessionStore();
            if (sessionStore.hasSession())
            {
                Logger3.info("Propage user so not showing adlink");
                return;
            }
        }
        catch (Exception e)
        {
            // If the session check throws, the error is logged and the link is still shown.
            Logger3.error("Failed to check for propage session.", e);
        }

        String adtext = properties.formatText(keyStart + ".option.entry.adlink", "html");
        if (adtext == null)
        {
            Logger3.warn("Told to add adlink but didn't find html!");
            return;
        }
        String aduri = properties.formatText(keyStart + ".option.entry.adlink", "url");
        if (aduri == null)
        {
            Logger3.warn("Told to add adlink but didn't find url!");
            return;
        }

        contentPanel.add(new EditButton(properties, keyStart + ".option.entry.delimiter"));
        contentPanel.add(new EditButton(properties, keyStart + ".option.entry", FormUtils.mapOf("TITLE", adtext),
                new OpenLinkAction(aduri)));
    }

    /**
     * Adds the task's own panel after a delimiter; a null panel adds nothing.
     */
    private static void addExtraPanel(EditorDisplayProperties properties, String keyStart, JPanel contentPanel,
                                      PublishType publishType, Editor.TaskStatus taskStatus)
    {
        JPanel chainLengthPanel = taskStatus.task.getPanel();
        if (chainLengthPanel != null)
        {
            contentPanel.add(new EditButton(properties, keyStart + ".option.entry.delimiter"));
            contentPanel.add(chainLengthPanel);
        }
    }

    /**
     * Active means in progress or waiting; completed, failed, cancelled and removed all count as
     * inactive.
     */
    static boolean isTaskActive(Editor.TaskStatus taskStatus)
    {
        return (taskStatus.status == Editor.TaskStatus.Status.inprogress || taskStatus.status == Editor.TaskStatus.Status.waiting);
    }

    /**
     * Returns a border-layout panel whose background is filled from the top with the
     * "progress.fill" tile, only while the task is active. The fill height is progress times panel
     * height, so a progress of 0.25 on a 40-pixel box fills the top 10 pixels, with the cast
     * truncating any fraction.
     */
    private static JPanel createProgressBox(final EditorDisplayProperties properties, final String keyStart, final Editor.TaskStatus taskStatus)
    {
        // Loaded once here and reused on every repaint.
        final TiledBackground background = properties.loadBackground(keyStart + ".progress.fill", true);

        JPanel box = new JPanel(new BorderLayout(0, 0))
        {

            @Override
            protected void paintComponent(Graphics g)
            {

                super.paintComponent(g);
                if (isTaskActive(taskStatus))
                {
                    new TiledBackgroundImpl(background)
                            .draw((Graphics2D) g, new Rectangle(0, 0, getWidth(), (int) (Editor.getTaskProgress(taskStatus) * getHeight())));
                }
            }
        };
        return box;
    }

    public static boolean isTimerRunning()
    {
        return refreshTimer != null;
    }

    public static PublishType getPublishType()
    {
        return publishType;
    }

    /**
     * Opens the publishing panel for one task and starts its refresh timer. Property keys are
     * built under keyStart + ".display.publishing", with the type-specific success settings named
     * after the lowercased publish type.
     */
    public static void showPublishing(final EditorDisplayProperties properties,
                                      final String keyStart, final Editor.TaskStatus taskStatus, final PublishType publishType)
    {
        final String baseprop = keyStart + ".display.publishing";

        // A new panel starts with no stop pending, so leftover state from an earlier stop does not
        // block its buttons.
        stopRequested = false;

        PublishingDisplay.publishType = publishType;

        final EditButton detailButton;
        final JPanel optionsPanel;

        JPanel body = FormUtils.createVerticalPanel();

        final String on_success_message = properties.formatText(baseprop,
                publishType.name().toLowerCase() + ".onsuccess.message");
        final String on_success_action = properties.formatText(baseprop,
                publishType.name().toLowerCase() + ".onsuccess.action");
        final boolean show_link = properties.getBoolean(baseprop,
                publishType.name().toLowerCase() + ".onsuccess.showlink", false);

        // The success message is stored on a PublishTask2 as its upload id; the refresh listener
        // later reads it back from the task instead of using on_success_message.
        if (taskStatus.task instanceof PublishTask2)
        {
            ((PublishTask2) taskStatus.task).setUploadId(on_success_message);
        }

        final boolean isUpload = publishType == PublishType.somChannelUpload || publishType == PublishType.customUpload;

        // Exit needs both the type's exit flag and a real success action, so exit=true with action
        // "$ACTION" gives false. An incomplete schedule load forces both exit and delete to true
        // regardless.
        final boolean exitAfterSuccess = (properties.getBoolean(baseprop,
                publishType.name().toLowerCase() + ".onsuccess.exit", false) &&
                !isNoAction(on_success_action)) ||
                !EditorDisplayProperties.scheduleLoadComplete();

        // The delete flag defaults to whether the type is a special upload.
        final boolean deleteAfterSuccess = properties.getBoolean(baseprop,
                publishType.name().toLowerCase() + ".onsuccess.deleteafter",
                publishType.isSpecialUpload()) ||
                !EditorDisplayProperties.scheduleLoadComplete();

        // Looks for a type-specific header first, "<baseprop>.<type>.header", and falls back to
        // "<baseprop>.header".
        String header = baseprop + "." + publishType.name().toLowerCase() + ".header";
        if (!EditButton.hasEditButtonHtml(properties, header))
        {
            header = baseprop + ".header";
        }
        final EditButton headerButton = new EditButton(properties, header,
                FormUtils.mapOf("TYPE", publishType.name().toLowerCase(),
                        "TITLE", publishType.getPublishingTitle(properties)));

        final EditButton doneHeader;
        header = baseprop + "." + publishType.name().toLowerCase() + ".header.finished";
        if (!EditButton.hasEditButtonHtml(properties, header))
        {
            header = baseprop + ".header.finished";
        }
        // The finished header is optional: if neither key has html, doneHeader is null and the
        // refresh listener keeps the original header.
        if (EditButton.hasEditButtonHtml(properties, header))
        {
            doneHeader = new EditButton(properties, header,
                    FormUtils.mapOf("TYPE", publishType.name().toLowerCase(),
                            "TITLE", publishType.getPublishingTitle(properties)));
        }
        else
        {
            doneHeader = null;
        }

        JPanel headerPanel = FormUtils.wrapWithMargin(headerButton, 0);
        body.add(headerPanel);

        JPanel progressPanel = FormUtils.createVerticalPanel();

        // The progress box and button use baseprop as their key start. The button is given the
        // current status map at once rather than waiting for the first tick.
        JPanel progressBox = createProgressBox(properties, baseprop, taskStatus);
        final EditButton progressButton = new EditButton(properties, baseprop + ".progress");
        progressButton.setValueMap(Editor.getTaskStatusMap(taskStatus));
        progressBox.add(progressButton, BorderLayout.CENTER);
        progressPanel.add(FormUtils.wrapWithMargin(progressBox, properties.getMargin(baseprop + ".progress")));

        // Only uploadable types get the encode/upload line, starting both values at "0". The
        // refresh listener fills it in whenever the task is a PublishTask2.
        if (publishType.isUploadable())
        {
            detailButton = new EditButton(properties, baseprop + ".progressdetail",
                    FormUtils.mapOf("ENCODE_PERCENT", "0", "UPLOAD_PERCENT", "0"));
        }
        else
        {
            detailButton = null;
        }

        if (detailButton != null)
        {
            progressPanel.add(detailButton);
        }

        // p2 is later passed as the success panel; updateSuccessPanel relies on progressPanel
        // being its first child.
        JPanel p2 = FormUtils.createBorderPanel();
        p2.add(progressPanel, BorderLayout.CENTER);
        body.add(p2);

        optionsPanel = FormUtils.createVerticalPanel();
        // Options use baseprop as their key start, while keyStart goes through as the reference
        // key used by retry.
        updateOptionsPanel(optionsPanel, properties, baseprop, taskStatus, publishType, keyStart, isUpload);

        body.add(optionsPanel);

        // Stored in the static field before the timer starts, because the refresh listener and
        // TaskMenuItemAction read it from there.
        body.add(doneButton = new EditButton(properties, baseprop + ".done",
                new DoneButtonAction(taskStatus, on_success_action, exitAfterSuccess, deleteAfterSuccess)));
        updateDoneButton(doneButton, properties, baseprop, taskStatus, publishType, exitAfterSuccess,
                !isNoAction(on_success_action));

        // The button stays hidden while schedule loading is incomplete or a success action is
        // configured; the refresh listener shows it once the task is no longer active.
        if (!EditorDisplayProperties.scheduleLoadComplete() || !isNoAction(on_success_action))
        {
            doneButton.setVisible(false);
        }

        // The timer is assigned before the listener is built, because the listener's constructor
        // copies this static field in order to stop the same timer later.
        refreshTimer = new Timer(1000, null);
        refreshTimer.addActionListener(new PublishingRefreshListener(taskStatus, progressButton,
                detailButton, optionsPanel, properties, baseprop, publishType, keyStart, isUpload, doneHeader,
                headerPanel, deleteAfterSuccess, on_success_message, p2, show_link, exitAfterSuccess, on_success_action));

        refreshTimer.setRepeats(true);
        refreshTimer.start();

        Logger3.info("---- Opening Publishing Display");
        // PublishingDisplayCloser, passed here, stops and clears the timer and resets the stop
        // flag when run.
        Alerts.showPanel(body, null, false, new PublishingDisplayCloser());
    }


    /**
     * Replaces the progress area of a completed task with a success view, unless there is neither
     * a message nor a link. A message goes in a filled box in place of the progress; with no
     * message the progress is kept, re-margined under ".onsuccess.progress". When showLink is
     * true, publishTask must be non-null because its URL is read, and the refresh listener only
     * passes true for a PublishTask2.
     */
    static void updateSuccessPanel(JPanel successPanel, EditorDisplayProperties properties,
                                            String baseprop, PublishTask2 publishTask, String on_success_message, boolean showLink)
    {
        if (isNoAction(on_success_message) && !showLink)
        {
            return;
        }
        // This must be read before removeAll. A second call would find contentPanel at index 0; the
        // refresh listener calls this only once because it stops the timer on that same tick.
        JPanel progressPanel = (JPanel) successPanel.getComponent(0);

        successPanel.removeAll();

        JPanel contentPanel = FormUtils.createVerticalPanel();

        if (!isNoAction(on_success_message))
        {
            EditButton messageButton = new EditButton(properties, baseprop + ".onsuccess",
                    FormUtils.mapOf("MESSAGE", on_success_message));
            messageButton.setEnabled(false);

            contentPanel.add(createBox(properties, baseprop, "box.filled", FormUtils.wrapInPanel(messageButton)));
        }
        else
        {
            contentPanel.add(FormUtils.wrapWithMargin(progressPanel, properties.getMargin(baseprop + ".onsuccess.progress")));
        }

        if (showLink)
        {
            final String link = publishTask.getUrl();
            // The visible DISPLAY text is the link abbreviated with a limit of 50, while LINK
            // carries the full URL.
            JTextPane linkPane = FormUtils.createHtmlPane(properties.getFormattedValue(baseprop,
                    "onsuccess.link.html",
                    FormUtils.mapOf("LINK", link, "DISPLAY", FormUtils.abbreviate(link, 50))));
            EditButton copyLink = new EditButton(properties, baseprop + ".onsuccess.link.copy",
                    new CopyLinkAction(link, properties, baseprop));

            JPanel box = FormUtils.createBorderPanel();
            box.add(linkPane, BorderLayout.CENTER);
            // The copy button sits to the right of the link text, inside its own margin.
            box.add(FormUtils.wrapWithMargin(copyLink, properties.getMargin(baseprop + ".onsuccess.link.copy")), BorderLayout.EAST);
            contentPanel.add(createBox(properties, baseprop, "box.filled", box));
        }
        successPanel.add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * Wraps a component in a painted box. Background and margin both use the key baseprop +
     * ".onsuccess." + boxName, e.g. "<baseprop>.onsuccess.box.filled".
     */
    private static JPanel createBox(final EditorDisplayProperties properties, final String baseprop,
                                    final String boxName, Component component)
    {
        PaintedPanel box = new PaintedPanel(true)
        {
            private final TiledBackground background = properties.loadBackground(baseprop + ".onsuccess." + boxName, true);

            // With no paint source, the box draws only its tiled background, over its full area,
            // after the superclass paint.
            @Override
            protected DisplayLayer createPaintSource()
            {
                return null;
            }

            @Override
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);

                new TiledBackgroundImpl(background)
                        .draw((Graphics2D) g, new Rectangle(0, 0, getWidth(), getHeight()));
            }
        };
        box.setLayout(new BorderLayout(0, 0));

        box.add(component, BorderLayout.CENTER);

        return (FormUtils.wrapWithMargin(box, properties.getMargin(baseprop + ".onsuccess." + boxName)));
    }

    /**
     * Picks the done title sub-key from the status: "inprogress" for active tasks, "failed" for
     * failed ones, and "completed" for every other status. A completed title gets ".launching"
     * when a success action exists and otherwise ".exit" when exit is set, so hasAction together
     * with exit gives "completed.launching".
     */
    static void updateDoneButton(EditButton doneButton, EditorDisplayProperties properties,
                                 String baseprop, Editor.TaskStatus taskStatus, PublishType publishType, boolean exit, boolean hasAction)
    {
        String titleKey = "completed";
        if (isTaskActive(taskStatus))
        {
            titleKey = "inprogress";
        }
        else if (taskStatus.status == Editor.TaskStatus.Status.failed)
        {
            titleKey = "failed";
        }
        else
        {
            if (hasAction)
            {
                titleKey += ".launching";
            }
            else if (exit)
            {
                titleKey += ".exit";
            }
        }

        String html = properties.getText(baseprop + ".done.title", titleKey);
        doneButton.setValueMap(FormUtils.mapOf("TITLE", html));
    }

}
