/*
 * Puts a warning badge on the timeline's captions menu item by installing a CaptionBadgePainter
 * with the configured image; if the item is absent, nothing happens.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ToolItem;

import java.awt.image.BufferedImage;

class CaptionsWarningTask implements Runnable
{
	final Edit2PreviewBody body;

	CaptionsWarningTask( Edit2PreviewBody body )
	{
		this.body = body;
	}

	@Override
	public void run()
	{
		ToolItem tbi = body.timeline.findItem( "item.captionsmenu" );
		if( null != tbi )
		{
			BufferedImage img = body.properties.getImageResource( body.configPrefix, "captions.warning.img" );
			tbi.setDecorator( new CaptionBadgePainter( this, img ) );
		}
	}
}
