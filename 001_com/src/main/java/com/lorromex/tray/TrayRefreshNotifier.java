/*
 * When applied, calls every callback in TrayUi.listeners with null. The list is cast to
 * CopyOnWriteArrayList, so the loop walks a snapshot that listeners added or removed meanwhile do
 * not alter. An exception from one callback ends the loop.
 */
package com.lorromex.tray;

import com.lorromex.common.ActionCallback;

import java.util.concurrent.CopyOnWriteArrayList;

class TrayRefreshNotifier implements ActionCallback {

    final TrayUi trayUi;

    TrayRefreshNotifier(TrayUi trayUi) {
        this.trayUi = trayUi;
    }

    public Void notifyListeners(Void ignore) {
        for (ActionCallback listener : (CopyOnWriteArrayList<ActionCallback>) trayUi.listeners) {
            listener.apply(null);
        }
        return null;
    }

    @Override
    public Object apply(Object arg) {
        return this.notifyListeners((Void)arg);
    }
}
