package com.lorromex.edit.publish;

// Used to remember the user's name and email input.
enum SOMChannel$SOMSiteStateName implements BasePublisher$StateName
{
	/**
	 * Both entries have type both, unlike the upload names, which are recordingOnly.
	 */
	name, email;
	/**
	 * @see BasePublisher$StateName#isCaptionState()
	 */
	@Override
	public boolean isCaptionState() { return true; }

	/**
	 * @see BasePublisher$StateName#getStateType()
	 */
	@Override
	public BasePublisher$StateName$Type getStateType() { return BasePublisher$StateName$Type.both; }
}
