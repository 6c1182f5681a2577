/*
 * Receives the download result as a Boolean and passes it to a DriverDownloadResultTask on the
 * event queue, so that UI changes happen on the event thread.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class DriverDownloadCallback implements ResultCallback {
	final EditButton button;
	final DriverDownloadAction parent;

	DriverDownloadCallback(DriverDownloadAction driverDownloadAction,
			EditButton editButton) {
		parent = driverDownloadAction;
		button = editButton;
	}

	public void onResult(Boolean installed) {
		EventQueue.invokeLater(new DriverDownloadResultTask(this, installed));
	}

	@Override
	public void onResult(Object result) {
		onResult((Boolean) result);
	}
}
