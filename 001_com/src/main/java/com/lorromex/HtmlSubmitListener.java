/*
 * Passes each HTML form submission to the side panel's listener as data parsed by
 * FormUtils.parseFormData; the target URL is not used.
 */
package com.lorromex;

import com.lorromex.common.FormUtils;
import com.lorromex.common.FormSubmitCallback;

class HtmlSubmitListener implements FormSubmitCallback {
    final HtmlSidePanel panel;

    HtmlSubmitListener(final HtmlSidePanel panel) {
        this.panel = panel;
    }

    @Override
    public void submit(final String url, final String data) {
        this.panel.listener.submit(FormUtils.parseFormData(data));
    }
}
