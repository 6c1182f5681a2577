package com.lorromex.edit.publish;

import com.lorromex.common.Logger3;
import com.lorromex.editor.EditorDisplayProperties;

import java.util.ArrayList;
import java.util.List;

// Channel upload settings kept in the display properties.
enum SOMChannel$SOMSiteUploadStateName implements BasePublisher$StateName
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
	SOMChannel$SOMSiteUploadStateName(String propName)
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
	 * @see BasePublisher$StateName#isCaptionState()
	 */
	@Override
	public boolean isCaptionState() { return true; }

	/**
	 * @see BasePublisher$StateName#getStateType()
	 */
	@Override
	public BasePublisher$StateName$Type getStateType() { return BasePublisher$StateName$Type.recordingOnly; }

	private String propName;
}
