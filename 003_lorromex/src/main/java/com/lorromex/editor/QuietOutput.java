/*
 * Log listener that discards every message, for places that need a listener but should stay quiet.
 */
package com.lorromex.editor;

import com.lorromex.common.AbstractLogListener;

class QuietOutput extends AbstractLogListener {
    @Override
    protected void onMessage(String s) {
    }
}
