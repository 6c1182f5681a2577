/*
 * Adapts the captions body to PlayerControl. It stores the sink the player reports to, forwards
 * seeks and time conversion to the body and its edit session, and applies selection moves through
 * the item's ValueStore. It reports not playing and a speed of zero, and several operations do
 * nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ToolItem;
import com.lorromex.edit.ItemDescriptor;
import com.lorromex.edit.PlayerControl;
import com.lorromex.edit.ValueStore;
import com.lorromex.editor.Editor;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

class CaptionsEditListener implements PlayerControl
{
	final Edit2CaptionsBody body;

	CaptionsEditListener( Edit2CaptionsBody body )
	{
		this.body = body;
	}

	@Override
	public void addListener( ValueSink listener )
	{
		// Only one sink is kept; a later call replaces the earlier listener.
		body.positionSink = listener;
	}

	@Override
	public void play() {
		body.seekToStart();
	}

	@Override
	public void pause()
	{
		body.hideTooltip();
	}

	@Override
	public void seek( long timeMs, boolean wasPlaying ) {
		body.seekTo( timeMs, wasPlaying );
	}

	@Override
	public long toFrameTime( long time ) { return body.editSession.convertTime( time ); }

	/**
	 * Precondition: item must be a ValueStore, or the cast throws ClassCastException.
	 */
	@Override
	public boolean moveSelection( TimeSpan item, long offset, long prevTime, boolean ctrlDown )
	{ return ( (ValueStore) item ).applyRange( offset, prevTime, ctrlDown ); }

	@Override
	public boolean isPlaying() { return false; }

	@Override
	public void setSpeed( float speed, boolean log ) {}

	@Override
	public float getSpeed() { return 0.0f; }

	/**
	 * Selecting an item applies its range at the current body position, with a previous time of 0
	 * and Ctrl not held.
	 */
	@Override
	public void selectItem( TimeSpan item ) { moveSelection( item, body.position, 0, false ); }

	@Override
	public void addItem( ItemDescriptor item ) {}

	@Override
	public void setItemBounds( ToolItem item, Rectangle bounds ) {}

	/**
	 * Escape closes the split window whenever the event is unconsumed. Only while playing is the
	 * event also consumed and the tooltip hidden, which hides it from later handlers.
	 */
	@Override
	public void handleKey( KeyEvent e )
	{
		if(e.isConsumed()) return;
		if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
			body.closeSplitWindow();
		if( body.isPlaying() )
		{
			if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
			{
				e.consume();
				body.hideTooltip();
				return;
			}
		}
	}

	@Override
	public BufferedImage getFrame() {
		return Editor.getBackgroundImage();
	}

	@Override
	public void reset() {}
}
