package com.lorromex.edit.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeRefresher implements PropertyChangeListener
{
    final EditValueButton button;

    PropertyChangeRefresher(EditValueButton button)
    {
        this.button = button;
    }

    /**
     * Any property change, whatever its name, triggers a refresh, and updateValue always gets
     * false.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // update the button right away on a property change
        button.updateValue(false);
    }
}
