/*
 * Interface for an encoder that is started with a temp directory, type, duration, frame size and
 * progress sink, and that exposes its output file.
 */
package com.lorromex.common.encoder;

import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;

import java.awt.Dimension;
import java.io.File;

public interface Encoder {

	public void start(TmpDir tmp, String type, long duration, Dimension dimension, ValueSink progressSink);

	public void finish();
	
	public void setOutputName(String newOutputName);

	public File getOutputFile();

}
