/*
 * HTMLEditorKit that builds its views with FormAwareHtmlFactory and loads the Swing
 * ParserDelegator by reflection, returning null if that class cannot be loaded or instantiated.
 */
package com.lorromex.common;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

@SuppressWarnings("serial")
class FormAwareEditorKit extends HTMLEditorKit {
    public ViewFactory getViewFactory() {
        return new FormAwareHtmlFactory(this);
    }

    protected Parser getParser() {
        try {
            Class c = Class.forName("javax.swing.text.html.parser.ParserDelegator");
            return (Parser) c.newInstance();
        } catch (Throwable e) {
        }
        return null;
    }
}
