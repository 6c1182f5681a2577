package com.lorromex;

import java.util.Map;

/** The actions of an html side panel: a link clicked in it, a form of it submitted. */
public interface HtmlListener
{
    void click(String link);

    void submit(Map data);
}
