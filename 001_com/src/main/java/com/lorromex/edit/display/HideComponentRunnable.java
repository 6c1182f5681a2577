/*
 * Hides the field before calling notifyIfChanged, so the model sees its text as null and reports
 * the change. It then empties the panel and puts the button alone in the centre.
 */
package com.lorromex.edit.display;

class HideComponentRunnable implements Runnable {
    final HideComponentAction parent;

    HideComponentRunnable(HideComponentAction parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.field.setVisible(false);

        this.parent.model.notifyIfChanged();
        this.parent.panel.removeAll();
        this.parent.panel.add(this.parent.button, "Center");
    }
}
