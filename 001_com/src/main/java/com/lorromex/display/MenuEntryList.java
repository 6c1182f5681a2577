package com.lorromex.display;

import com.lorromex.common.AccessibleTextUtils;
import com.lorromex.common.FormUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JComponent;

/**
 * An implementation of the MenuEntry source interface using the
 * DisplayProperties support for entry declaration.
 */
public class MenuEntryList implements MenuEntrySource {

    /**
     * Constructs a MenuEntryList.
     *
     * @param props     The property set
     * @param r         The root section
     * @param values    The key/value pairs for substitution
     * @param action    The active entry action command
     */
    public MenuEntryList(DisplayProperties props,
                         String r,
                         Map values,
                         String action) {
        properties = props;
        section = r;
        this.values = values;
        activeAction = action;
    }

    /**
     * Reads entries 0, 1, 2 and so on until the first missing title, so a gap ends the list:
     * entries 0, 1 and 3 yield only 0 and 1.
     */
    @Override public List getEntries() {
        // When entries.sort is alphabetical, a TreeSet orders by title and keeps only the first of
        // any entries with equal titles. Otherwise file order is kept.
        Collection entries =
                (properties.getTextOr(
                        section, "entries.sort", "none").equals("alphabetical"))
                ? new TreeSet(entryComparator)
                : new ArrayList();

        int i = 0;
        while (true) {
            MenuEntry entry = readEntry(i);
            if (null == entry) {
                break;
            }
            // The skip flag is substituted before comparing, so it can depend on values, and only
            // the exact text true skips. Skipped entries still advance the index.
            boolean isSkippedEntry =
                    FormUtils
                            .substitute(properties.getTextOr(section,
                                    "entries.entry" + i + ".skip",
                                    "false"),
                                    values)
                            .equals("true");

            if (!isSkippedEntry) {
                entries.add(entry);
            }
            ++i;
        }

        // Always returns a new list, so callers may change it.
        List result = new ArrayList(entries.size());
        result.addAll(entries);
        return result;
    }

    /**
     * Reads a menu entry from a menu definition at the given position
     * index. This methods returns <code>null</code> if there's no further
     * entry and constructs an instance of a DefaultMenuEntry class. This
     * method may be used by subclassing to work on the entries.
     *
     * @param i The current entry index (starting from 0)
     * @return null or DefaultMenuEntry
     */
    protected MenuEntry readEntry(int i) {
        // The title key marks that an entry exists.
        if (null == properties.getText(
                section, "entries.entry" + i + ".title")) {
            return null;
        }

        String entryAction =
                properties.getText(section, "entries.entry" + i + ".action");
        // An entry is active when its action equals the active action; a null active action marks
        // none.
        boolean isActive =
                activeAction != null && activeAction.equals(entryAction);
        return new DefaultMenuEntry(properties, section, i, values, isActive);
    }

    /**
     * Returns the entries whose active flag equals the given value.
     */
    public List getEntriesByActive(boolean active) {
        // Filters the fresh list that getEntries returns, so no shared state changes.
        List ret = getEntries();
        Iterator iter = ret.iterator();
        while (iter.hasNext()) {
            MenuEntry entry = (MenuEntry) iter.next();
            if (entry.isActive() != active) {
                iter.remove();
            }
        }

        return ret;
    }

    /**
     * Applies the accessible name of a given component from a list of
     * MenuEntries.
     *
     * @param c     The destination component reference
     * @param props The root display properties
     */
    public void applyAccessibleName(JComponent c, DisplayProperties props) {
        // With section title Speed, one active entry Fast and selected text S, the name is "Speed
        // 'Fast' S"; further entries follow after ", ".
        String seSpeechState = props.getText("selected", "text");

        StringBuilder sb = new StringBuilder();

        // add title from the section into accessible name
        String parentTitle = props.getText(section, "title");
        if (parentTitle != null && parentTitle.trim().length() > 0) {
            // parent title
            sb.append(parentTitle);
        }

        List entries = getEntriesByActive(true);
        for (int i = 0; i < entries.size(); ++i) {
            // entries
            if (i != 0) {
                sb.append(", ");
            } else if (sb.length() != 0) {
                sb.append(" ");
            }

            sb.append("'" +
                              AccessibleTextUtils
                                      .toAccessibleText(((MenuEntry) entries.get(i)).getTitle()) +
                              "' " + seSpeechState);
        }

        sb.toString().trim();

        // The accessible name is left untouched when there is no title and no active entry.
        if (sb.length() > 0) {
            c.getAccessibleContext().setAccessibleName(sb.toString());
        }

    }

    protected DisplayProperties properties;
    protected String section;
    protected Map values;
    protected String activeAction;

    /**
     * A static instance of the comparator that is used for
     * alphabetical sorted menu entries.
     */
    static Comparator entryComparator = new EntryNameComparator();
}
