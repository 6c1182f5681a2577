/*
 * Deferred part of ItemSearchHandler.canSelectItem: sets the menu label for the handler's key and
 * the chosen value, then refreshes the publish options; the value itself was already stored in the
 * binding before this task was queued.
 */
package com.lorromex.edit.display;

class MenuItemUpdateTask implements Runnable
{
    MenuItemUpdateTask(final ItemSearchHandler a_ItemSearchHandler, final MenuBarControl a_MenuBarControl,
                       final Object a_Value)
    {
        m_ItemSearchHandler = a_ItemSearchHandler;
        m_MenuBarControl = a_MenuBarControl;
        m_Value = a_Value;
    }

    @Override
    public void run()
    {
        m_MenuBarControl.setTypeForMenu(
                m_ItemSearchHandler.m_PublishOptions.getMenuLabel(m_ItemSearchHandler.m_ApiSelectionKey, m_Value));

        com.lorromex.edit.display.PublishOptions.refreshOptions(m_ItemSearchHandler.m_PublishOptions);
    }

    final ItemSearchHandler m_ItemSearchHandler;

    final MenuBarControl m_MenuBarControl;

    final Object m_Value;
}
