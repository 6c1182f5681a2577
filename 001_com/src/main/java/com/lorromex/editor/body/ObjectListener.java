package com.lorromex.editor.body;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import com.lorromex.userdata.LocationObject;

/**
 * When the mapper sets the entry's recording on the button, the library's buttons are redrawn.
 * It listens to that one property only: other property changes of the button (added to a panel,
 * focus, rollover) happen during every load and would make the library load without end.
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
