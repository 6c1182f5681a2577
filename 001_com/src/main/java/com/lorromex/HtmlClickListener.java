/*
 * Forwards each hyperlink activation to the side panel's listener as a click carrying the link
 * string; the component is not used.
 */
package com.lorromex;

import java.awt.Component;

import com.lorromex.common.HyperlinkDispatcher;

class HtmlClickListener extends HyperlinkDispatcher {
    final HtmlSidePanel panel;

    HtmlClickListener(final HtmlSidePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    protected void onLinkActivated(final Component component, final String s) {
        this.panel.listener.click(s);
    }
}
