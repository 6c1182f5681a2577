/*
 * Relays eyedropper changes: the current color is written as hex into the owner's field, then
 * reported to the owner's picker as picked or merely hovered.
 */
package com.lorromex.display;

import com.lorromex.common.swing.JEyeDropper;
import com.lorromex.common.swing.PaintChangeListener;

import java.awt.Color;

import javax.swing.event.ChangeEvent;

class EyedropperChangeHandler
  implements PaintChangeListener
{
  final JEyeDropper eyeDropper;
  final EyeDropperListener owner;

  EyedropperChangeHandler(EyeDropperListener eyeDropperListener, JEyeDropper eyeDropper)
  {
    this.owner = eyeDropperListener;
    this.eyeDropper = eyeDropper;
  }

  @Override
  public void paintChanged(ChangeEvent e, boolean selected)
  {
    Color result = (Color) this.eyeDropper.getColorModel().getValue();

    this.owner.field.setText(ColorPicker.toHex(this.owner.properties, result));
    // The hex field updates in both cases; only the callback differs.
    if (selected)
      this.owner.picker.onColorPicked(result);
    else
      this.owner.picker.onColorHovered(result);
  }
}
