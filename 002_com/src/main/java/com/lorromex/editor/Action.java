/*
 * Single-method command with no arguments or result, run through ActionRunnable.
 */
package com.lorromex.editor;

public interface Action
{
	void perform();
}
