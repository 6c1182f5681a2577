package com.lorromex.editor;

/**
 * Sends the feedback form the global "somfeedback" link showed (see FeedbackSender).
 */
class FeedbackSubmitter extends FeedbackSender {

	FeedbackSubmitter(ThreadedActionListener listener) {
		super(listener.view);
	}
}
