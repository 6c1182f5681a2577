package com.lorromex;

/**
 * The Readiness of a scripted audio line under the name the demo capture gives it: isDone is true
 * while the line may deliver its data.
 */
public interface DoneCheck extends Readiness {
	boolean isDone();

	default boolean isReady() {
		return isDone();
	}
}
