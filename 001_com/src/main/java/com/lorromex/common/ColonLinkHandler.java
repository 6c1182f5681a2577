/*
 * Splits each activated link at its first colon and passes the name and value to onLink. For
 * example, "open:a:b" gives "open" and "a:b", and "open" gives an empty value.
 */
package com.lorromex.common;

import java.awt.Component;

public abstract class ColonLinkHandler extends HyperlinkDispatcher {
	@Override
	protected void onLinkActivated(Component context, String link) {
		String[] nameAndValue = link.split(":", 2);
		if (nameAndValue.length > 1) {
			onLink(context, nameAndValue[0], nameAndValue[1]);
		} else {
			onLink(context, nameAndValue[0], "");
		}
	}

	public abstract void onLink(Component context, String name, String value);
}
