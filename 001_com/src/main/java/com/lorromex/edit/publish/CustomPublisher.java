/*
 * Publishes through a CustomPublish class named in AppSettings and loaded at run time.
 * applyOptions loads an instance and puts the component it creates into the options panel.
 * setUnloadRunnable marks the session busy and starts a proxy check whose listener may lead to
 * prepareUpload2, which asks the custom code to prepare an upload. The availability result is
 * cached in a static field.
 */
package com.lorromex.edit.publish;

import com.lorromex.CustomPublish;
import com.lorromex.common.AppSettings;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.ProxyChecker;
import com.lorromex.editor.SecureInstantiator;
import com.lorromex.modify.ModSelections;

import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CustomPublisher extends BasePublisher {
	Map sharedState;
	CustomPublish.CustomUploader uploader;
	String className;
	Runnable onComplete;
	private CustomPublish customPublish;
	private JComponent panel;
	private static Boolean customEnabled;
	
	public static boolean isCustomPublisherAvailable() {
		// The result is cached after the first call, so a later change to the settings is not
		// seen.
		if (customEnabled != null) {
			return customEnabled;
		}
		String customClassName = getCustomClassName();
		if (customClassName == null) {
			customEnabled = false;
			return false;
		}
		try {
			// The class must exist and implement CustomPublish; a missing class counts as
			// unavailable rather than as an error.
			Class customClass = Class.forName(customClassName);
			customEnabled = CustomPublish.class.isAssignableFrom(customClass);
		} catch (ClassNotFoundException e) {
			customEnabled = false;
		}
		return customEnabled;
	}
	
	public JComponent getPanel() {
		return panel;
	}
	public CustomPublisher() {
		super(PublishType.customUpload);
		// Empty immutable map until it is replaced.
		sharedState = Collections.emptyMap();
	}
	@Override
	public boolean isAvailable() {
		return true;
	}
	@Override
	public void applyOptions(PublishOptions tabs) {
		customPublish = loadCustomPublish();
		Logger3.info((Object) "CUSTOM calling create(...)");
		panel = customPublish.create(createApplication());
		// Made non-opaque so the options panel background shows through.
		if (panel instanceof JPanel) {
			((JPanel) panel).setOpaque(false);
		}
		Logger3.info((Object) "CUSTOM setting UI");
		tabs.setCustomComponent(panel);
	}
	@Override
	public void setUnloadRunnable(Runnable unload) {
		// The session is marked busy before the asynchronous proxy check starts; unload is passed
		// on to the listener.
		session.setBusy(true);
		Logger3.info((Object) "CUSTOM Checking proxy...");
		ProxyChecker.startCheck(new ProxyCheckListener(this, unload));
	}
	void prepareUpload2(Runnable unload) {
        final CustomUploadInfo uploadInfo = new CustomUploadInfo(this);
        Logger3.info((Object) "CUSTOM calling prepareUpload(...)");
        customPublish.prepareUpload(uploadInfo, new PrepareCallback(this, unload));
    }
	@Override
	public PublishTask2 createUploadTask(ModSelections selections, TimeSpan expectedRecordingTimeRange) {
		return new CustomUploadTask(this, displayProperties, userData, selections, expectedRecordingTimeRange);
	}
	@Override
	public void reset() {
		// Runs onComplete if one has been set.
		if (onComplete != null) {
			onComplete.run();
		}
	}
	private CustomPublish.Application createApplication() {
		return new CustomPublishApplication(this);
	}
	private static CustomPublish loadCustomPublish() {
		String customClassName = getCustomClassName();
		try {
			Logger3.info((Object) ("Loading " + customClassName + " class"));
			// Any failure, including an Error, shows an alert, is logged and is rethrown as a
			// RuntimeException, so applyOptions fails too.
			return (CustomPublish) SecureInstantiator.createInstance(customClassName, true);
		} catch (Throwable e) {
			Alerts.showAlert("Failed to load " + customClassName + " class");
			Logger3.error("Failed to load " + customClassName + " class", e);
			throw new RuntimeException("Failed to load " + customClassName + " class.", e);
		}
	}
	private static String getCustomClassName() {
		return AppSettings.getCustomPublishClass();
	}
	@Override
	public void ensureLoggedIn(ResultCallback callback) {
		// There is no login step: the callback is told of success right away.
		callback.onResult(true);
	}

}
