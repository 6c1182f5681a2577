package com.lorromex.editor.body;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import com.lorromex.userdata.LocationObject;

/**
 * A change of the entry's recording redraws the library's buttons.
 */
class ObjectListener implements PropertyChangeListener {
    final RecordingsBody body;
    final LocationObject lo;

    ObjectListener(RecordingsBody body, LocationObject lo) {
        this.body = body;
        this.lo = lo;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        java.awt.EventQueue.invokeLater(new ScheduledRefresh(body, false));
    }
}
