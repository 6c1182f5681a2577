package com.lorromex.common;

/** Another name for FormUtils. */
public class HtmlPanes extends FormUtils
{
}
