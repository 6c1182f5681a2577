package com.lorromex.display;

/**
 * The picture of a button, read again on every request (a thumbnail that may be replaced); its
 * size is read once.
 */
public abstract class ImageSource extends CachedSizedImage {
}
