/*
 * Chooses which tooltip follows preview setup. If new-feature tooltips are enabled and the music
 * preference is still 0, it queues TooltipShowTask with localized HTML. Otherwise, when a name
 * field exists and after-create text is configured, it queues AfterCreateTooltipTask.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppSettings;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.editor.Editor;

import java.awt.EventQueue;

class MusicTooltipTask implements Runnable
{
	final SaveCheckTask saveTask;

	MusicTooltipTask( SaveCheckTask saveTask )
	{
		this.saveTask = saveTask;
	}

	@Override
	public void run()
	{
		final String newfeature_prefix = "edit2MusicNewFeatureTooltipShown";
		// A missing preference defaults to 0, the value that means the tooltip was not shown yet.
		if( AppSettings.isNewFeatureTooltipEnabled() &&
		        ((Long) Editor.getPrefs().get( newfeature_prefix, (Object) Long.valueOf( 0 ) )).longValue() == 0 )
		{
			String content =
			        saveTask.body.properties.findText( "edit2.music.menu", "newfeature.tooltip.html" );
			if( null != content )
			{
				Logger3.info( (Object) "Showing new features tooltip." );
				java.awt.EventQueue.invokeLater( new TooltipShowTask( this, content ) );
			}
			// This returns even when no content was found, so in this case the after-create
			// tooltip is not queued.
			return;
		}
		if( null != saveTask.body.nameField )
		{
			// LOCATION is filled from the editor location, and null is the default when the key is
			// missing, in which case nothing is queued.
			String tip = saveTask.body.properties.getTextOr( saveTask.body.configPrefix,
			                                                 "tooltip.aftercreate",
			                                                 (String) null,
			                                                 FormUtils.asMap( "LOCATION", Editor.getLocation() ) );
			if( null != tip )
				java.awt.EventQueue.invokeLater( new AfterCreateTooltipTask( this, tip ) );
		}
	}
}
