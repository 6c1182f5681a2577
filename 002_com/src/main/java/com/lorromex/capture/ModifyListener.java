/*
 * Relays each listed modification to a script callback as name, start, length, path and size
 * strings, without the flag. Once listing ends it sends a bare callback, whatever the success
 * value.
 */
package com.lorromex.capture;

import com.lorromex.modify.task.ModListListener;

class ModifyListener implements ModListListener {
    final CaptureApplet applet;
    final String id;

    ModifyListener(CaptureApplet applet, String id) {
        this.applet = applet;
        this.id = id;
    }

    public void addMod(String name, long startMS, long lenMS, String path, long size, boolean flag) {
        applet.m_jsCallBack.call(id, new String[]{name, String.valueOf(startMS), String.valueOf(lenMS), path, String.valueOf(size)});
    }

    public void listed(boolean success) {
        applet.m_jsCallBack.call(id);
    }
}
