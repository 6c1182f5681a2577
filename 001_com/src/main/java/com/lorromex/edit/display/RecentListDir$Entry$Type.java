package com.lorromex.edit.display;

/**
 * Kinds of recent entries. The name also appears in the name of the save thread.
 */
public enum RecentListDir$Entry$Type
{
    clipboard,
    files,
    recordings,
    stock,
}
