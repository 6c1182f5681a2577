/*
 * Confirmation callback: a true answer discards the recording and resets the recorder, and for an
 * item of type "CancelButton" (compared ignoring case) also stops recording; a false answer does
 * nothing.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

class ConfirmDialogCallback implements ResultCallback {

	final CancelHandler handler;
	final ToolItem item;

	ConfirmDialogCallback(CancelHandler cancelHandler, ToolItem control_item)
    {
        super();
        handler = cancelHandler;
        item = control_item;
	}
	
	public void handleResult(Boolean b)
    {
        if(!b.booleanValue())
        {
            return;
        } else
        {
            handler.controlFrame.recorder.discard();
            handler.controlFrame.resetRecorder();
            if(item.getType().equalsIgnoreCase("CancelButton"))
                handler.controlFrame.stopRecordingSafely();
            return;
        }
    }
	@Override
	public void onResult(Object result)
    {
        // The cast means a non-Boolean result throws ClassCastException, and a null one a
        // NullPointerException in handleResult.
        handleResult((Boolean)result);
    }
}
