package com.lorromex;

/**
 * Hears of the audio line a capture opens (see IndexListener), under the name the overlay editor
 * gives it.
 */
public interface AudioLineListener extends IndexListener {
}
