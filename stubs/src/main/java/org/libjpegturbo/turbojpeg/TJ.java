package org.libjpegturbo.turbojpeg;

/**
 * Stand-in for the turbojpeg binding's constants and sizes (org.libjpegturbo.turbojpeg).
 */
public final class TJ {

	private TJ() {
	}

	/**
	 * The largest JPEG that an image of this size can give: every pixel stored whole in three
	 * bytes, plus room for the headers.
	 */
	public static int bufSize(int width, int height, int subsamp) {
		return width * height * 3 + 2048;
	}
}
