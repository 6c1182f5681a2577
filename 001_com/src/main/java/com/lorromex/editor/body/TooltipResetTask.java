/*
 * Clears the body's suppressed flag, ending the 3000 ms period started by TooltipDismissTask.
 */
package com.lorromex.editor.body;

class TooltipResetTask implements Runnable
{
	final TooltipDismissTask outer;

	TooltipResetTask( TooltipDismissTask outer )
	{
		this.outer = outer;
	}

	@Override
	public void run()
	{
		outer.outer.outer.saveTask.body.suppressed = false;
	}
}
