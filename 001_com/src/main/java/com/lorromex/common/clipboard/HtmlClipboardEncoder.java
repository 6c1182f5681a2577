package com.lorromex.common.clipboard;

import java.nio.charset.StandardCharsets;

/**
 * Encodes an HTML fragment in the Windows clipboard's CF_HTML format: a header of byte offsets,
 * then the document with the fragment between StartFragment and EndFragment comments, in UTF-8.
 */
public class HtmlClipboardEncoder {
	private static final String HEADER = "Version:0.9\r\nStartHTML:%010d\r\nEndHTML:%010d\r\n"
			+ "StartFragment:%010d\r\nEndFragment:%010d\r\n";
	private static final String PREFIX = "<html><body>\r\n<!--StartFragment-->";
	private static final String SUFFIX = "<!--EndFragment-->\r\n</body></html>";

	public static byte[] encode(String html) {
		final byte[] fragment = html.getBytes(StandardCharsets.UTF_8);
		// Every number has ten digits, so the header length doesn't depend on the values.
		final int headerLength = String.format(HEADER, 0, 0, 0, 0).length();
		final int startHtml = headerLength;
		final int startFragment = startHtml + PREFIX.length();
		final int endFragment = startFragment + fragment.length;
		final int endHtml = endFragment + SUFFIX.length();
		final String header = String.format(HEADER, startHtml, endHtml, startFragment, endFragment);
		final byte[] result = new byte[endHtml + 1];
		int pos = copy(header.getBytes(StandardCharsets.US_ASCII), result, 0);
		pos = copy(PREFIX.getBytes(StandardCharsets.US_ASCII), result, pos);
		pos = copy(fragment, result, pos);
		copy(SUFFIX.getBytes(StandardCharsets.US_ASCII), result, pos);
		// The last byte stays 0: the clipboard data ends with a NUL.
		return result;
	}

	private static int copy(byte[] src, byte[] dest, int pos) {
		System.arraycopy(src, 0, dest, pos, src.length);
		return pos + src.length;
	}
}
