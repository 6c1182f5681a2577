/*
 * Callback handed an InputStream through consume, for the implementer to read.
 */
package com.lorromex;

import java.io.InputStream;

public interface StreamConsumer
{

	public abstract void consume(InputStream in);
}
