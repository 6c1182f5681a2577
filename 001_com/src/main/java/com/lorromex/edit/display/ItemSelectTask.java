/*
 * Applies a value reported by the list model: stores it in the handler's selection binding, sets
 * the menu label from PublishOptions.getMenuLabel for the handler's key and value, then refreshes
 * the publish options.
 */
package com.lorromex.edit.display;

class ItemSelectTask implements Runnable
{
    ItemSelectTask(final ItemSelectCallback a_Parent, final Object a_RawSelection)
    {
        m_Parent = a_Parent;
        m_Selection = a_RawSelection;
    }

    @Override
    public void run()
    {
        m_Parent.m_ItemSearchHandler.m_SelectionBinding.setValue(m_Selection);
        m_Parent.m_MenuBarControl.setTypeForMenu(
            m_Parent.m_ItemSearchHandler.m_PublishOptions.getMenuLabel(
                m_Parent.m_ItemSearchHandler.m_ApiSelectionKey, m_Selection));

        com.lorromex.edit.display.PublishOptions.refreshOptions(m_Parent.m_ItemSearchHandler.m_PublishOptions);
    }

    final ItemSelectCallback m_Parent;

    final Object m_Selection;
}
