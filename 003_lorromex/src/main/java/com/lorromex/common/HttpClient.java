package com.lorromex.common;

/** Another name for DownloadUrl. */
public class HttpClient extends DownloadUrl
{
}
