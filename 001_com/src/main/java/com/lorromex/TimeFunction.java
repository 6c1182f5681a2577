package com.lorromex;

/**
 * Gives the stream that starts at a time in milliseconds.
 */
public interface TimeFunction extends TimedValueSource {
}
