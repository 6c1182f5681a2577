package com.lorromex.display;

import com.lorromex.common.FormUtils;

import java.util.Map;
import java.util.Objects;

/**
 * An implementation of the MenuEntry interface, to help creating a default
 * menu entry.
 */
public class DefaultMenuEntry implements MenuEntry {

    /**
     * Constructs a normal entry with a translation string and an action
     * command.
     *
     * @param text   The translation string
     * @param action The action command
     */
    public DefaultMenuEntry(String text, String action) {
        // This form leaves name, icon, tooltip, padding and hotkey null and both flags false.
        setTitle(text);
        setAction(action);
    }

    /**
     * Constructs a menu entry from the given configuration.
     *
     * @param props    The property set
     * @param r        The root section
     * @param id       The entry number (over a zero based counter)
     * @param values   The key/value pairs for substitution
     * @param isActive A flag value whether the active flag should be set
     */
    public DefaultMenuEntry(DisplayProperties props,
                            String r,
                            int id,
                            Map values,
                            boolean isActive) {
        // Keys have the form entries.entry<id>.<field>, so id 2 reads entries.entry2.title. Only
        // the title goes through substitution.
        setTitle(FormUtils.substitute(
                props.getText(r, "entries.entry" + id + ".title"), values));
        setName(props.getText(r, "entries.entry" + id + ".name"));
        setIcon(props.getText(r, "entries.entry" + id + ".icon"));
        setPadding(props.getText(r, "entries.entry" + id + ".padding"));
        setTooltip(props.getText(r, "entries.entry" + id + ".tooltip"));

        setAction(props.getText(r, "entries.entry" + id + ".action"));
        setHotkey(props.getText(r, "entries.entry" + id + ".hotkey"));
        // Must follow setAction, because the flag comes from an action starting with submenu-; a
        // null action gives false.
        setSubmenu((null != action) && action.startsWith("submenu-"));
        setActive(isActive);
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getAction() {
        return action;
    }

    public String getTooltip() {
        return tooltip;
    }

    public boolean isActive() {
        return active;
    }

    public String getIcon() {
        return icon;
    }

    public String getPadding() {
        return padding;
    }

    public String getHotkey() {
        return hotkey;
    }

    public boolean isSubmenu() {
        return submenu;
    }

    public String toString() {
        return getTitle();
    }

    /**
     * Equality uses only action and title and is null-safe, so entries that differ only in icon,
     * tooltip or flags are equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DefaultMenuEntry that = (DefaultMenuEntry) o;
        return Objects.equals(getAction(), that.getAction()) &&
                Objects.equals(getTitle(), that.getTitle());
    }

    /**
     * Hashes the same two fields as equals, keeping the two consistent.
     */
    @Override public int hashCode() {
        return Objects.hash(getAction(), getTitle());
    }

    /**
     * Sets the entry title and returns the DefaultMenuEntry instance.
     *
     * @param title Menu entry title
     * @return DefaultMenuEntry
     */
    public DefaultMenuEntry setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Sets the entry action and returns the DefaultMenuEntry instance.
     *
     * @param action Menu entry action
     * @return DefaultMenuEntry
     */
    public DefaultMenuEntry setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * Sets the entry tooltip and returns the DefaultMenuEntry instance.
     *
     * @param tooltip Menu entry tooltip
     * @return DefaultMenuEntry
     */
    public DefaultMenuEntry setTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /**
     * Sets the entry name and returns the DefaultMenuEntry instance.
     *
     * @param name Menu entry name
     * @return DefaultMenuEntry
     */
    public DefaultMenuEntry setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Sets the entry icon and returns the DefaultMenuEntry instance.
     *
     * @param icon Menu entry icon
     * @return DefaultMenuEntry
     */
    public DefaultMenuEntry setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Sets the entry padding and returns the DefaultMenuEntry instance.
     *
     * @param padding Menu entry padding
     * @return DefaultMenuEntry
     */
    public DefaultMenuEntry setPadding(String padding) {
        this.padding = padding;
        return this;
    }

    /**
     * Sets the entry hotkey and returns the DefaultMenuEntry instance.
     *
     * @param hotkey Menu entry hotkey
     * @return DefaultMenuEntry
     */
    public DefaultMenuEntry setHotkey(String hotkey) {
        this.hotkey = hotkey;
        return this;
    }

    /**
     * Sets the entry submenu flag and returns the DefaultMenuEntry instance.
     *
     * @param submenu Bool condition for submenu flag set
     * @return DefaultMenuEntry
     */
    public DefaultMenuEntry setSubmenu(boolean submenu) {
        this.submenu = submenu;
        return this;
    }

    /**
     * Sets the entry active flag and returns the DefaultMenuEntry instance.
     *
     * @param active Bool condition for entry active flag set
     * @return DefaultMenuEntry
     */
    public DefaultMenuEntry setActive(boolean active) {
        this.active = active;
        return this;
    }

    /**
     * Gets the description for this entry.
     *
     * @return The description or null if not set
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the submenu entries for this entry.
     *
     * @return Submenu entries
     */
    public MenuEntrySource getSubmenuEntries() {
        return submenuEntries;
    }

    /**
     * Gets the style suffix of this entry's skin key ("entry.STYLE").
     *
     * @return Style or null if not set
     */
    public String getStyle() {
        return style;
    }

    /**
     * Gets the name of this entry's submenu; null means the name follows from the action.
     *
     * @return Submenu name or null
     */
    public String getSubmenuName() {
        return submenuName;
    }

    /**
     * Gets the help key for this entry.
     *
     * @return Help key
     */
    public String getHelp() {
        return help;
    }

    /**
     * Sets the description for this entry.
     *
     * @param value The description string
     * @return This entry
     */
    public DefaultMenuEntry setDescription(String value) {
        description = value;
        return this;
    }

    protected String title;
    protected String action;
    protected String name;
    protected String icon;
    protected String padding;
    protected String tooltip;
    protected String hotkey;
    /**
     * help and submenuEntries have no setter here, so they stay null unless a subclass sets them.
     */
    protected String help;
    /**
     * Like help, style and submenuName have no setter here and stay null unless a subclass sets
     * them.
     */
    protected String style;
    protected String submenuName;
    protected boolean submenu;
    protected boolean active;
    protected String description;
    protected MenuEntrySource submenuEntries = null;
}
