/*
 * Passed to openFloatingWindow by TooltipShowTask. It sets the body's suppressed flag, then clears
 * it 3000 ms later through TooltipResetTask.
 */
package com.lorromex.editor.body;

import com.lorromex.common.DelayedRunner;

class TooltipDismissTask implements Runnable
{
	final TooltipShowTask outer;

	TooltipDismissTask( TooltipShowTask outer )
	{
		this.outer = outer;
	}

	@Override
	public void run()
	{
		outer.outer.saveTask.body.suppressed = true;
		DelayedRunner.runAfterDelay( 3000, new TooltipResetTask( this ) );
	}
}
