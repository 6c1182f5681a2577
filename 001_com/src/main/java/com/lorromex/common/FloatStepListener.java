/*
 * Callback for FloatArrayAnimator: onStep receives the value array each tick, then onDone.
 */
package com.lorromex.common;

public interface FloatStepListener {
	public void onStep(float[] xs);
	public void onDone();
}
