/*
 * Plain holder of an int value and the shadow, background, visible and enabled flags.
 */
package com.lorromex.modify;

public class RenderFlags
{
    int value;

    boolean showShadow;
    boolean showBackground;
    boolean visible;
    boolean enabled;
}
