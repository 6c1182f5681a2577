/*
 * Queued when the resize menu opens. It installs ResizeValueSupplier as the menu's keep-open
 * getter, tying that answer to the size input's focus.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.MenuBarControl;

class ResizeMenuTask implements Runnable {

    final MenuBarControl control;
    final ResizeMenuListener parent;

    ResizeMenuTask(ResizeMenuListener parent, MenuBarControl control) {
        super();
        this.parent = parent;
        this.control = control;
	}

    @Override
    public void run() {
        control.getMenuControl().setKeepOpenGetter(new ResizeValueSupplier(this));
    }
}
