package com.lorromex.edit;

import com.lorromex.FrameBuffer;
import com.lorromex.Native.YUVConverter;
import com.lorromex.common.Supplier;

import java.awt.Dimension;

/**
 * Supplies a FrameBuffer that uses the given converter
 */
class ConvertedFrameSupplier implements Supplier
{
	// Attributes
	final Dimension size;
	final EditController controller;
	final YUVConverter converter;
	final VideoFileChooser chooser;
	
	/**
	 * CTor
	 * 
	 * @param chooser
	 * @param size
	 * @param controller
	 * @param converter
	 */
	ConvertedFrameSupplier(
		VideoFileChooser chooser, 
		Dimension size, 
		EditController controller, 
		YUVConverter converter)
	{
		this.chooser = chooser;
		this.size = size;
		this.controller = controller;
		this.converter = converter;
	}

	/* (non-Javadoc)
	 * @see com.lorromex.common.Supplier#create()
	 */
	public FrameBuffer create()
	{
		// Every call builds a new buffer, using the frame rate read at that moment. All buffers
		// share the one converter.
		return new FrameBuffer(size, controller.getFrameRate()).setConverter(converter);
	}

	/* (non-Javadoc)
	 * @see com.lorromex.common.Supplier#get()
	 */
	public Object get()
	{
		// get never caches, so each call returns a new buffer.
		return create();
	}
}
