/*
 * A plain holder for a transition's start, duration in ms, effect name and fill colour, which is
 * black by default.
 */
package com.lorromex.modify;

import java.awt.Color;

public class TransitionSettings {
	long startMS, durationMS;
	String transitionName;
	Color fillColor = Color.BLACK;
}
