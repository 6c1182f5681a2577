package com.lorromex.common.clipboard;

import sun.awt.windows.WDataTransferer;

/**
 * Puts HTML on the Windows clipboard together with a plain-text alternative.
 */
public class CopyHtmlForWindows {

	//this class depends on Windows-only classes and will not compile
	//on Apple, so should be referenced only by java reflection
	public static void toClipBoard(String html){
		toClipBoard(html,"[HTML in clipboard you must paste as \"Rich formatting\" when composing an email or in other applications that accept html]");
	}
    public static void toClipBoard(String html, String plainTextData ){
        try{           
            // Appends NUL characters so that the Windows clipboard reads a terminated text buffer.
            String plainText = plainTextData + new String(new byte[]{0, 0});
            // Formats and data are matched by index: the first format carries the plain text and
            // the second carries the HTML.
            long[] formats = {1, WDataTransferer.CF_HTML};
            byte[][] data = {plainText.getBytes("UTF-8"), HtmlClipboardEncoder.encode(html)};
            new HtmlClipboard().publishFormats(formats, data);
        } catch(Exception e){
            // Any failure, including an encoding or clipboard error, is rethrown unchecked.
            throw new RuntimeException("Failed to copy html to clipboard", e);
        }
    }


}
