package com.lorromex.editor.body;

import com.lorromex.common.ValueProvider;

/**
 * The edit button shows as active only while the recording may be edited.
 */
class ActiveDisplayFilter implements ValueProvider {
    final Edit2PreviewBody body;

    ActiveDisplayFilter(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public Object get() {
        return Boolean.valueOf(body.isProOrEditable());
    }
}
