/*
 * Supplies dropdown menu entries from an OptionListModel and maps each entry back to the item it
 * came from. getEntries rebuilds the entry list and the entry-to-item map together, so addEntry
 * finds items only for entries returned by the latest getEntries call. The value model, menu bar
 * control, key and publish options are kept for ListCallbackTask, which reaches them through
 * ListCallback.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MutableMenuEntrySource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DropdownItemsProvider implements MutableMenuEntrySource
{
    DropdownItemsProvider(final PublishOptions a_PublishOptions, final OptionListModel a_OptionListModel,
        final ComponentValueModel a_ComponentValueModel, final MenuBarControl a_MenuBarControl,
        final String a_Key)
    {
        m_PublishOptions = a_PublishOptions;
        m_OptionListModel = a_OptionListModel;
        m_ComponentValueModel = a_ComponentValueModel;
        m_MenuBarControl = a_MenuBarControl;
        m_Key = a_Key;

        m_MenuEntries = new HashMap();
    }

    @Override
    public List getEntries()
    {
        // The map is emptied first so it never holds entries from an earlier call.
        m_MenuEntries.clear();

        final List entries = new ArrayList();

        for (Object target : m_OptionListModel.getItems())
        {
            // The item equal to the value model's getDragFrame result is left out; items must be
            // non-null because equals and toString are called on each.
            if (target.equals(m_ComponentValueModel.getDragFrame())) continue;

            final MenuEntry menuEntry;

            if (target instanceof MenuEntry)
            {
                entries.add(menuEntry = ((MenuEntry) target));
            }
            else
            {
                // Plain items get a DefaultMenuEntry with the label from FormUtils.formatLabel and
                // the raw toString text as its second argument.
                final String targetString = target.toString();
                final String formattedTargetString = FormUtils.formatLabel(targetString);

                entries.add(menuEntry = new DefaultMenuEntry(formattedTargetString, targetString));
            }

            m_MenuEntries.put(menuEntry, target);
        }

        return entries;
    }

    @Override
    public boolean removeEntry(final MenuEntry a_MenuEntry)
    {
        return m_OptionListModel.contains(m_MenuEntries.get(a_MenuEntry));
    }

    @Override
    public void addEntry(final MenuEntry a_MenuEntry)
    {
        // An entry not produced by the latest getEntries maps to null, and that null is what
        // reaches addItem.
        final Object target = m_MenuEntries.get(a_MenuEntry);
        m_OptionListModel.addItem(target);
    }

    @Override
    public void clearEntries()
    {
        // Registers a ListCallback on the list model; each change it reports is then handled by a
        // ListCallbackTask on the event queue.
        m_OptionListModel.addListener(new ListCallback(this));
    }

    final OptionListModel m_OptionListModel;

    final ComponentValueModel m_ComponentValueModel;

    Map m_MenuEntries;

    final MenuBarControl m_MenuBarControl;

    final String m_Key;

    final PublishOptions m_PublishOptions;
}
