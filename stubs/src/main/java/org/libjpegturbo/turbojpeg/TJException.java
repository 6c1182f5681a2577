package org.libjpegturbo.turbojpeg;

import java.io.IOException;

/**
 * Stand-in for the turbojpeg binding's error (org.libjpegturbo.turbojpeg), for the JPEG codec that
 * this folder replaces with the JDK's ImageIO.
 */
public class TJException extends IOException {
	public TJException(String message) {
		super(message);
	}

	public TJException(String message, Throwable cause) {
		super(message, cause);
	}
}
