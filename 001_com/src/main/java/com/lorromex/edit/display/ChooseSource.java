/*
 * Assembles a source-chooser panel from three parts: a header naming the resource type, a flow of
 * source buttons and, when the recent list has entries, a painted grid of recently used items with
 * a clear button. Subclasses supply the reactions in onRecentCleared and onEntrySelected, and the
 * clear and entry handlers reach them through this instance. ChooseSourceButton builds each source
 * button with a TYPE field of resourceType_sourceType and disables it when the source type ends in
 * _disabled.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.TimeFormatter;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.display.PaintedPanel;
import com.lorromex.display.TiledBackground;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Date;

import javax.swing.JPanel;

/**
 * <p>A reusable panel for choosing a source, or one of the recently used entries
 */
public abstract class ChooseSource {
    EditorDisplayProperties properties;

    public ChooseSource(EditorDisplayProperties properties) {
        this.properties = properties;
    }

    public abstract void onRecentCleared();

    public abstract void onEntrySelected(RecentListDir.Entry entry);

    /**
     * Create panel to choose a source
     * 
     * @param resourceType name of the resource type to choose
     * @param recentListDir recently used
     * @param sourceButtonArray panel buttons
     */
    public JPanel createPanel(final String resourceType, RecentListDir recentListDir, ChooseSourceButton... sourceButtonArray) {

        // The header text is filled with TYPE set to the resource type.
        EditButton panelHeader = new EditButton(properties, "edit2.choosesource.header", FormUtils.mapOf("TYPE", resourceType));
        JPanel sourcesPanel = FormUtils.createFlowPanel(sourceButtonArray);

        JPanel panel = FormUtils.createBorderPanel();
        panel.add(panelHeader, BorderLayout.NORTH);
        // With recent entries, the sources move to the west and the recent panel to the east.
        // Without them, the sources fill the center alone.
        if (recentListDir.hasEntries()) {
            // show recently used items
            JPanel recentPanel = new PaintedPanel(true) {
                @Override
                protected TiledBackground createPaintSource() {
                    // Supplies the recent panel's tiled background from the
                    // edit2.choosesource.recent property.
                    return properties.loadBackground("edit2.choosesource.recent", true);
                }
            };
            recentPanel.setLayout(new BorderLayout(0, 0));
            recentPanel.add(FormUtils.createFlowPanel(new EditButton(properties, "edit2.choosesource.recent.header"),
                    new EditButton(properties, "edit2.choosesource.recent.header.clear",
                            new RecentClearHandler(this, recentListDir, resourceType))),
                    BorderLayout.NORTH);

            Dimension imageSize = properties.getSize("edit2.choosesource.recent.select.image");
            // Ten is passed as the limit of recent entries to show, and the loop below lays them
            // out two per row.
            Collection<RecentListDir.Entry> children = recentListDir.getEntries(10);
            JPanel mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setOpaque(false);
            GridBagConstraints gridConstraints = new GridBagConstraints();
            gridConstraints.gridx = 0;
            gridConstraints.gridy = 0;
            gridConstraints.insets = new Insets(5, 5, 5, 5);
            // With fewer than four entries, the buttons keep their preferred size. From four on,
            // they stretch to fill their cells.
            gridConstraints.fill = children.size() < 4 ? GridBagConstraints.NONE : GridBagConstraints.BOTH;
            gridConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            gridConstraints.weightx = 0.5;
            gridConstraints.weighty = 0.5;

            for (RecentListDir.Entry entry : children) {
                String path = entry.getPath();

                EditButton editButton =
                        new EditButton(properties, entry.getThumbnail(imageSize), "edit2.choosesource.recent.select", path,
                                new RecentEntryHandler(this, entry, resourceType));
                // These fields give the button's text the recent list key, a thumbnail type of
                // resourceType_entryType, the entry name and path, and the last-used time
                // formatted from the entry's millisecond timestamp.
                editButton.setFields(FormUtils.mapOf("RECOURCETYPE", recentListDir.getKey(), "THUMBTYPE", resourceType + "_"
                        + entry.getType(), "THUMBID", entry.getName(), "THUMBNAME", entry.getPath(), "THUMBUSED",
                        TimeFormatter.formatDateTime(new Date(entry.getTimestamp()), true)));
                // The component count taken before adding fills the grid row by row in two
                // columns. For example, the fifth button sees count 4 and goes to column 0, row 2.
                gridConstraints.gridx = mainPanel.getComponentCount() % 2;
                gridConstraints.gridy = mainPanel.getComponentCount() / 2;
                mainPanel.add(editButton, gridConstraints);
            }
            recentPanel.add(
                    FormUtils.wrapPanel(FormUtils.withMargin(mainPanel, properties.getMargin("edit2.choosesource.recent.grid"))),
                    BorderLayout.CENTER);
            // Margins for the recent panel and its grid come from named display properties, so
            // spacing is changed there rather than here.
            panel.add(FormUtils.withMargin(recentPanel, properties.getMargin("edit2.choosesource.recent")), BorderLayout.EAST);
            panel.add(FormUtils.wrapPanel(sourcesPanel), BorderLayout.WEST);
        } else {
            panel.add(sourcesPanel, BorderLayout.CENTER);
        }

        return panel;
    }

    public static class ChooseSourceButton extends EditButton {

        public ChooseSourceButton(DisplayProperties dp, String resourceType, String sourceType,
                ActivationListener listener) {
            super(dp, "edit2.choosesource", FormUtils.mapOf("TYPE", resourceType + "_" + sourceType),
                    new TrackedButtonAction(listener, resourceType, sourceType));
            if (sourceType.endsWith("_disabled"))
                setEnabled(false);
        }
    }
}
