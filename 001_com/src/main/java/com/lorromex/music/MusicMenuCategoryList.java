/*
 * Builds the two-part music browser: a column of category buttons on the west and a content area
 * in the center that each category fills with a view from MusicViewFactory. Two fixed categories
 * come first, then addCategories appends the data-driven ones grouped by id. Every button's
 * activation goes through showContent, which halts any preview and swaps the center view.
 * createLayer wraps the whole layout so an arrow image can be painted beside whichever category
 * button is tabbed.
 */
package com.lorromex.music;

import com.lorromex.common.FormUtils;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.display.PositionSpec;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.plaf.LayerUI;

public class MusicMenuCategoryList {
    private EditorDisplayProperties properties;
    private String categoryKey;
    private JPanel categoryPanel;
    private JPanel layoutPanel;
    private JComponent currentContent;
    /**
     * Passed to every category button and scanned by the layer painter to find the tabbed one.
     */
    Set categoryButtons = new HashSet();
    MusicViewFactory musicSource;
    BufferedImage arrowImage;
    PositionSpec arrowNudge;

    public MusicMenuCategoryList(EditorDisplayProperties properties, String categoryKey, MusicViewFactory musicSource) {
        this.properties = properties;
        this.categoryKey = categoryKey;
        this.musicSource = musicSource;
        this.arrowImage = this.properties.getImageResource(categoryKey, "category.active.arrow");
        this.arrowNudge = this.properties.getPosition(categoryKey + ".category.active.arrow.nudge");
        buildCategoryList();
    }

    private void buildCategoryList() {
        this.categoryPanel = FormUtils.panelOf(new Component[0]);
        this.layoutPanel = FormUtils.borderPanel();
        this.layoutPanel.setBackground(this.properties.getColor(this.categoryKey, "category.track.list.color"));
        this.layoutPanel.setOpaque(true);
        JPanel panel = FormUtils.wrapPanel(this.categoryPanel);
        panel.setBackground(this.properties.getColor(this.categoryKey, "category.list.color"));
        panel.setOpaque(true);
        this.layoutPanel.add(panel, "West");
        EditButton recent = addCategoryButton("recent", "Recent", new RecentCategoryAction(this));
        addDelimiter();
        addCategoryButton("imports", "Your Music", new ImportsCategoryAction(this));
        addDelimiter();
        // Recent is activated only after both fixed buttons and their delimiters exist, so it
        // starts as the chosen category.
        recent.activate();
    }

    /**
     * Appends a failure notice, followed by a spacer sized by the list.empty property, below the
     * existing buttons.
     */
    public void showLoadError() {
        this.categoryPanel.add(new EditButton(this.properties, this.categoryKey + ".category.load.failed"));
        this.categoryPanel.add(Box.createRigidArea(this.properties.getSize(this.categoryKey + ".category.list.empty")));
    }

    public void addCategories(Map musicList) {
        Integer lastCategory = null;
        for (MusicCategoryInfo category : (SortedSet<MusicCategoryInfo>) sortedKeys(musicList)) {
            List categoryTracks = (List) musicList.get(category);
            // A delimiter goes between groups with different ids but not before the first group;
            // ids 3, 3, 1 give two buttons, a delimiter, then one button.
            if (!(lastCategory == null || (lastCategory.equals(category.getId())))) {
                addDelimiter();
            }
            addCategory(category, categoryTracks);
            lastCategory = category.getId();
        }
    }

    private SortedSet sortedKeys(Map musicList) {
        // A TreeSet with CategoryComparator puts higher ids first, and categories that compare
        // equal collapse to one key.
        SortedSet result = new TreeSet(new CategoryComparator(this));
        result.addAll(musicList.keySet());
        return result;
    }

    private void addCategory(MusicCategoryInfo category, List tracks) {
        addCategoryButton(category.getKey(), category.getName(), new CategoryItemAction(this, category, tracks));
    }

    private EditButton addCategoryButton(String id, String name, ActivationListener action) {
        EditButton button;
        String name2 = localizeCategory(name);
        this.categoryPanel.add(button = new EditButton(this.properties, this.categoryKey + ".category", this.categoryButtons, FormUtils.mapOf("ID", (Object) id, "NAME", (Object) name2), action));
        button.addPropertyChangeListener(EditButton.ROLLOVER_KEY, new CategoryChangeListener(this));
        return button;
    }

    private void addDelimiter() {
        this.categoryPanel.add(new EditButton(this.properties, this.categoryKey + ".category.delimiter"));
    }

    void showContent(EditButton button, JComponent content) {
        // Stops the shared preview playback before the view is replaced.
        MusicMenuBody.stopPlayer();
        button.setTabbed(true);
        // Only the previous content is removed, so the layout keeps exactly one center component.
        if (this.currentContent != null) {
            this.layoutPanel.remove(this.currentContent);
        }
        this.layoutPanel.add(content, "Center");
        this.currentContent = content;
    }

    String localizeCategory(String category) {
        // Characters other than word characters, digits and colons are stripped to form the key:
        // Hip Hop & Rap looks up HipHopRap.text under the category key and falls back to the raw
        // name.
        return this.properties.getTextOr(this.categoryKey + ".category", category.replaceAll("[^\\w\\d:]", "") + ".text", category);
    }

    public JComponent createLayer() {
        return new JLayer(this.layoutPanel, new LayerUI() {
            @Override // javax.swing.plaf.LayerUI
            public void paint(Graphics g, JComponent c) {
                super.paint(g, c);
                if (MusicMenuCategoryList.this.arrowImage != null) {
                    for (EditButton button : (Set<EditButton>) MusicMenuCategoryList.this.categoryButtons) {
                        if (button.isTabbed()) {
                            Rectangle bounds = button.getBounds();
                            // The arrow sits to the right of the button: a button at x 10 with
                            // width 120 and a horizontal nudge of 4 gets the image at x 134.
                            g.drawImage(MusicMenuCategoryList.this.arrowImage, bounds.x + bounds.width + MusicMenuCategoryList.this.arrowNudge.getHorizontal(), bounds.y + MusicMenuCategoryList.this.arrowNudge.getVertical(), null);
                        }
                    }
                }
            }
        });
    }
}
