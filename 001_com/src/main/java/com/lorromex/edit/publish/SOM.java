package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.common.FileUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.SimpleValueModel;
import com.lorromex.edit.display.ValueModel;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.gui.OAuthPanel;
import com.lorromex.editor.gui.TextHandler;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.Recording;

import java.awt.EventQueue;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Publisher for uploads to the company's site. The upload goes to the signed-in site account,
 * optionally into one of its channels, with a chosen searchability. Before the upload starts the
 * site is asked for the account's time limit.
 */
public class SOM extends BasePublisher {

	/**
	 * Upload without a channel.
	 */
	public static final SOMChannel noChannel = new SOMChannel(null, "None");

	/**
	 * The value an option shows as "no value".
	 */
	public static final Object NO_VALUE = noChannel;

	/**
	 * Who can find the uploaded video; the value is the one the site takes.
	 */
	public static enum Searchable {
		unlisted(0), phonly(1), everyone(2);

		private final int value;

		Searchable(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * A channel of the site account; owner is set for a channel shared by another user.
	 */
	public static class SOMChannel implements Serializable {
		private static final long serialVersionUID = 1L;

		public final String id;
		public final String name;
		public final String owner;

		public SOMChannel(String id, String name) {
			this(id, name, null);
		}

		public SOMChannel(String id, String name, String owner) {
			this.id = id;
			this.name = name;
			this.owner = owner;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof SOMChannel && Objects.equals(id, ((SOMChannel) o).id);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(id);
		}

		/**
		 * Menus show the channel by its name.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Choices remembered for the next upload.
	 */
	static enum SOMStateName implements BasePublisher.StateName {
		channel, searchable;

		@Override
		public boolean isCaptionState() {
			return false;
		}

		@Override
		public BasePublisher.StateName.Type getStateType() {
			return BasePublisher.StateName.Type.both;
		}
	}

	protected ValueModel nameControl;
	protected ValueModel emailControl;
	protected ValueModel searchableControl;
	protected ValueModel channelControl;

	/** The channels offered; the channel browser fills the choice itself. */
	List channels = new ArrayList();
	PublishWindow window;
	/** The upload waiting for the time limit check. */
	Runnable pendingAction;
	boolean cancelled;

	public SOM() {
		this(PublishType.somUpload);
	}

	protected SOM(PublishType type) {
		super(type);
		channelControl = new SimpleValueModel(noChannel);
		searchableControl = new SimpleValueModel(Searchable.phonly);
		channels.add(noChannel);
	}

	/**
	 * A publish of the whole span of a recording with the default title, to no channel, for quick
	 * sharing.
	 */
	public static SomPublish createPublish(EditorDisplayProperties properties, Recording recording, TimeSpan span) {
		SOM som = new SOM();
		som.setProperties(properties);
		som.setLocation(recording);
		String accountId = som.getAccountId();
		SomPublish publish = new SomPublish(recording.getName(), FFmpegEncoder.Quality.Normal, accountId,
			PublishType.somUpload, properties, recording, 0L, span);
		publish.session = som.getSession();
		publish.channel = noChannel;
		publish.searchable = Searchable.phonly;
		publish.extraParams = som.getExtraInfo();
		return publish;
	}

	@Override
	public void setObserver(PublishWindow owner) {
		super.setObserver(owner);
		window = owner;
	}

	@Override
	public boolean isAvailable() {
		return EditorDisplayProperties.isHostedUploadEnabled();
	}

	@Override
	public void ensureLoggedIn(ResultCallback callback) {
		EventQueue.invokeLater(new PublishTask(this, callback));
	}

	/**
	 * Runs then once a site account is there: at once when one is, else when the sign-in panel
	 * (the other services' one: its browser sign-in keeps the account) closes, signed in or not.
	 */
	void requestLogin(Runnable then) {
		if (getAccountId() != null) {
			then.run();
			return;
		}
		TextHandler closed = account -> {
			EventQueue.invokeLater(then);
			Alerts.hidePanel();
		};
		Alerts.showPanel(new OAuthPanel(displayProperties, type.getActionType(), SomAccountManager.getInstance(), closed)
			.getPanel(), then);
	}

	/**
	 * The first signed-in site account, or null.
	 */
	protected String getAccountId() {
		List accounts = SomAccountManager.getInstance().getAccounts();
		String last = (String) Editor.getPrefs().get("lastUploadAccount." + type, (Object) null);
		if (last != null && accounts.contains(last)) {
			return last;
		}
		return accounts.isEmpty() ? null : (String) accounts.get(0);
	}

	/**
	 * The site session of the account.
	 */
	protected String getSession() {
		return SomAccountManager.getInstance().getSessionForId(getAccountId());
	}

	protected Map getExtraInfo() {
		return new HashMap();
	}

	/**
	 * A site recording to mark as ready; plain uploads have none.
	 */
	protected String getRecordingId() {
		return null;
	}

	protected String getDefaultFilename() {
		return FileUtils.sanitizeFileName(session.getBaseName());
	}

	@Override
	public void applyOptions(PublishOptions options) {
		addTitleField(options, null);
		addDescriptionField(options, null);
		channelControl = options.addListOption("channel", getState(SOMStateName.channel, noChannel), new ChannelPicker(this));
		bindControl(SOMStateName.channel, channelControl);
		searchableControl = options.addChoice("searchableAt", getState(SOMStateName.searchable, Searchable.phonly),
			Arrays.asList(Searchable.values()));
		bindControl(SOMStateName.searchable, searchableControl);
		addCursorOption(options);
		addCaptionOptions(options);
		addQualityOption(options);
	}

	/**
	 * Keeps the upload until the site confirms the video fits the account's time limit.
	 */
	@Override
	public void setUnloadRunnable(Runnable runnable) {
		pendingAction = runnable;
		onPrepare();
	}

	/**
	 * Asks the site for the account's time limit; TimeLimitChecker then runs the pending upload
	 * or tells the user why not.
	 */
	protected void onPrepare() {
		cancelled = false;
		window.setBusy(true);
		SomAccountManager.getInstance().requestUploadSettings(getSession(), new TimeLimitChecker(this, pendingAction));
	}

	@Override
	public void reset() {
		cancelled = true;
		pendingAction = null;
	}

	@Override
	public PublishTask2 createUploadTask(ModSelections selections, TimeSpan timeSpan) {
		SomPublish publish = new SomPublish((String) titleControl.getDragFrame(),
			(FFmpegEncoder.Quality) qualityControl.getDragFrame(), getAccountId(), type, displayProperties, userData,
			selections.getCurrentUndoPoint().getId(), timeSpan);
		publish.description = descriptionControl == null ? null : (String) descriptionControl.getDragFrame();
		publish.session = getSession();
		Object channel = channelControl.getDragFrame();
		publish.channel = channel instanceof SOMChannel ? (SOMChannel) channel : noChannel;
		publish.searchable = (Searchable) searchableControl.getDragFrame();
		publish.customUser = nameControl == null ? null : (String) nameControl.getDragFrame();
		publish.recordingId = getRecordingId();
		publish.extraParams = getExtraInfo();
		publish.tags = getSelectedCaptions();
		return publish;
	}
}
