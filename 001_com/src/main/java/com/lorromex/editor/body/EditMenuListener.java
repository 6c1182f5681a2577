/*
 * Menu-bar rules for the edit body. Overlay floats are hidden before any menu opens, and the
 * volume tool is enabled only when the volume control's model is. The add-overlay entry and the
 * tool- entries are handled here.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

class EditMenuListener extends DefaultMenuBarListener
{
	final Edit2Body	body;

	EditMenuListener( Edit2Body body )
	{
		this.body = body;
	}

	@Override
	public boolean isItemEnabled( String name )
	{
		if( name.equalsIgnoreCase( "tool-volume" ) )
			return body.volumeControl.getModel().isEnabled();
		return true;
	}

	@Override
	public boolean canOpen( MenuBarControl menu )
	{
		body.hideOverlayFloats();
		return true;
	}

	/**
	 * show-add-overlay is matched ignoring case, but the tool- prefix is case-sensitive. A tool is
	 * selected before onToolChanged is told, and any other id returns false.
	 */
	@Override
	public boolean canSelectItem( MenuBarControl menu, String id )
	{
		if( id.equalsIgnoreCase( "show-add-overlay" ) )
		{
			com.lorromex.editor.body.Edit2Body.addOverlay( body, body.getVolumeOverlay() );
			return true;
		}
		if( id.startsWith( "tool-" ) )
		{
			com.lorromex.editor.body.Edit2Body.selectTool( body, id );
			com.lorromex.editor.body.Edit2Body.onToolChanged( body, id );
			return true;
		}
		return false;
	}
}
