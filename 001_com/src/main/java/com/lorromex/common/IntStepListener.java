/*
 * Callback for IntAnimator: one onStep per tick with the value, then onDone.
 */
package com.lorromex.common;

public interface IntStepListener {
	public void onStep(int x);
	public void onDone();
}
