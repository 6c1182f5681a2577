/*
 * When run, starts a named worker thread that executes a ScreenShotExporter built on this task, so
 * run returns without waiting for the export.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ThreadUtils;

class ScreenShotTask implements Runnable {
	@Override
	public void run() {
		Runnable r = new ScreenShotExporter(this);
		ThreadUtils.startThread("ScreenShotWorker", r);
	}

    ScreenShotTask(ScreenShotCommand command, String s) {
        context = command;
        kind = s;
    }

    final ScreenShotCommand context;
    final String kind;
}
