/*
 * Backs a menu with an OptionListModel and writes the chosen item into a selection binding.
 * canOpen refuses to open while the list is empty and registers an ItemSelectCallback instead, so
 * a later list change selects a value; canSelectItem matches by text and defers the label update
 * to MenuItemUpdateTask.
 */
package com.lorromex.edit.display;

import java.awt.EventQueue;

class ItemSearchHandler extends DefaultMenuBarListener
{
    ItemSearchHandler(final PublishOptions a_PublishOptions, final OptionListModel a_OptionListModel,
        final ComponentValueModel a_SelectionBinding, final String a_ApiSelectionKey)
    {
        m_PublishOptions = a_PublishOptions;
        m_OptionListModel = a_OptionListModel;
        m_SelectionBinding = a_SelectionBinding;
        m_ApiSelectionKey = a_ApiSelectionKey;
    }

    @Override
    public boolean canOpen(final MenuBarControl a_MenuBarControl)
    {
        if (m_OptionListModel.getItems().isEmpty())
        {
            m_OptionListModel.addListener(new ItemSelectCallback(this, a_MenuBarControl));
            return false;
        }

        return true;
    }

    @Override
    public boolean canSelectItem(final MenuBarControl a_MenuBarControl, final String a_Item)
    {
        for (Object target : m_OptionListModel.getItems())
        {
            // Every item whose text matches is set in turn, so with duplicates the last match
            // stays in the binding and one task is queued per match; true is returned even with no
            // match.
            if (target.toString().equals(a_Item))
            {
                m_SelectionBinding.setValue(target);
                EventQueue.invokeLater(new MenuItemUpdateTask(this, a_MenuBarControl, target));
            }
        }

        return true;
    }

    final OptionListModel m_OptionListModel;

    final ComponentValueModel m_SelectionBinding;

    final String m_ApiSelectionKey;

    final PublishOptions m_PublishOptions;
}
