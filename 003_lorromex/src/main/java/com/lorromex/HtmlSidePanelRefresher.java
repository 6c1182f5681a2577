package com.lorromex;

/** Makes the side panel's html component focusable once its html is loaded. */
class HtmlSidePanelRefresher implements Runnable
{
    final HtmlSidePanel panel;

    HtmlSidePanelRefresher(HtmlSidePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void run()
    {
        panel.panel.getHtmlPane().setFocusable(true);
    }
}
