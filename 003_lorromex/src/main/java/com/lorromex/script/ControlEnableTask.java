/*
 * Runnable that re-enables the index field of the owning panel's parent when it runs.
 */
package com.lorromex.script;

class ControlEnableTask implements Runnable
{
	final ControlPanel owner;
	
    ControlEnableTask(ControlPanel c)
    {
        owner = c;
    }

    public void run()
    {
        owner.parent.indexField.setEnabled(true);
    }
}
