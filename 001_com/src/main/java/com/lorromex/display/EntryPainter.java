/*
 * Decorator that draws the icon layer's center image at the top-left corner of the item being
 * painted, without reading the item itself.
 */
package com.lorromex.display;

import java.awt.Graphics;

class EntryPainter implements ItemDecorator {

    final ItemMenu menu;
    final DisplayLayer icon;


    EntryPainter(ItemMenu menu, DisplayLayer icon) {
        this.menu = menu;
        this.icon = icon;
    }

    @Override
    public void decorate(ToolItem item, Graphics g) {
        g.drawImage(icon.getCenter(), 0, 0, null);
    }

}
