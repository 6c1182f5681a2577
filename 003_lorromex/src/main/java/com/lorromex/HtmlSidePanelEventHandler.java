package com.lorromex;

import com.lorromex.common.EntryListener;
import com.lorromex.common.FormUtils;

/** Hands a form submitted in the side panel to the panel's listener as a map of its fields. */
class HtmlSidePanelEventHandler implements EntryListener
{
    final HtmlSidePanel panel;

    HtmlSidePanelEventHandler(HtmlSidePanel panel)
    {
        this.panel = panel;
    }

    /** Only the form data is passed on; the key is ignored. */
    @Override
    public void routeEvent(String key, String value)
    {
        panel.listener.submit(FormUtils.parseFormData(value));
    }
}
