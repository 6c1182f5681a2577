/*
 * A display listener typed by the state S, with no members of its own.
 */
package com.lorromex.display;

public interface StateHandler<S> extends DisplayListener<S> {
}
