package com.lorromex.edit.publish;

enum SaveVideo$SaveType
{
	/**
	 * The lowercase constant names double as the file suffix; display names label the save type.
	 */
	mp4("MP4"), avi("AVI"), flv("FLV"), gif("GIF");

	final String getDisplayName() { return m_display; }

	private String m_display;

	SaveVideo$SaveType(String display)
	{
		m_display = display;
	}
}
