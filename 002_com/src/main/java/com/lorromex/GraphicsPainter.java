/*
 * Callback that paints onto a supplied Graphics2D context.
 */
package com.lorromex;

import java.awt.Graphics2D;

public interface GraphicsPainter {
    public void paint(Graphics2D g);
}
