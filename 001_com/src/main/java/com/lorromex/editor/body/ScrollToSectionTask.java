/*
 * Scrolls the section list so the current section's panel is in view; it is queued by
 * SelectSectionTask. Nothing scrolls when the whole list fits inside the scroll pane.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.ScriptSectionPanel;

import java.awt.Point;

class ScrollToSectionTask implements Runnable {

    final SelectSectionTask task;

    ScrollToSectionTask(SelectSectionTask selectSectionTask) {
        super();
        task = selectSectionTask;
	}

    @Override
    public void run() {
        if (task.control.body.sectionScroll.getHeight() < task.control.body.sectionList.getHeight()) {
            int i = task.control.body.sectionScroll.getViewport().getViewRect().y;
            int j = ((ScriptSectionPanel) task.control.sections.get(task.control.currentIndex)).getPanel().getLocation().y;
            int k = j + ((ScriptSectionPanel) task.control.sections.get(task.control.currentIndex)).getPanel().getHeight();
            // If the panel's bottom lies below the visible area, or its top is at or above the
            // view's top, the panel's top is moved to the view's top. For example, a view of
            // 0..300 with a panel at 250..400 scrolls to 250.
            if (i + task.control.body.sectionScroll.getHeight() < k) {
                task.control.body.sectionScroll.getViewport().setViewPosition(new Point(0, j));
            } else if (j <= i) {
                task.control.body.sectionScroll.getViewport().setViewPosition(new Point(0, j));
            }
        }
    }
}
