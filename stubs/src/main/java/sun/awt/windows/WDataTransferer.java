package sun.awt.windows;

/**
 * Stand-in for the Windows-only JDK data transferer (sun.awt.windows): only the clipboard format
 * number for HTML that the program names.
 */
public class WDataTransferer {
	public static final long CF_HTML = 0xC0DEL;
}
