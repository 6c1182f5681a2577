/*
 * Swing Timer listener that moves a float array toward target values over a fixed number of ticks.
 * Each of the first steps ticks adds increments to values in place and passes that same array to
 * the listener. The next tick sends endValues, calls onDone, stops the timer and sets finished, so
 * any later tick does nothing.
 */
package com.lorromex.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class FloatArrayAnimator implements ActionListener {
	final FloatStepListener listener;
	final int steps;
	final int length;
	final float[] endValues;
	final float[] values;
	final float[] increments;
	final Timer timer;

	int step;
	boolean finished;

	FloatArrayAnimator(int steps, int length, float[] values, float[] increments, FloatStepListener listener, float[] endValues, Timer timer) {
		this.steps = steps;
		this.length = length;
		this.values = values;
		this.increments = increments;
		this.listener = listener;
		this.endValues = endValues;
		this.timer = timer;

		this.step = 0;
	}

	public void actionPerformed(ActionEvent event) {
		if (finished) {
			return;
		}

		if (step < steps) {
			for (var i = 0; i < length; ++i) {
				values[i] += increments[i];
			}

			listener.onStep(values);
		} else {
			// Sending endValues instead of values makes the last reported state exact despite
			// rounding accumulated by the float additions.
			listener.onStep(endValues);
			listener.onDone();
			timer.stop();
			finished = true;
		}

		++step;
	}
}
