package com.lorromex.editor.body;

import javax.swing.JTextField;

/**
 * Gives the detail page's name field its key listener.
 */
class DetailNameOwner {
    final DetailBody detailBody;

    DetailNameOwner(DetailBody detailBody) {
        this.detailBody = detailBody;
    }

    void install(JTextField field) {
        field.addKeyListener(new NameFieldKeyListener(this, field));
    }
}
