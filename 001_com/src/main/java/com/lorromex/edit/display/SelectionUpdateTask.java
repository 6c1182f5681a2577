/*
 * Deferred part of ObservableValueBinding.setValue: sets the menu label from getMenuLabel for the
 * binding's key and the selected value, then refreshes the publish options a second time.
 */
package com.lorromex.edit.display;

class SelectionUpdateTask implements Runnable
{
    SelectionUpdateTask(final ObservableValueBinding a_selectionBinding, final Object a_RawSelection)
    {
        m_selectionBinding = a_selectionBinding;
        m_Selection = a_RawSelection;
    }

    @Override
    public void run()
    {
        m_selectionBinding.m_MenuBarControl.setTypeForMenu(m_selectionBinding.m_PublishOptions.getMenuLabel(m_selectionBinding.m_Key, m_Selection));

        com.lorromex.edit.display.PublishOptions.refreshOptions(m_selectionBinding.m_PublishOptions);
    }

    final ObservableValueBinding m_selectionBinding;

    final Object m_Selection;
}
