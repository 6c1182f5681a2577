/*
 * Menu entry for one narration option. It returns the title, icon and tooltip given at
 * construction and always reports itself as a submenu.
 */
package com.lorromex.display;

class NarrationEntryItem extends DefaultMenuEntry {
    final NarrationEntryProvider owner;
    final String title;
    final String icon;
    final String tooltip;

    NarrationEntryItem(final NarrationEntryProvider owner, final String s, final String s2, final String title, final String icon, final String tooltip) {
        // The first two arguments go unchanged to DefaultMenuEntry. NarrationEntryProvider passes
        // an empty string and "submenu-" plus the option type.
        super(s, s2);
        this.owner = owner;
        this.title = title;
        this.icon = icon;
        this.tooltip = tooltip;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getIcon() {
        return this.icon;
    }

    @Override
    public String getTooltip() {
        return this.tooltip;
    }

    @Override
    public boolean isSubmenu() {
        return true;
    }
}
