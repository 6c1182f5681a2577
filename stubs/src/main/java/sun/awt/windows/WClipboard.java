package sun.awt.windows;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Windows-only JDK clipboard (sun.awt.windows): between an open and a close it
 * keeps the bytes published for each format number; nothing reaches a system clipboard.
 */
public class WClipboard {

	private final Map<Long, byte[]> published = new LinkedHashMap<Long, byte[]>();
	private Object owner;

	public WClipboard() {
	}

	protected void openClipboard(Object newOwner) {
		this.owner = newOwner;
		this.published.clear();
	}

	protected void closeClipboard() {
		this.owner = null;
	}

	private void publishClipboardData(long format, byte[] bytes) {
		if (owner == null) {
			throw new IllegalStateException("clipboard is not open");
		}
		published.put(format, bytes.clone());
	}
}
