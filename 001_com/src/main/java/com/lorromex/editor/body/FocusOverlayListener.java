/*
 * When an overlay's edit button is activated while it holds focus, this looks up that overlay's
 * OverlayEdit and queues a FocusRetryTask to move focus into its edit window.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.display.EditButtonListener;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.tools.OverlayEdit;

import javax.swing.SwingUtilities;

class FocusOverlayListener implements EditButtonListener
{
	final Overlay	overlay;
	final Edit2Body	body;

	FocusOverlayListener( Edit2Body body, Overlay overlay )
	{
		this.body = body;
		this.overlay = overlay;
	}

	@Override
	public void onActivate( EditButton item )
	{
		OverlayEdit oe = com.lorromex.editor.body.Edit2Body.getOverlayEdit( body, overlay );
		if( item.isFocusOwner() )
			SwingUtilities.invokeLater( new FocusRetryTask( this, oe ) );
	}
}
