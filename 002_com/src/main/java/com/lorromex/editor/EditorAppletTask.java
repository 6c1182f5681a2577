package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;

/**
 * Runs an applet and blocks the running thread until an event sets a done state or the thread is
 * interrupted.
 */
public abstract class EditorAppletTask extends BaseEditorTask {

	AppletLoader applet;
	AppletParamNames paramNames;	
	private AppletReadyListener listener;
	
	public EditorAppletTask (AppletSettings args, AppletParamNames command) {
		this(args, "CaptureApplet", command);
	}

	public EditorAppletTask (AppletSettings args, String appletClass, AppletParamNames command) {
		paramNames = command;
		args.removeParam(AppletParamNames.doPlayback);
		args.setParam(command, command.name());
		applet = new AppletLoader(args, appletClass);
	}
	
	public EditorAppletTask (AppletSettings args, String appletClass, AppletReadyListener listener) {
		this.listener = listener;
		args.removeParam(AppletParamNames.doPlayback);
		applet = new AppletLoader(args, appletClass);
	}

	protected abstract void handleCommand (String command, String... args);
	
	@Override
	public void onEvent(String name, String ... args) {
		handleCommand(name, args);
		// Wakes run() only once handleCommand has set a done state other than none; any other
		// event leaves it waiting.
		if(getDoneState() != EditorTask.DoneState.none) {
			// If there's state then we allow to complete.
			synchronized (this) {
				notify();
			}
		}
	}
	
	@Override
	public void run() {
		try {
			applet.startApplet();
			
			if(listener != null) {
				listener.onAppletLoaded(applet.getApplet());
			}
			synchronized (this) {
				try {
					// Woken by onEvent once a done state is set; an interrupt marks the task as
					// interrupted.
					while (getDoneState() == EditorTask.DoneState.none) {
						wait();
					}
				} catch (InterruptedException inE) {
					Log.info("Interrupted while waiting for applet task: " + paramNames);
					this.doneState = EditorTask.DoneState.interrupted;
				}				
			}
			applet.stopApplet();
		} catch (Exception ex) {
			doneState = EditorTask.DoneState.failed;
			Log.error("Failed to run applet.", ex);
		}
		// Cleared after every run, whether or not it failed.
		applet = null;
	}
}
