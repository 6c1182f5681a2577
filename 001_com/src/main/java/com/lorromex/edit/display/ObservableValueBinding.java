/*
 * Wraps an ObservableValueModel so that setting a value also refreshes the publish options and
 * updates the menu label. Reads and listener registration pass straight through to the model.
 */
package com.lorromex.edit.display;

import java.awt.EventQueue;

class ObservableValueBinding implements ValueSettable
{
    ObservableValueBinding(final PublishOptions a_PublishOptions, final ObservableValueModel a_ObservableValueModel,
        final MenuBarControl a_MenuBarControl, final String a_Key)
    {
        m_PublishOptions = a_PublishOptions;
        m_ObservableValueModel = a_ObservableValueModel;
        m_MenuBarControl = a_MenuBarControl;
        m_Key = a_Key;
    }

    @Override
    public void setValue(final Object a_Value)
    {
        m_ObservableValueModel.setValue(a_Value);

        // Options are refreshed right away and again inside SelectionUpdateTask, which also sets
        // the label later on the event queue.
        com.lorromex.edit.display.PublishOptions.refreshOptions(m_PublishOptions);

        EventQueue.invokeLater(new SelectionUpdateTask(this, a_Value));
    }

    @Override
    public Object getDragFrame()
    {
        return m_ObservableValueModel.getDragFrame();
    }

    @Override
    public void addListener(final Runnable a_ValueListener)
    {
        m_ObservableValueModel.addListener(a_ValueListener);
    }

    final ObservableValueModel m_ObservableValueModel;

    final MenuBarControl m_MenuBarControl;

    final String m_Key;

    final PublishOptions m_PublishOptions;
}
