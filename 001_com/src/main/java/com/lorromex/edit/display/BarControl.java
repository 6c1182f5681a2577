/*
 * Builds a transparent, left-aligned row of buttons from numbered menu entries that it reads from
 * the display properties. Each button gets its icon, title and tip fields and is wired through a
 * BarButtonListener to a BarEntry that carries the entry's title, icon and action.
 */
package com.lorromex.edit.display;

import com.lorromex.display.EditButton;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class BarControl extends JPanel {
    String m_menuType;
    EntryVisitor m_clicklistener;

    public BarControl(EditorDisplayProperties dp, String menuType, EntryVisitor listener) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        m_menuType = menuType;
        m_clicklistener = listener;
        setOpaque(false);
        // Entries are read as entry0, entry1 and so on under the menu type. The loop stops at the
        // first index whose action text is null, so a gap in the numbering ends the bar even if
        // later entries exist.
        for (int i = 0;; i++) {
            String action = dp.formatText(menuType, "entries.entry" + i + ".action");
            if (action == null) {
                break;
            }
            String icon = dp.formatText(menuType, "entries.entry" + i + ".icon");
            String title = dp.formatText(menuType, "entries.entry" + i + ".title");
            String tip = dp.formatText(menuType, "entries.entry" + i + ".tip");
            BarEntry entry = new BarEntry(this, title, icon, action);

            Map<String, Object> fields = new HashMap<>();
            fields.put("ICON", icon);
            if (title != null)
                fields.put("TITLE", title);
            if (tip != null)
                fields.put("TIP", tip);
            EditButton button = new EditButton(dp, menuType + ".entry", fields, new BarButtonListener(this, entry));
            add(button);
        }
    }

    @Override
    public String toString() {
        return "BarControl:" + m_menuType;
    }
}
