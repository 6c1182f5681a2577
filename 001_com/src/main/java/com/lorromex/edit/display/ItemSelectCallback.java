/*
 * Value listener that posts an ItemSelectTask carrying the reported value to the AWT event queue,
 * so the selection is applied on the event dispatch thread.
 */
package com.lorromex.edit.display;

import java.awt.EventQueue;

class ItemSelectCallback implements ValueChangeListener
{
    ItemSelectCallback(final ItemSearchHandler a_ItemSearchHandler, final MenuBarControl a_MenuBarControl)
    {
        m_ItemSearchHandler = a_ItemSearchHandler;
        m_MenuBarControl = a_MenuBarControl;
    }

    @Override
    public void onChanged(final Object a_RawSelection)
    {
        EventQueue.invokeLater(new ItemSelectTask(this, a_RawSelection));
    }

    final ItemSearchHandler m_ItemSearchHandler;

    final MenuBarControl m_MenuBarControl;
}
