/*
 * Predicate callback that reports a ButtonLink as active only when both its selected flag and its
 * pressed flag are true. The argument must be a ButtonLink.
 */
package com.lorromex.tray;

import com.lorromex.common.ActionCallback;
import com.lorromex.display.ButtonLink;

class TrayActiveDisplayFilter implements ActionCallback {

    final TrayUi trayUi;

    TrayActiveDisplayFilter(TrayUi trayUi) {
        this.trayUi = trayUi;
    }

    public Boolean isActiveDisplay(ButtonLink button) {
        return button.selected && button.pressed;
    }

    @Override
    public Object apply(Object arg) {
        return isActiveDisplay((ButtonLink)arg);
    }
}
