/*
 * Property listener that recomputes the sidebar width on any property change event, whatever
 * property or value it reports.
 */
package com.lorromex.editor.body;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditorPropertyListener implements PropertyChangeListener
{
    final Edit2Body body;
    EditorPropertyListener(Edit2Body body)
    {
        this.body = body;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        body.updateSidebarWidth();
    }
}
