/*
 * Holds two texts and returns the secondary one when asked for the secondary view, and the primary
 * one otherwise.
 */
package com.lorromex.doc;

class TextPair {
    String primaryText;

    String secondaryText;
    
    public TextPair(String primaryText, String secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getText(boolean secondaryView) {
        return secondaryView? this.secondaryText : this.primaryText;
    }
}
