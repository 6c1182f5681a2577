package com.lorromex.editor.gui;

import java.util.Map;

import javax.swing.event.HyperlinkListener;

/**
 * The name by which the 003 files know HtmlPanel: a template with placeholder keys replaced.
 */
public class HtmlView extends HtmlPanel {

    public HtmlView(String template) {
        super(template);
    }

    public HtmlView(String template, HyperlinkListener listener) {
        super(template, listener);
    }

    public HtmlView(String template, String[] replaceKeyValue, HyperlinkListener listener) {
        super(template, replaceKeyValue, listener);
    }

    public HtmlView(String template, Map replacements, HyperlinkListener listener) {
        super(template, replacements, listener);
    }
}
