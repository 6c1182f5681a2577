/*
 * Sets the display state back to the state saved before a failed apply; the parent runnable is
 * held but not read.
 */
package com.lorromex.editor;

import com.lorromex.editor.EditorDisplayProperties.State;

class EditorStateRevertRunnable implements Runnable
{
	final State state;
	final EditorStateApplyRunnable parent;
	EditorStateRevertRunnable(EditorStateApplyRunnable apr, final State olds)
	{
		parent = apr;
		state = olds;
	}
	
	@Override
	public void run()
	{
		Editor.displayProperties.setState( state );
	}
}
