/*
 * Swing Timer listener that steps an int from start by a fixed increment. For the first steps
 * ticks it adds increment and reports the new value. The following tick reports endValue, calls
 * onDone and stops the timer, so the listener gets steps + 1 onStep calls.
 */
package com.lorromex.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class IntAnimator implements ActionListener {
	final IntStepListener listener;
	final int start;
	final int steps;
	final int increment;
	final int endValue;
	final Timer timer;

	int current;
	int step;
	boolean finished;

	IntAnimator(int start, int steps, int increment, IntStepListener listener, int endValue, Timer timer) {
		this.start = start;
		this.steps = steps;
		this.increment = increment;
		this.listener = listener;
		this.endValue = endValue;
		this.timer = timer;

		this.step = 0;
		this.current = start;
	}

	public void actionPerformed(ActionEvent event) {
		if (finished) {
			return;
		}

		if (step < steps) {
			current += increment;
			listener.onStep(current);
		} else {
			// With start 0, increment 10 and steps 3, the reports are 10, 20, 30 and then
			// endValue.
			listener.onStep(endValue);
			listener.onDone();
			timer.stop();
			finished = true;
		}

		++step;
	}
}
