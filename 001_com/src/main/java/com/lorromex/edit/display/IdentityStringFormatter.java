/*
 * StringFormatter that returns its input unchanged, null included.
 */
package com.lorromex.edit.display;

class IdentityStringFormatter implements StringFormatter {
    final PublishOptions owner;

    IdentityStringFormatter(PublishOptions owner) {
        this.owner = owner;
    }

    @Override
    public String format(String text) {
        return text;
    }
}
