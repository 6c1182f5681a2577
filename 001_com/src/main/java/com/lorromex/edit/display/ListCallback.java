/*
 * Value listener that posts a ListCallbackTask with the reported value to the AWT event queue for
 * the owning DropdownItemsProvider.
 */
package com.lorromex.edit.display;

import java.awt.EventQueue;

class ListCallback implements ValueChangeListener
{
    ListCallback(final DropdownItemsProvider a_ItemsProvider)
    {
        m_ItemsProvider = a_ItemsProvider;
    }

    @Override
    public void onChanged(final Object a_Value)
    {
        EventQueue.invokeLater(new ListCallbackTask(this, a_Value));
    }

    final DropdownItemsProvider m_ItemsProvider;
}
