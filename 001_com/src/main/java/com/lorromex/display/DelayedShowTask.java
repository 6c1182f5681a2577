/*
 * Shows the drag handler's preview window again when a delayed run fires after a drag.
 */
package com.lorromex.display;

class DelayedShowTask implements Runnable {

    DelayedShowTask(PreviewDragHandler parent) { record = parent; }

    final PreviewDragHandler record;

    @Override
    public void run() {
        record.preview.setVisible2(true);
    }

}
