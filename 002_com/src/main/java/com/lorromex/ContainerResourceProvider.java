/*
 * Answers every resource request, whatever the name, with a binary MIME type and a new stream
 * reading the encoder's audio source.
 */
package com.lorromex;

import com.lorromex.common.ResourceProvider;

import java.io.InputStream;

class ContainerResourceProvider
	implements ResourceProvider
{

	ContainerResourceProvider(Mp4Encoder container)
	{
		this.container = container;
	}

	public String getMimeType(String name)
	{
		return "application/binary";
	}

	public InputStream openResource(String name)
	{
		return new SourceInputStream(container.audioSource);
	}

	final Mp4Encoder container;
}
