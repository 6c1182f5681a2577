/*
 * Handles the answer to the speech-to-text retry prompt. It logs the result and, only on a
 * positive answer, asks the body to check speech availability again.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.editor.ResultHandler;

class SpeechRetryListener implements ResultHandler
{
	final SpeechToTextCallback	outer;

	SpeechRetryListener( SpeechToTextCallback outer )
	{
		this.outer = outer;
	}

	@Override
	public void handleResult( boolean success )
	{
		Logger3.info( (Object) ( "Result from speech to text retry prompt: " + success ) );
		if( success )
			outer.body.checkSpeechAvailability();
	}
}
