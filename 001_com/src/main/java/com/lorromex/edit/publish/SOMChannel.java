package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.FFmpegEncoder.Quality;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.edit.display.ComponentValueField;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.SimpleValueModel;
import com.lorromex.edit.display.ValueModel;
import com.lorromex.modify.ModSelections;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import com.lorromex.editor.EditorDisplayProperties;

/**
 * The SOM channel publish action. It assembles the form and the inputs
 * the user may need to enter for the video upload.
 */
public class SOMChannel extends SOM
{
	/**
	 * Channel IDs starting with this prefix make isChannelUpload true, which routes
	 * createUploadTask to CustomSiteUploadTask.
	 */
	private static String channelPrefix = "uc_";

	private ValueModel nameField;
	private ValueModel emailField;

	String sessionId;

	/**
	 * Construct a SOM channel publisher.
	 */
	public SOMChannel()
	{
		// Initialize parent
		super(PublishType.somChannelUpload);

		// Establish the custom popup form control providers
		nameControl = new SimpleValueModel(null);
		emailControl = new SimpleValueModel(null);
		searchableControl = new SimpleValueModel(SOM.Searchable.phonly);
		qualityControl = new SimpleValueModel(FFmpegEncoder.Quality.Normal);
	}

	/**
	 * Sets the session after construction.
	 */
	public void setSession(String session)
	{
		this.sessionId = session;
	}

	/**
	 * Whether a channel ID is found in the state or in the display properties.
	 */
	public boolean hasUploadState()
	{
		// True when the ID sits in either store; applyOptions checks the two separately to choose
		// between restoring and saving.
		return hasChannelId() || hasStoredChannelId();
	}

	/**
	 * Return the channel label or a default string if no label is available.
	 */
	public String getChannelLabel()
	{
		String val = getUploadStateValue(SOMSiteUploadStateName.channelName);
		return val != null ? val : "Channel";
	}

	/**
	 * Return the recording label or a default string if no label is available.
	 */
	public String getRecordingLabel()
	{
		String val = getUploadStateValue(SOMSiteUploadStateName.recordingName);
		return val != null ? val : "Upload to " + "CHANNEL_NAME";
	}

	/**
	 * Return a value from either the display props or the state properties file.
	 */
	private String getUploadStateValue(SOMSiteUploadStateName stateName)
	{
		String val = stateName.getProp(displayProperties);
		// Display properties win; state is read only when the property is absent.
		return val != null ? val : (String)getState((BasePublisher.StateName)stateName, (Object)null);
	}

	/**
	 * After this is called, we either run the runnable if all required fields
	 * are filled or we focus the first empty required field and fall out.
	 */
	@Override
	public void setUnloadRunnable(Runnable runnable)
	{
		// Checked in order name, email, title; the short-circuit means only the first empty field
		// gets focus, and the runnable runs only when none is empty.
		if (requireFieldValue(nameField, SOMSiteUploadStateName.nameLabel) ||
			requireFieldValue(emailField, SOMSiteUploadStateName.emailLabel) ||
			requireFieldValue(titleControl, SOMSiteUploadStateName.titleLabel))
		{
			return;
		}
		runnable.run();
	}

	/**
	 * Checks if the form has a required field for the field or value input
	 * and causes that form component to grab focus from the user for the first one found.
	 */
	private boolean requireFieldValue(ValueModel field, SOMSiteUploadStateName requiredLabel)
	{
		// Plain value models and a missing session never block unloading; without setSession no
		// field is required.
		if (field == null || !(field instanceof ComponentValueField) || sessionId == null)
			return false;

		// If we require a value and the value is not set, go set focus.
		if (field.getDragFrame() != null && !((String)field.getDragFrame()).trim().isEmpty())
			return false;

		// Focus this field.
		EventQueue.invokeLater(new FocusSetupTask(this, field, requiredLabel));
		// A null or whitespace-only value counts as empty; focus is set later on the event queue.
		return true;
	}

	/**
	 * Channel uploads need no login step, so the callback always gets true.
	 */
	@Override
	public void ensureLoggedIn(ResultCallback cb)
	{
		// Always consider the task logged in.
		cb.onResult(true);
	}

	/**
	 * Text components added by registerField; cleared at each applyOptions so only the current
	 * form's fields remain.
	 */
	List focusComponents = new ArrayList();

	@Override
	public void applyOptions(PublishOptions options)
	{
		// Start with a clean slate.
		focusComponents.clear();

		// Restore the upload state into the display properties if they lack it,
		// otherwise save it into the state if state is persisted.
		if (hasChannelId() && !hasStoredChannelId())
			restoreUploadState();
		else if (isPersistingState())
		{
			// If state has a channel ID but display properties don't, state is copied into
			// properties; otherwise properties are copied into state unless persistence is off.
			saveUploadState();
		}

		// Read after any restore above so a restored recording ID is used.
		recordingId = SOMSiteUploadStateName.recordingId.getProp(displayProperties);
		if (SOMSiteUploadStateName.channelName.hasProp(displayProperties))
			options.addHeader("header");
		if (SOMSiteUploadStateName.nameLabel.hasProp(displayProperties))
		{
			addNameField(options);
			registerField(nameField);
		}
		if (SOMSiteUploadStateName.emailLabel.hasProp(displayProperties))
		{
			addEmailField(options);
			registerField(emailField);
		}
		// If we don't have a label, use the preset value to make sure we don't get prompted.
		String defaultTitle = SOMSiteUploadStateName.titleValue.getProp(displayProperties);
		if (SOMSiteUploadStateName.titleLabel.hasProp(displayProperties))
		{
			// Does it have a title value.
			if (defaultTitle != null)
				addTitleFieldWithDefault(options, null, defaultTitle);
			else
				addTitleField(options, null);
			// The cast in setFieldColumns requires the title control to wrap a JTextField.
			setFieldColumns(titleControl);
			registerField(titleControl);
		}
		else
		{
			if (defaultTitle == null || defaultTitle.isEmpty()) {
				defaultTitle = "Screencast";
			}
			// No title field is shown, so a preset or "Screencast" title is used and the user is
			// never prompted; an empty preset also falls back.
			titleControl = new SimpleValueModel(defaultTitle);
		}
		// Remember the description area, if there is one.
		JTextArea desc = null;
		if (SOMSiteUploadStateName.descLabel.hasProp(displayProperties))
		{
			addDescription(options, null, false);
			// Assumes addDescription made a ComponentValueField wrapping a JTextArea.
			desc = (JTextArea)((ComponentValueField)descriptionControl).getComponent();
			desc.setRows(5);
			registerField(descriptionControl);
			descriptionArea = desc;
		}
		else
			descriptionControl = new SimpleValueModel("");

		// Built from display properties after any restore; ID and name may each be null.
		channelControl = new SimpleValueModel(new SOM.SOMChannel(
				SOMSiteUploadStateName.channelId.getProp(displayProperties),
				SOMSiteUploadStateName.channelName.getProp(displayProperties)));

		// Deferred to the event queue, after the form fields above are added.
		EventQueue.invokeLater(new SiteRefreshTask(this));
	}

	/**
	 * Whether a channel ID is stored in the state.
	 */
	private boolean hasChannelId()
	{
		return getState(SOMSiteUploadStateName.channelId, (String)null) != null;
	}

	/**
	 * Whether a channel ID is set in the display properties.
	 */
	public boolean hasStoredChannelId()
	{
		return SOMSiteUploadStateName.channelId.hasProp(displayProperties);
	}

	/**
	 * Whether the upload state should be saved for the recording; true unless configured otherwise.
	 */
	public boolean isPersistingState()
	{
		// A missing property counts as "true"; case is ignored, so "TRUE" persists while "false"
		// or "yes" does not.
		return SOMSiteUploadStateName.persistUploadState.getPropOrDefault(displayProperties, "true")
			.equalsIgnoreCase("true");
	}

	/**
	 * Whether the channel ID in the display properties starts with the channel prefix.
	 */
	public boolean isChannelUpload()
	{
		String channelId = SOMSiteUploadStateName.channelId.getProp(displayProperties);
		// A missing ID is never a channel upload.
		return channelId != null && channelId.startsWith(channelPrefix);
	}

	/**
	 * Will restore upload data for this recording from the state into the display properties.
	 */
	private void restoreUploadState()
	{
		// Every name is copied, so a name with no state value gets null, which setProp turns into
		// removing that property.
		for (SOMSiteUploadStateName name: SOMSiteUploadStateName.values())
		{
			String val = (String)getState(name, (String)null);
			name.setProp(displayProperties, val);
		}
	}

	/**
	 * Used to save the upload state from the display properties to the state.
	 */
	private void saveUploadState()
	{
		Logger3.debug( "Saving upload state for this recording");
		for (SOMSiteUploadStateName name: SOMSiteUploadStateName.values())
		{
			// onSuccessExit is never written to state, though restore still copies whatever state
			// holds for it.
			if (name == SOMSiteUploadStateName.onSuccessExit)
				continue;
			// Null property values are stored as they are.
			setState(name, name.getProp(displayProperties));
		}
	}


	private JTextArea descriptionArea;


	/**
	 * Add a name field using either a remembered value from a prior task or pre-set preference value or blank.
	 */
	private void addNameField(PublishOptions options)
	{
		// The remembered state value takes precedence; the nameValue property is only the
		// fallback, and both absent gives null.
		String defaultName =
			(String)getState(SOMSiteStateName.name, SOMSiteUploadStateName.nameValue.getProp(displayProperties));
		nameField = options.addTextField("name", defaultName);
		setFieldColumns(nameField);
		// Binds the field to the same state entry its default was read from.
		bindControl(SOMSiteStateName.name, nameField);
	}

	/**
	 * Add an email field using either a remembered value from a prior task or pre-set preference value or blank.
	 */
	private void addEmailField(PublishOptions options)
	{
		String defaultEmail =
			(String)getState(SOMSiteStateName.email, SOMSiteUploadStateName.emailValue.getProp(displayProperties));
		emailField = options.addTextField("email", defaultEmail);
		setFieldColumns(emailField);
		// Same precedence as the name field: remembered email first, then the emailValue property.
		bindControl(SOMSiteStateName.email, emailField);
	}

	/**
	 * Used to set the size of a field.
	 */
	private void setFieldColumns(ValueModel vm)
	{
		((JTextField)((ComponentValueField)vm).getComponent()).setColumns(18);
	}

	/**
	 * Focus the given field.
	 */
	boolean focusField(ValueModel field)
	{
		if (field == null || !(field instanceof ComponentValueField))
			return false;

		ComponentValueField sfield = (ComponentValueField)field;

		// The cast requires the component to be a JTextField.
		Component comp = (JTextField)sfield.getComponent();
		SOMKeyboardFocusManager.focusComponent(comp);
		return true;
	}

	/**
	 * Register this field and attach focus and mouse listeners to it.
	 */
	private void registerField(ValueModel field)
	{
		JTextComponent comp = (JTextComponent)((ComponentValueField)field).getComponent();
		// Kept so the form's fields can be reached as a group; cleared on every applyOptions.
		focusComponents.add(comp);
		// Set it to not focusable so it can't grab focus by itself.
		FormUtils.styleField(comp);
		comp.setFocusable(false);
		comp.addFocusListener(new TextFocusListener(this));
		comp.addMouseListener(new TextFocusClickListener(this, comp));
	}


	private String recordingId;

	/**
	 * @see com.lorromex.edit.publish.BasePublisher#createUploadTask(com.lorromex.modify.ModSelections,
	 *      com.lorromex.common.TimeSpan)
	 */
	@Override
	public PublishTask2 createUploadTask(ModSelections selections, TimeSpan timeSpan )
	{
		// If it's not a channel upload, let the parent create the upload task.
		if (!isChannelUpload())
			return super.createUploadTask(selections, timeSpan);

		// Quality comes from qualityControl, which the constructor starts at Normal.
		return new CustomSiteUploadTask( this, (String)titleControl.getDragFrame(),
				(FFmpegEncoder.Quality)qualityControl.getDragFrame(), getDefaultFilename(), type, displayProperties, userData,
				selections.getCurrentUndoPoint().getId(), timeSpan );
	}

	/**
	 * Return the selected captions to bake in.
	 */
	@Override
	protected List getSelectedCaptions()
	{
		return super.getSelectedCaptions();
	}

	/**
	 * Preparation doesn't do anything for SOMChannel.
	 * @see com.lorromex.edit.publish.SOM#onPrepare()
	 */
	@Override
	protected void onPrepare()
	{
	}

	/**
	 * Return the user session from the display properties, or the channel ID if there is none.
	 */
	@Override
	protected String getSession()
	{
		// userSession is preferred; the channel ID is the fallback.
		String val = SOMSiteUploadStateName.userSession.getProp(displayProperties);
		if (val != null)
			return val;
		return SOMSiteUploadStateName.channelId.getProp(displayProperties);
	}

	/**
	 * Return the user session from the display properties, or the channel ID if there is none.
	 */
	@Override
	protected String getAccountId()
	{
		String val = SOMSiteUploadStateName.userSession.getProp(displayProperties);
		if (val != null)
			return val;
		return SOMSiteUploadStateName.channelId.getProp(displayProperties);
	}

	@Override
	protected Map getExtraInfo()
	{
		// Mark the upload as a channel upload.
		return FormUtils.toMap("isChannelUpload", "1");
	}

	@Override
	protected String getRecordingId()
	{
		// Set in applyOptions; null before it runs or when the property is absent.
		return recordingId;
	}

    // Channel upload settings kept in the display properties.
    static enum SOMSiteUploadStateName implements BasePublisher.StateName
    {
    	// Channel upload options.
    	nameValue("upload.name.value"), emailValue("upload.email.value"),
    	nameLabel("upload.name.label"), emailLabel("upload.email.label"),
    	descLabel("upload.description.label"),
    	titleLabel("upload.title.label"), titleValue("upload.title.value"),
    	channelId("upload.channel.id"), channelName("upload.channel.name"),
    	recordingName("upload.channel.recname"),
    	headerHtml("upload.header.html"),
    	onSuccessMsg("upload.onsuccess"), onSuccessAction("upload.onexit"),
    	onSuccessExit("upload.exit"), recordingId("upload.recording.id"),
    	userSession("upload.user.session"), onSuccessShowLink("upload.showlink"),
    	persistUploadState("upload.persist.state"),
    	// Custom upload options.
    	customUploadUrl("upload.custom.url"),
    	customUploadSuccessUrl("upload.custom.result.url"),
    	customUploadImgPrefix("upload.custom.img"),
    	customUploadHeaderPrefix("upload.custom.headervalue"),
    	customUploadMethod("upload.custom.method"),
    	customUploadWidth("upload.custom.width");

    	/**
    	 * Each property name is a section and a key split at the last dot, e.g. "upload.channel.id"
    	 * reads key "id" from section "upload.channel".
    	 */
    	SOMSiteUploadStateName(String propName)
    	{
    		this.propName = propName;
    	}

    	/**
    	 * Get a ChannelUpload property value from the given display properties
    	 * or return the given default if no value can be found.
    	 */
    	String getPropOrDefault(EditorDisplayProperties dp, String def)
    	{
    		String value = getProp(dp);
    		return value == null ? def : value;
    	}

    	/**
    	 * Get a ChannelUpload property value from the given display properties.
    	 */
    	String getProp(EditorDisplayProperties displayProps)
    	{
    		// The part before the last dot is the section, the rest the key.
    		int dot = propName.lastIndexOf('.');
    		// Every constant here contains a dot; a name without one would make substring throw.
    		return displayProps.getPropertyValue(propName.substring(0, dot),
    				propName.substring(dot + 1));
    	}

    	List getPropList(EditorDisplayProperties displayProps)
    	{
    		List ret = new ArrayList();
    		// Reads the whole propName as section with keys "1", "2", ... up to the first missing one,
    		// so a gap ends the list: with "2" absent, "3" is never read.
    		int i = 1;  // Lists start at 1
    		String val = null;
    		while ((val = displayProps.getPropertyValue(propName, Integer.valueOf(i++).toString())) != null)
    			ret.add(val);
    		return ret;
    	}

    	/**
    	 * Set a ChannelUpload property value in the given display properties.
    	 * Passing null will remove the property value for this name.
    	 */
    	void setProp(EditorDisplayProperties dp, String val)
    	{
    		// Channel upload props are stored as som.*.<propName>
    		String name = "som.*." + propName;
    		Logger3.debug("Updating channel upload settings: " + name + " = " + val);
    		// Null removes the property, so restoring an absent state value clears it.
    		if (val == null)
    			dp.removeProperty(name);
    		else
    			dp.setProperty(name, val);
    	}

    	/**
    	 * Check to see if these display properties have a value assigned to this argument.
    	 */
    	boolean hasProp(EditorDisplayProperties dp)
    	{
    		// An empty string counts as present; only null is absent.
    		return getProp(dp) != null;
    	}

    	/**
    	 * @see BasePublisher.StateName#isCaptionState()
    	 */
    	@Override
    	public boolean isCaptionState() { return true; }

    	/**
    	 * @see BasePublisher.StateName#getStateType()
    	 */
    	@Override
    	public BasePublisher.StateName.Type getStateType() { return BasePublisher.StateName.Type.recordingOnly; }

    	private String propName;
    }

    // Used to remember the user's name and email input.
    static enum SOMSiteStateName implements BasePublisher.StateName
    {
    	/**
    	 * Both entries have type both, unlike the upload names, which are recordingOnly.
    	 */
    	name, email;
    	/**
    	 * @see BasePublisher.StateName#isCaptionState()
    	 */
    	@Override
    	public boolean isCaptionState() { return true; }

    	/**
    	 * @see BasePublisher.StateName#getStateType()
    	 */
    	@Override
    	public BasePublisher.StateName.Type getStateType() { return BasePublisher.StateName.Type.both; }
    }
}
