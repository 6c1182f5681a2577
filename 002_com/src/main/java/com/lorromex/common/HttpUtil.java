package com.lorromex.common;

/** Another name for DownloadUrl. */
public class HttpUtil extends DownloadUrl
{
}
