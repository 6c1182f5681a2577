/*
 * An ImageHolder that also reports whether its image is ready.
 */
package com.lorromex;

public interface ReadyImageSource extends ImageHolder
{
    boolean isReady();
}
