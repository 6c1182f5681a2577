package com.lorromex.edit;

import com.lorromex.Native.YUVConverter;
import com.lorromex.common.ValueSink;

/**
 * Forwards values, releasing the converter before forwarding the boolean value
 */
class ConvertingPositionListener implements ValueSink 
{
	// Delegate
	final ValueSink delegate;
	final YUVConverter converter;
	final VideoFileChooser chooser;

	/**
	 * CTor
	 * 
	 * @param chooser
	 * @param delegate
	 * @param converter
	 */
	ConvertingPositionListener(
		VideoFileChooser chooser,
		ValueSink delegate, 
		YUVConverter converter)
	{
		this.chooser = chooser;
		this.delegate = delegate;
		this.converter = converter;
	}

	/* (non-Javadoc)
	 * @see com.lorromex.common.ValueSink#onLongValue(long)
	 */
	public void onLongValue(long value)
	{
		// Long values pass through without touching the converter.
		delegate.onLongValue(value);
	}

	/* (non-Javadoc)
	 * @see com.lorromex.common.ValueSink#onBooleanValue(boolean)
	 */
	public void onBooleanValue(boolean value)
	{
		// The converter is released before the delegate sees the value, for true and false alike.
		converter.release();
		delegate.onBooleanValue(value);
	}
}
