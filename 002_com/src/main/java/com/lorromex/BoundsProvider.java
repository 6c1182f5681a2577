/*
 * Supplies a rectangle of bounds on request to whatever code holds it.
 */
package com.lorromex;

import java.awt.Rectangle;

public interface BoundsProvider
{
    Rectangle getBounds();
}
