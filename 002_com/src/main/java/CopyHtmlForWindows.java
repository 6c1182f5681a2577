import sun.awt.windows.WDataTransferer;

public class CopyHtmlForWindows {

	/**
	 * Uses a fixed notice as the plain-text version, so a paste into a text-only target tells the
	 * user to paste as rich formatting.
	 */
	public static void toClipBoard(String html) {
		toClipBoard(html,
				"[HTML in clipboard you must paste as \"Rich formatting\" when composing an email or in other applications that accept html]");
	}

	public static void toClipBoard(String html, String textualVersion) {
		try {
			// Two zero bytes, which become two NUL characters; after the UTF-8 encoding below they
			// terminate the CF_TEXT data.
			final String termNul = new String(new byte[] { 0, 0 });
			final String textPart = textualVersion + termNul;

			// Two formats go to the clipboard: the textual part as CF_TEXT and the
			// html document as CF_HTML.

			// 1 == CF_TEXT, see WDataTransferer.CF_TEXT
			final long[] formats = new long[] { 1, WDataTransferer.CF_HTML };
			final byte[][] datas = new byte[][] { textPart.getBytes("UTF-8"),
					com.lorromex.common.clipboard.HtmlClipboardEncoder.encode(html) };

			new com.lorromex.common.clipboard.HtmlClipboard().publishFormats(formats, datas);
		} catch (Exception err) {
			// Any failure, including encoding or clipboard errors, reaches the caller as an
			// unchecked exception.
			throw new RuntimeException("Failed to copy html to clipboard", err);
		}
	}
}
