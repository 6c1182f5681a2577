package com.lorromex;

/**
 * A playable with no frames.
 */
public class EmptyPlayable extends EmptyFrameSource {
}
