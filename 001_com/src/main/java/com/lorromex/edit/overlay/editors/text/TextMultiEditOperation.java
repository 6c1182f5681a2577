/*
 * Kinds of multi-step rich text edits, each carrying the name used for its undo entry.
 */
package com.lorromex.edit.overlay.editors.text;

enum TextMultiEditOperation
{
	Type("rich_text_type"),
	Resize("rich_text_resize"),
	ChangeAttributes("rich_text_attributes");
	
	String m_undoName;
	TextMultiEditOperation(String undoName)
	{
		m_undoName = undoName;
	}
	
	public String getUndoName()
	{
		return m_undoName;
	}
}
