/*
 * Shows a scrollable list of the editor's tasks, one menu bar per task, and refreshes it once per
 * tick. buildTasksPanel drops removed and cancelled statuses and builds each entry with a
 * progress-filled background. It records each status's menu bar in the static controlsByStatus
 * map, which TasksRefreshListener reads to refresh the buttons, while TasksDisplayCloser stops the
 * timer.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.display.EditButton;
import com.lorromex.display.TiledBackground;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.display.ScrollableButtonPanel;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.Timer;

public class TasksDisplay
{
    /**
     * Raw map from task status to its MenuBarControl, cleared and refilled by each build and read
     * on every refresh tick.
     */
    static Map controlsByStatus = new HashMap();
    static PathHistory currentTaskMenu = null;

    /**
     * Unlike PublishingDisplay, the timer here is a local handed straight to its closer, so each
     * opened list owns its own timer.
     */
    public static void showTasksDisplay(EditorDisplayProperties properties,
                                         String baseprop)
    {
        ScrollableButtonPanel scrollableButtonPanel = buildTasksPanel(properties, baseprop);

        Timer refreshTimer = new Timer(1000, new TasksRefreshListener());
        refreshTimer.setRepeats(true);
        refreshTimer.start();

        Logger3.info("---- Opening Tasks Display");
        Alerts.showPanel(scrollableButtonPanel.getPanel(), "tasks",
                new TasksDisplayCloser(refreshTimer));
    }

    private static ScrollableButtonPanel buildTasksPanel(EditorDisplayProperties properties, String baseprop)
    {
        // Cleared first so the refresh listener never updates controls from an earlier panel.
        controlsByStatus.clear();
        final ScrollableButtonPanel scrollableSaveHintPanel = new ScrollableButtonPanel();
        List taskStatuses = Editor.getTaskStatuses();
        for (Iterator iterator = taskStatuses.iterator(); iterator.hasNext(); )
        {
            Editor.TaskStatus taskStatus = (Editor.TaskStatus) iterator.next();
            // Removed and cancelled statuses are taken out of the list getTaskStatuses returned,
            // so they neither show nor count toward the empty check.
            if (taskStatus.status == Editor.TaskStatus.Status.removed ||
                    taskStatus.status == Editor.TaskStatus.Status.cancelled)
            {
                iterator.remove();
            }
        }
        // With nothing left, a single "none" entry is shown and the map stays empty, so refresh
        // ticks do nothing.
        if (taskStatuses.isEmpty())
        {
            scrollableSaveHintPanel.addComponent(new EditButton(properties, baseprop + ".display.tasks.none"));
        }
        else
        {
            // One background is loaded and shared by the paint code of all entries.
            final TiledBackground background = properties.loadBackground(baseprop + ".display.tasks.entry.fill", true);

            for (Iterator iterator = taskStatuses.iterator(); iterator.hasNext(); )
            {
                final Editor.TaskStatus taskStatus = (Editor.TaskStatus) iterator.next();
                JPanel entryPanel = new JPanel(new BorderLayout(0, 0))
                {

                    @Override
                    protected void paintComponent(Graphics g)
                    {
                        super.paintComponent(g);

                        // The fill is drawn on each repaint from the task's current progress, so
                        // 0.5 on a 30-pixel entry fills the top 15 pixels.
                        new TiledBackgroundImpl(background)
                                .draw((Graphics2D) g, new Rectangle(0, 0, getWidth(), (int) (Editor.getTaskProgress(taskStatus) * getHeight())));
                    }
                };

                MenuBarControl menu = new MenuBarControl(properties, baseprop + ".display.tasks.entry", "taskslist", Editor.getTaskStatusMap(taskStatus),
                        new TaskMenuEntry(taskStatus, properties, baseprop, scrollableSaveHintPanel, entryPanel));
                // Only completed tasks get their own panel as a menu header, with a bottom inset
                // of 5 and a delimiter below it.
                if (taskStatus.status == Editor.TaskStatus.Status.completed)
                {
                    JPanel taskPanel = taskStatus.task.getPanel();
                    if (taskPanel != null)
                    {
                        JPanel body = FormUtils.createBorderPanel();
                        body.add(FormUtils.wrapWithInsets(taskPanel, 0, 0, 5, 0), BorderLayout.CENTER);
                        EditButton delim = new EditButton(properties, baseprop + ".display.tasks.entry.entry.delimiter");
                        body.add(delim, BorderLayout.SOUTH);
                        menu.setMenuHeader(body);
                    }
                }

                menu.setEntryProvider(new TasksDisplayMenuItemsProvider(taskStatus, properties, baseprop));

                entryPanel.add(menu, BorderLayout.CENTER);
                scrollableSaveHintPanel.addComponent(entryPanel);

                // Keyed by the status object so TasksRefreshListener can update this entry's
                // buttons.
                controlsByStatus.put(taskStatus, menu);
            }
        }

        return scrollableSaveHintPanel;
    }
}
