/*
 * Builds a scrollable undo history that groups displayable undo points by calendar day: one
 * collapsible day button per day, in ascending day order, with one entry button per point inside
 * it. The list stays empty until setMenuBarControl calls rebuild. rebuild fills dayPointMap and
 * activates the day holding the current point. It then disables the current entry among those
 * recorded in buttonPoints and marks the entries after it as tabbed. A ViewportResizeListener
 * later centres that entry once the viewport height changes. Entry clicks go to an
 * EditButtonSelectionListener holding this panel and the entry's point.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.capture.AnnotationPlayImageContainer;
import com.lorromex.common.DateUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ScrollablePanel;
import com.lorromex.common.ScrollablePanel.ScrollableSizeHint;
import com.lorromex.common.TimeFormatter;
import com.lorromex.display.EditButton;
import com.lorromex.edit.UndoPointDescriptions;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class UndoHistoryPanel {
    private JPanel rootPanel;
    private JPanel entriesPanel;
    /**
     * Package-visible so the day toggle and scroll listeners can read and move its viewport.
     */
    JScrollPane scrollPane;
    private JPanel upperPanel;
    private JPanel headerPanel;
    EditorDisplayProperties disProps;
    /**
     * Key root for every button property: ".header", ".entry", ".entry.day" and ".entry.delimiter"
     * are appended to it.
     */
    String propPrefix;
    private ModSelections selections;
    // maps button to point assigned to it, in insertion order
    Map buttonPoints = new LinkedHashMap();
    /**
     * The entry for the current undo point; it stays null when no recorded entry matches that
     * point.
     */
    EditButton currentButton;
    ResultCallback redrawListener;
    /**
     * Keys are day-start millis boxed as Long; the TreeMap sorts them ascending, so older days are
     * listed first.
     */
    private SortedMap dayPointMap = new TreeMap();
    /**
     * While null, day toggles skip the relayout and the scroll restore.
     */
    MenuBarControl menuBarControl;

    public UndoHistoryPanel(EditorDisplayProperties disProps, String propPrefix, ModSelections selections, ResultCallback redrawListener) {
        this.disProps = disProps;
        this.propPrefix = propPrefix;
        this.selections = selections;
        this.redrawListener = redrawListener;
        // Must run first, because it creates entriesPanel and scrollPane, which the following
        // lines configure.
        initComponents();
        entriesPanel.setLayout(new BoxLayout(entriesPanel, BoxLayout.Y_AXIS));
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        Editor.styleScrollBar(scrollPane.getVerticalScrollBar());
        FormUtils.setContent(headerPanel, new EditButton(disProps, propPrefix + ".header"));
        AnnotationPlayImageContainer.bindScrollKeys(scrollPane);
    }

    public void setMenuBarControl(MenuBarControl menuBarControl) {
        this.menuBarControl = menuBarControl;
        // Each call rebuilds the whole list from the current undo state, so setting the control
        // again also refreshes the history.
        rebuild();
    }

    // filters out points that aren't shown in the history
    protected boolean isDisplayable(UndoPoint p) {
        return UndoPointDescriptions.isDisplayable(disProps, p);
    }

    private void rebuild() {
        // All state is cleared so rebuild can run again without duplicate rows or stale button
        // mappings.
        entriesPanel.removeAll();
        dayPointMap.clear();
        buttonPoints.clear();
        currentButton = null;

        UndoPoint cur = selections.getCurrentUndoPoint();
        List pointList = selections.getUndoPoints();
        // If no point in the list is displayable, cur keeps the non-displayable current point; it
        // then matches no entry and currentButton stays null.
        if (!isDisplayable(cur)) {
            // the current point isn't displayable, so use the last displayable one
            for (int i = pointList.size() - 1; i >= 0; i--) {
                if (isDisplayable((UndoPoint) pointList.get(i))) {
                    cur = (UndoPoint) pointList.get(i);
                    break;
                }
            }
        }
        UndoPoint point;
        for (Iterator iterator = pointList.iterator(); iterator.hasNext(); ) {
            point = (UndoPoint) iterator.next();
            if (!isDisplayable(point)) {
                continue;
            }
            // Points sharing a day start share one list, in their original list order; for
            // example, points at 09:00 and 17:00 on one day land in the same group.
            long dayStart = dayStart(point);
            List dayPoints = (List) dayPointMap.get(dayStart);
            if (dayPoints == null) {
                dayPointMap.put(dayStart, dayPoints = new ArrayList());
            }
            dayPoints.add(point);
        }

        // Day of the point chosen above; only the group with this key is expanded during the
        // rebuild.
        long currentStart = dayStart(cur);
        for (Iterator iterator = dayPointMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            long dayStart = (Long) entry.getKey();
            List dayPoints = (List) entry.getValue();
            // Empty container for this day's entries; DayToggleListener fills it the first time
            // the day is expanded.
            JPanel panel = FormUtils.createPanel(new Component[0]);
            EditButton dayButton = createDayButton(dayStart, dayPoints, panel);
            // Through addEntry, every day button after the first is preceded by a delimiter,
            // because the day panels added below already make the container non-empty.
            addEntry(entriesPanel, dayButton);
            entriesPanel.add(panel);
            if (dayStart == currentStart) {
                // The loop below sees only entries already in buttonPoints, and createEntryButton
                // adds to it only when a day panel is first expanded.
                dayButton.activate();
            }
        }
        EditButton but;
        // buttonPoints keeps creation order. For example, with entries A, B and C and cur equal to
        // B: A is untouched because currentButton is still null, B is disabled, and C is tabbed.
        for (Iterator buttonIterator = buttonPoints.entrySet().iterator(); buttonIterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) buttonIterator.next();
            point = (UndoPoint) entry.getValue();
            but = (EditButton) entry.getKey();
            // Identity comparison: only the very object chosen as cur matches.
            if (cur == point) {  // disable the current one
                currentButton = but;
                but.setEnabled(false);
                continue;
            }
            if (currentButton != null) {  // mark the buttons that come after the current one
                but.setTabbed(true);
            }
        }
        // scrolls to the current entry once the viewport height changes
        scrollPane.getViewport().addChangeListener(new ViewportResizeListener(this));
    }

    // start of the point's day in millis
    private long dayStart(UndoPoint point) {
        // Points fall in the same group exactly when this value is equal.
        return DateUtils.startOfDay(new Date(point.getTime())).getTime();
    }

    private EditButton createDayButton(final long dayStart, final List dayPoints, final JPanel dayList) {
        // DAY is replaced by the formatted day and NUM by the point count, so a day with 3 points
        // shows 3.
        return new EditButton(disProps, propPrefix + ".entry.day", FormUtils.replacements("DAY", TimeFormatter.formatDay(new Date(dayStart), true), "NUM", Integer.valueOf(dayPoints.size())),
                new DayToggleListener(this, dayList, dayPoints));
    }

    EditButton createEntryButton(String text, final UndoPoint point) {
        // Spaces become the HTML non-breaking entity, so the description cannot wrap at its spaces
        // where the text is rendered as HTML.
        text = text.replace(" ", "&nbsp;");
        final EditButton button = new EditButton(disProps, propPrefix + ".entry", FormUtils.replacements("TITLE", text, "TIME", TimeFormatter.formatTime(new Date(point.getTime()), true)),
                new EditButtonSelectionListener(this, point));
        // This record is what lets rebuild find and disable the current entry; buttons created
        // after rebuild, when another day is expanded later, are recorded but not marked.
        buttonPoints.put(button, point);
        return button;
    }

    // adds the button, preceded by a delimiter if the panel isn't empty
    private EditButton addEntry(JPanel panel, EditButton button) {
        // A delimiter goes only between items, never before the first one.
        if (panel.getComponentCount() > 0) {
            panel.add(new EditButton(disProps, propPrefix + ".entry.delimiter"));
        }
        panel.add(button);
        return button;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    private void createEntriesPanel() {
        entriesPanel = new ScrollablePanel();
        ((ScrollablePanel) entriesPanel).setScrollableWidth(ScrollableSizeHint.FIT);
        ((ScrollablePanel) entriesPanel).setScrollableHeight(ScrollableSizeHint.NONE);
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     */
    private void initComponents() {
        // Created first, because the lines at the end make it opaque-free and place it in the
        // scroll pane's viewport.
        createEntriesPanel();
        rootPanel = new JPanel();
        // Four grid rows: the header in row 0, the scroll pane in row 1, the wrapper with
        // upperPanel in row 2 and a spacer in row 3.
        rootPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, 0));
        rootPanel.setOpaque(false);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.setOpaque(false);
        rootPanel.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        upperPanel = new JPanel();
        upperPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        upperPanel.setOpaque(false);
        panel1.add(upperPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        headerPanel = new JPanel();
        headerPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        headerPanel.setOpaque(false);
        rootPanel.add(headerPanel, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(3, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setOpaque(false);
        scrollPane.setVerticalScrollBarPolicy(22);
        rootPanel.add(scrollPane, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        entriesPanel.setOpaque(false);
        scrollPane.setViewportView(entriesPanel);
    }

}
