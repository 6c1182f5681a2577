package com.lorromex.common;

/** DesktopSession under the name its callers use. */
public class DesktopSessionStore extends DesktopSession
{
}
