/*
 * Button action for the screen-recording permission dialog. It takes the dialog off always-on-top,
 * tries a one-pixel capture with Robot, and runs MacScreenRecordPermission's window test. Only
 * when that test leaves captureSucceeded true is the shared dialog hidden, disposed and set to
 * null.
 */
package com.lorromex.editor;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class PermissionTestAction extends AbstractAction {
	/**
	 * Takes a tiny screen capture so the app gets into the screen recording permission list.
	 */
	@Override
	public void actionPerformed(ActionEvent evt){
		MacScreenRecordPermission.permissionDialog.setAlwaysOnTop(false);
		try {
			Robot  robot  = new Robot();
			Rectangle rectangle = new Rectangle(0,0,1,1);
			robot.createScreenCapture(rectangle);
		} catch (AWTException e) {
			// A Robot that fails to start is only logged; the window test below still runs.
			MacScreenRecordPermission.log.error("Failed while trying to do robot to get us in the permission list.", e);
		}
		MacScreenRecordPermission.runWindowTest();
		if(MacScreenRecordPermission.captureSucceeded){
			MacScreenRecordPermission.permissionDialog.setVisible(false);
			MacScreenRecordPermission.permissionDialog.dispose();
			MacScreenRecordPermission.permissionDialog = null;
		}
	}
}
