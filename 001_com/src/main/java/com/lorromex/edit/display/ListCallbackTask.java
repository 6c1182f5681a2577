/*
 * Applies a reported list value through the DropdownItemsProvider's fields: stores it in the value
 * model, sets the menu label from getMenuLabel for the provider's key, then refreshes the publish
 * options.
 */
package com.lorromex.edit.display;

class ListCallbackTask implements Runnable
{
ListCallbackTask(final ListCallback a_Parent, final Object a_Value)
    {
        m_Parent = a_Parent;
        m_Value = a_Value;
    }

    @Override
    public void run()
    {
        m_Parent.m_ItemsProvider.m_ComponentValueModel.setValue(m_Value);
        m_Parent.m_ItemsProvider.m_MenuBarControl.setTypeForMenu(
            m_Parent.m_ItemsProvider.m_PublishOptions.getMenuLabel(m_Parent.m_ItemsProvider.m_Key, m_Value));

        com.lorromex.edit.display.PublishOptions.refreshOptions(m_Parent.m_ItemsProvider.m_PublishOptions);
    }

    final ListCallback m_Parent;

    final Object m_Value;
}
