/*
 * Publisher for Vimeo uploads, built on AccountPublisher, with logins through VimeoAccountManager.
 * applyOptions adds the title, description, privacy, password, tags, cursor, caption and quality
 * fields in that order, binding privacy, password and tags to saved state. setUnloadRunnable and
 * createUploadTask read those fields, so applyOptions must run first. createUploadTask copies
 * every field into a VimeoUploadTask. With no account, ensureLoggedIn queues a VimeoRefreshTask on
 * the event thread.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder.Quality;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.ToggleComponentField;
import com.lorromex.edit.display.ValueModel;
import com.lorromex.edit.display.ValueSettable;
import com.lorromex.modify.ModSelections;
import com.lorromex.oauth.AccountRegistry;
import com.lorromex.oauth.VimeoAccountManager;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Arrays;

public class Vimeo extends AccountPublisher {
	private ValueModel tagsField;
	ValueSettable privacyField;
	ToggleComponentField passwordField;

	public Vimeo() {
		super(PublishType.vimeoUpload);
	}

	@Override
	public void ensureLoggedIn(ResultCallback callback) {
		if(getAccountId() == null) {
			// The callback goes to VimeoRefreshTask and is answered later, from the event thread.
			EventQueue.invokeLater(new VimeoRefreshTask(this, callback));
		} else {
			// When already logged in, answers true at once, on the calling thread.
			callback.onResult(true);
		}
	}

	@Override
	protected AccountRegistry getSession() {
		return VimeoAccountManager.getInstance();
	}

	@Override
	public boolean isAvailable() {
		// Also available when VimeoAccountManager has a saved account, even if the base check
		// fails.
		return super.isAvailable() || VimeoAccountManager.getInstance().hasSavedAccount();
	}

	@Override
	public void applyOptions(PublishOptions options) {
		addTitleField(options, null);
		addDescriptionField(options, null);
		applyPrivacyOption(options);
		applyPasswordOption(options);
		applyTagsOption(options);
		addCursorOption(options);
		addCaptionOptions(options);
		addQualityOption(options);
	}

	private void applyTagsOption(PublishOptions options) {
		tagsField = options.addTextField("tags", (String)getState(VimeoStateName.tags, null), false, null);
		bindControl(VimeoStateName.tags, tagsField);
	}

	private void applyPrivacyOption(PublishOptions options) {
		// Defaults to anybody when no privacy was saved.
		privacyField = options.addChoiceField("privacy", (VimeoPrivacy)getState(VimeoStateName.privacy, VimeoPrivacy.anybody), Arrays.asList(VimeoPrivacy.values()));
		// Privacy is bound through a VimeoStateAccessor, unlike tags and password, which bind
		// their fields directly.
		bindControl(VimeoStateName.privacy, new VimeoStateAccessor(this));
	}

	private void applyPasswordOption(PublishOptions options) {
		passwordField = options.addTextField("password", (String)getState(VimeoStateName.password, null), false, null);
		bindControl(VimeoStateName.password, passwordField);
		final Component pic = passwordField.getComponent();
		// PrivacyWatcher is given the password component and listens to its property changes.
		pic.addPropertyChangeListener(new PrivacyWatcher(this, pic));
	}

	@Override
	public void setUnloadRunnable(Runnable doUnload) {
		// A password-protected video needs a non-empty password before going on
		if(((VimeoPrivacy)privacyField.getValue()).name().equals(VimeoPrivacy.password.name())) {
			String password = (String)passwordField.getValue();
			if(password == null || password.isEmpty()) {
				return;
			}
		}
        doUnload.run();
	}

	@Override
	public PublishTask2 createUploadTask(ModSelections selections, TimeSpan timeSpan) {
		// Passes the current title, quality, account and the id of the selections' current undo
		// point. The later assignments fill the fields the constructor does not take.
		VimeoUploadTask vimeoUploadTask = new VimeoUploadTask((String)titleControl.getValue(), (Quality)qualityControl.getValue(), getAccountId(), type, displayProperties, userData, selections.getCurrentUndoPoint().getId(), timeSpan);
		vimeoUploadTask.setCaptions(getSelectedCaption());
		vimeoUploadTask.title = (String)titleControl.getValue();
		vimeoUploadTask.privacy = (VimeoPrivacy)privacyField.getValue();
		vimeoUploadTask.password = (String)passwordField.getValue();
		vimeoUploadTask.description = (String)descriptionControl.getValue();
		vimeoUploadTask.tags = (String)tagsField.getValue();
		return vimeoUploadTask;
	}

	/**
	 * toString returns the display text, so the choice list shows, for example, "People with
	 * password" for the password constant.
	 */
	public enum VimeoPrivacy {
		anybody("Anyone"),
		nobody("Me"),
		contacts("People I follow"),
		users("People I choose"),
		password("People with password"),
		disable("Hide from Vimeo.com");

		String display;

		VimeoPrivacy(String buildString) {
			this.display = buildString;
		}

		@Override // java.lang.Enum, java.lang.Object
		public String toString() {
			return this.display;
		}
	}

	enum VimeoStateName implements BasePublisher.StateName {
		tags,
		password,
		privacy;

		@Override // com.lorromex.edit.publish.BasePublisher.StateName
		public boolean isCaptionState() {
			// Each of the three states counts as caption state.
			return true;
		}

		@Override // com.lorromex.edit.publish.BasePublisher.StateName
		public BasePublisher.StateName.Type getStateType() {
			// password is stored as recordingOnly; tags and privacy use both.
			return this == password ? BasePublisher.StateName.Type.recordingOnly : BasePublisher.StateName.Type.both;
		}
	}
}
