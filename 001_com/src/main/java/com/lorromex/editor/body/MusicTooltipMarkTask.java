/*
 * Queued by TooltipShowTask with the time the new-feature tooltip opened. It restores the body's
 * state: suppression off, auto-play on, and the busy timer restarted.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.editor.Editor;

class MusicTooltipMarkTask implements Runnable
{
	final long startTime;
	final TooltipShowTask outer;

	MusicTooltipMarkTask( TooltipShowTask outer, long startTime )
	{
		this.outer = outer;
		this.startTime = startTime;
	}

	@Override
	public void run()
	{
		// only remember the tooltip as shown if it stayed open for a while
		if( System.currentTimeMillis() - startTime > 2000 )
		{
			Logger3.info( (Object) "Marking we showed music tooltip for new recording." );
			// A non-zero stored time is what MusicTooltipTask reads as already shown. Example:
			// opened at 10000 and run at 12500 is 2500 ms, so it is saved.
			Editor.getPrefs().put( "edit2MusicNewFeatureTooltipShown",
			                       Long.valueOf( System.currentTimeMillis() ) ).save();
		}
		outer.outer.saveTask.body.suppressed = false;
		outer.outer.saveTask.body.autoPlayEnabled = true;
		outer.outer.saveTask.body.busyTimer.restart();
	}
}
