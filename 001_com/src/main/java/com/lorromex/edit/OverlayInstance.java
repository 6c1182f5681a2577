package com.lorromex.edit;

import com.lorromex.common.UniqueIds;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.EditorDisplayProperties;

import java.io.Serializable;

/**
 * This is an instance of overlay used for selections
 */
public class OverlayInstance implements Serializable
{
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;

	// Id of the overlay style
	private long m_overlayStyleId = -1L;
	
	// Type of the overlay instance
	private Overlay.Type m_type;
	
	// Id of the overlay instance
	private long m_id;
	
	// Id of the parent
	private long m_parentId;
	
	// Determine deletion
	private boolean m_deleted;

	// Locked overlays can't be moved or resized
	private boolean m_locked;

	
	/**
	 * CTor
	 * 
	 * @param type
	 * @param parentId
	 */
	public OverlayInstance(Overlay.Type type, long parentId)
	{
		// A new id is taken on every construction; deserialized instances keep their stored id
		// because it is not transient.
		m_id = UniqueIds.nextId();
		m_parentId = parentId;
		m_type = type;
	}
	
	/**
	 * Return description
	 * 
	 * @param properties
	 */
	public String describe(EditorDisplayProperties properties)
	{
		// The type name is passed as the argument of the description text.
		return properties.getText("edit2.overlay.type.desc",m_type.name());
	}
	
	/**
	 * Returns the id of the instance
	 */
	public long getId()
	{
		return m_id;
	}
	
	/**
	 * Returns the id of the parent
	 */
	public long getParentId()
	{
		return m_parentId;
	}
	
	/**
	 * Returns the type of the OverlayInstance
	 */
	public Overlay.Type getType()
	{
		return m_type;
	}
	
	/**
	 * Returns true if deleted
	 */
	public boolean isDeleted()
	{
		return m_deleted;
	}
	
	/**
	 * Sets the delete member
	 */
	public void setDeleted(boolean deleted)
	{
		m_deleted = deleted;
	}
	
	public boolean isLocked()
	{
		return m_locked;
	}

	public void setLocked(boolean locked)
	{
		m_locked = locked;
	}

	/**
	 * Returns the id of the overlay style
	 */
	public long getOverlayStyleId()
	{
		// Remains -1 until setOverlayStyleId is called.
		return m_overlayStyleId;
	}
	
	/**
	 * Sets the overlay style id
	 * 
	 * @param overlayStyleId
	 */
	public void setOverlayStyleId(long overlayStyleId)
	{
		m_overlayStyleId = overlayStyleId;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		// The deleted flag is not included in this text.
		return "OverlayInstance{" +
			"m_type=" + m_type +
			", m_id=" + m_id +
			", m_parentId=" + m_parentId +
			", m_overlayStyleId=" + m_overlayStyleId +
			'}';
	}
}
