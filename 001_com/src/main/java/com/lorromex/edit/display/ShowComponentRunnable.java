/*
 * Empties the panel and makes the field visible before calling notifyIfChanged, so the model reads
 * the real text rather than null. It then places the field in the centre and the button to the
 * east, and queues a separate focus request.
 */
package com.lorromex.edit.display;

import java.awt.EventQueue;

class ShowComponentRunnable implements Runnable {
    final ShowComponentAction parent;

    ShowComponentRunnable(ShowComponentAction parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.panel.removeAll();

        this.parent.field.setVisible(true);

        this.parent.model.notifyIfChanged();
        this.parent.panel.add(this.parent.field, "Center");
        this.parent.panel.add(this.parent.button, "East");

        EventQueue.invokeLater(new FocusFieldRunnable(this));
    }
}
