package com.lorromex.display;

import com.lorromex.common.ResultCallback;

class RunOnTrueListener implements ResultCallback {

	final Runnable action;
	final EditButton button;
	
	/*
	 * A ResultCallback that will run the specified action if the provided result has a case-insensitive "true"
	 */
	RunOnTrueListener(EditButton button, Runnable action)
	{
		this.button = button;
		this.action = action;
	}

    public void runIfTrue(String result)
    {
        // Case-insensitive, so "TRUE" also runs the action. The result must not be null.
        if(result.equalsIgnoreCase("true"))
        {
            action.run();
        }
    }

	@Override
	public void onResult(Object result) {
		// The result must be a String, or the cast fails.
		runIfTrue((String)result);
	}
}
