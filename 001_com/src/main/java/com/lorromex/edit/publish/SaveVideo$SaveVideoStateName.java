package com.lorromex.edit.publish;

enum SaveVideo$SaveVideoStateName implements BasePublisher$StateName
{
	/**
	 * Filename and folder are kept per recording, the recent folder list per editor, and the save
	 * type in both.
	 */
	filename(BasePublisher$StateName$Type.recordingOnly), folder(BasePublisher$StateName$Type.recordingOnly),
	savetype(BasePublisher$StateName$Type.both), folders(BasePublisher$StateName$Type.editorOnly);

	@Override
	public boolean isCaptionState() { return true; }

	@Override
	public BasePublisher$StateName$Type getStateType() { return m_type; }

	private BasePublisher$StateName$Type m_type;

	SaveVideo$SaveVideoStateName(BasePublisher$StateName$Type type) { m_type = type; }
}
