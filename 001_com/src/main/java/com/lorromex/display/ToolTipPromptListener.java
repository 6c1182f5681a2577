/*
 * Result callback that stores a Boolean result as the button's tool-tip prompt flag, then has the
 * button refresh its tool tip.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

class ToolTipPromptListener implements ResultCallback {

	final EditButton button;
	
	ToolTipPromptListener(EditButton button)
	{
		this.button = button;
	}

    public void applyPrompt(Boolean newValue)
    {
        button.m_toolTipIsPrompt = newValue;
        button.updateToolTip();
    }

    @Override
    public void onResult(Object result) {
        applyPrompt((Boolean) result);
    }

}
