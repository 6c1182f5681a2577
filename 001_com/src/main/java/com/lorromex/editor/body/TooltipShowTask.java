/*
 * Shows the new-feature tooltip in a floating window at the body's new-feature bounds, after
 * hiding any open floating window and turning auto-play off. It then registers
 * MusicTooltipMarkTask with the time it opened.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;

class TooltipShowTask implements Runnable
{
	final String tooltipText;
	final MusicTooltipTask	outer;

	TooltipShowTask( MusicTooltipTask outer, String tooltipText )
	{
		this.outer = outer;
		this.tooltipText = tooltipText;
	}

	@Override
	public void run()
	{
		if( null != outer.saveTask.body.floatingWindow )
		{
			outer.saveTask.body.floatingWindow.setVisible( false );
			outer.saveTask.body.autoPlayEnabled = false;
		}
		// The time is taken here, so MusicTooltipMarkTask measures how long the tooltip stayed
		// open from this point.
		long now = System.currentTimeMillis();
		// While an alert is active, nothing is opened or registered, so the preference stays 0 and
		// the tooltip can be offered again.
		if( Alerts.isAlertActive() )
			return;
		Editor.getWindowManager().openFloatingWindow( tooltipText, null, outer.saveTask.body.getNewFeatureBounds(), 100, null,
		                               new TooltipDismissTask( this ) );
		Editor.getWindowManager().addRunnable( new MusicTooltipMarkTask( this, now ) );
	}
}
