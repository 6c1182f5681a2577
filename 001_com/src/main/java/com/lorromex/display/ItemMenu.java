/*
 * Builds a vertical popup menu of ToolItem entries in its own DraggableFrame, which grows upward
 * from a given point, optionally above a riser frame. Entries stay in insertion order in items,
 * and itemsByKey and values map each entry's text to its entry and its payload. layoutItems sizes
 * and places the frame, and renderImage paints the skin and the entries into image. While the
 * frame is visible, every add, remove or select redoes both steps and repaints. A chosen entry
 * reports its key and value through the ValueSetter.
 */
package com.lorromex.display;

import com.lorromex.common.PlatformUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemMenu {

    private DraggableFrame menuFrame;
    private DraggableFrame riserFrame;
    /**
     * All three collections are raw. A duplicate key replaces the mapping in both maps, but both
     * entries stay in items.
     */
    List items = new ArrayList();
    Map values = new HashMap();
    Map itemsByKey = new HashMap();
    /**
     * Picture produced by the latest renderImage call; each render replaces it with a new image.
     */
    BufferedImage image;
    private String menuKey;
    private ScreencastFrameDisplay display;
    ValueSetter listener;
    /**
     * Anchor of the menu's bottom-left corner, already shifted for the riser and the margins.
     */
    Point origin;
    private int itemSpacing;
    private int padding;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Minimum frame width, stored after setMinWidth subtracts marginLeft.
     */
    int minWidth = 0;
    int marginLeft = 0;
    private DisplayLayer skin;
    ToolItem selectedItem;

    /**
     * Every spacing and margin is read from the display's settings under the prefix aKey +
     * ".menu". Padding defaults to 5 and the other values default to 0.
     */
    public ItemMenu(Frame aFrame, String aKey, Point aPoint, ScreencastFrameDisplay aDisplay, ValueSetter aListener) {
        menuKey = aKey + ".menu";
        listener = aListener;
        display = aDisplay;
        itemSpacing = display.getInt(menuKey, "itemspacing", 0);
        padding = display.getInt(menuKey, "padding", 5);
        paddingTop = display.getInt(menuKey, "padding.top", 0);
        paddingBottom = display.getInt(menuKey, "padding.bottom", 0);
        marginLeft = display.getInt(menuKey, "margin.left", 0);
        // "margin" wins, and "margin.y" is only its fallback. The value is negated, so a positive
        // margin lifts the menu, because screen y grows downward.
        int dy = -1 * display.getInt(menuKey, "margin", display.getInt(menuKey, "margin.y", 0));
        int dx = display.getInt(menuKey, "margin.x", 0);
        skin = display.loadBackground(menuKey, true);
        origin = aPoint;
        DisplayLayer riserSkin = display.getBackground(menuKey + ".riser");
        // With a riser skin, the origin rises by the riser's height and the riser frame is placed
        // at that point, so the menu sits above it.
        if (riserSkin != null) {
            origin = new Point(origin.x, origin.y - riserSkin.getSize().height);
            riserFrame = new DraggableFrame(aFrame, origin, riserSkin);
            riserFrame.setLocked(true);
            riserFrame.onUpdate();
        }
        // Margins are applied after the riser is placed, so they move the menu but not the riser.
        origin = new Point(origin.x + dx, origin.y + dy);
        // The frame starts at 1x1; its real size comes from layoutItems.
        menuFrame = new MenuFrame(this, aFrame, new Dimension(1, 1), origin, skin);
        menuFrame.setLocked(true);
        menuFrame.onUpdate();
    }


    /**
     * A null width throws NullPointerException on unboxing. For example, 200 with marginLeft 10
     * stores 190. Only entries created afterward read the new value.
     */
    public void setMinWidth(Integer width) {
        minWidth = width - marginLeft;
    }


    public Rectangle getBounds() {
        return new Rectangle(menuFrame.getLocation3(), menuFrame.getSize2());
    }

    public ToolItem addItem(String key, Object value) {
        return createItem(key, value, true, null);
    }

    /**
     * An entry's minimum width is minWidth minus the padding on both sides and the skin's left and
     * right edge images. For example, minWidth 190, padding 5 and edges of 8 each give 164.
     * layoutItems later widens every entry to the widest one.
     */
    public ToolItem createItem(String key, Object value, boolean closeOnAction, DisplayLayer icon) {
        ToolItem entry = new ToolItem(menuKey + ".entry", display);
        int entryWidth = minWidth - (padding * 2);
        if (skin.getLeft() != null) {
            entryWidth -= skin.getLeft().getWidth(null);
        }
        if (skin.getRight() != null) {
            entryWidth -= skin.getRight().getWidth(null);
        }
        entry.setMinWidth(entryWidth);
        entry.setText(new String[]{key});
        entry.setAction(new EntryAction(this, closeOnAction, key));
        if (icon != null) {
            entry.setDecorator(new EntryPainter(this, icon));
        }
        items.add(entry);
        itemsByKey.put(key, entry);
        values.put(key, value);
        // While the frame is hidden, layout and rendering wait for setVisible.
        if (menuFrame.isWindowVisible()) {
            layoutItems();
            renderImage();
            menuFrame.repaintWindow();
        }
        return entry;
    }

    /**
     * An unknown key changes nothing. With duplicate keys, only the entry mapped last is removed
     * from items, and earlier entries under the same key stay listed.
     */
    public void removeItem(String key) {
        ToolItem item = (ToolItem) itemsByKey.get(key);
        if (selectedItem == item) {
            selectedItem = null;
        }
        items.remove(item);
        itemsByKey.remove(key);
        values.remove(key);
        if (menuFrame.isWindowVisible()) {
            layoutItems();
            renderImage();
            menuFrame.repaintWindow();
        }
    }

    /**
     * Unknown keys are ignored. The previously selected entry keeps its selected flag; MenuFrame
     * clears it on the next press or release.
     */
    public void selectItem(String key) {
        ToolItem item = (ToolItem) itemsByKey.get(key);
        if (item == null) {
            return;
        }
        item.setSelected(true);
        selectedItem = item;
        if (menuFrame.isWindowVisible()) {
            layoutItems();
            renderImage();
            menuFrame.repaintWindow();
        }
    }

    public boolean isVisible() {
        return menuFrame.isWindowVisible();
    }

    /**
     * Always lays out and renders first, so the frame has its size and image before it shows or
     * hides. It also passes the same flag to ModControlsV2.setAudioEnabled.
     */
    public void setVisible(boolean visible) {
        layoutItems();
        renderImage();
        menuFrame.setVisible2(visible);
        if (riserFrame != null) {
            riserFrame.setVisible2(visible);
        }
        ModControlsV2.setAudioEnabled(visible);
    }

    /**
     * Uses the same stacking as renderImage, in frame coordinates. With padding 5, no left edge,
     * entries 20 high and spacing 2, y 5..24 hits entry 0 and y 27..46 hits entry 1, while y
     * 25..26 falls in the gap and returns null.
     */
    ToolItem findItemAt(Point point) {
        int x = padding + (skin.getLeft() != null ? skin.getLeft().getWidth(null) : 0);
        int y = topPadding();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ToolItem item = (ToolItem) it.next();
            Rectangle rect = new Rectangle(new Point(x, y), item.getSize3());
            if (rect.contains(point)) {
                return item;
            }
            y += item.getSize3().height + itemSpacing;
        }
        return null;
    }

    /**
     * Height is the top and bottom padding plus all entry heights plus the spacing between
     * entries, so padding 5, entries of 20 and 30 and spacing 2 give 62. With no items, one
     * spacing is subtracted. Width is the widest entry plus the padding and edges on both sides,
     * but at least minWidth. The frame's bottom is then placed at origin.y.
     */
    private void layoutItems() {
        int maxItemWidth = 0;
        int menuHeight = topPadding() + bottomPadding();
        int menuWidth = (padding + (skin.getLeft() != null ? skin.getLeft().getWidth(null) : 0))
            + (padding + (skin.getRight() != null ? skin.getRight().getWidth(null) : 0));
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ToolItem item = (ToolItem) it.next();
            Dimension size = item.getSize3();
            maxItemWidth = Math.max(maxItemWidth, size.width);
            menuHeight += size.height;
        }
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ToolItem item = (ToolItem) it.next();
            item.setMinWidth(maxItemWidth);
        }
        menuWidth += maxItemWidth;
        menuHeight += itemSpacing * (items.size() - 1);
        menuFrame.setSize2(Math.max(menuWidth, minWidth), menuHeight);
        Point menuLoc = new Point(origin.x, origin.y - menuFrame.getHeight2());
        boolean isMac = PlatformUtils.isMac();
        // If the menu would rise above y 0, or above y 20 on macOS, it is clamped to that line.
        // The riser is then hidden and set to null, so later calls never show it again.
        int topPadding = isMac ? 20 : 0;    // constrain menu to screen on macs
        if (menuLoc.y < topPadding) {
            menuLoc.y = topPadding;
            if (riserFrame != null) {
                riserFrame.setVisible2(false);
                riserFrame = null;
            }
        }
        menuFrame.setLocation3(menuLoc);
    }

    /**
     * Draws into a new opaque RGB image of the current frame size, so layoutItems must run first.
     * The translate back after each entry keeps offsets from adding up.
     */
    final void renderImage() {
        final BufferedImage image = new BufferedImage(menuFrame.getWidth2(), menuFrame.getHeight2(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) image.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        skin.paint(g, 0, 0, menuFrame.getWidth2(), menuFrame.getHeight2());
        int x = padding + (skin.getLeft() != null ? skin.getLeft().getWidth(null) : 0);
        int y = topPadding();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ToolItem item = (ToolItem) it.next();
            g.translate(x, y);
            item.paint(g);
            g.translate(-x, -y);
            y += item.getSize3().height + itemSpacing;
        }
        g.dispose();
        this.image = image;
    }

    /**
     * A value of 0 or less in paddingTop or paddingBottom falls back to the general padding.
     */
    private int topPadding() {
        return paddingTop > 0 ? paddingTop : padding;
    }

    private int bottomPadding() {
        return paddingBottom > 0 ? paddingBottom : padding;
    }

}
