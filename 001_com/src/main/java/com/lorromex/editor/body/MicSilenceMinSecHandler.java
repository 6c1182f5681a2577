/*
 * Bounded integer handler that labels silence-menu values with text looked up from the owning
 * menu's display properties.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.IntegerValueHandler;

import java.util.Map;

class MicSilenceMinSecHandler extends IntegerValueHandler {
  final MicSilenceMinSecType type;

  MicSilenceMinSecHandler(MicSilenceMinSecType type, Integer min,
      Integer max) {
    super(min, max);
    this.type = type;
  }

  @Override
  public String formatValue(DisplayProperties properties, Overlay overlay,
      Number value, boolean selected, boolean hasFocus) {
    return getLabel(properties, overlay, (Integer) value, selected, hasFocus);
  }

  /**
   * Resolves the "value" entry of key edit2.sidebar.audio.option.<optionName> with VALUE replaced
   * by the number, falling back to an empty string; the properties, overlay, selection and focus
   * arguments are not used.
   */
  public String getLabel(DisplayProperties properties, Overlay overlay,
      Integer value, boolean selected, boolean hasFocus) {
    String key = "edit2.sidebar.audio.option." + this.type.optionName;
    Map<String, String> subs = FormUtils.toMap("VALUE", value);
    String label = this.type.owner.body.properties.resolveValue(key, "value",
        "", subs);
    return label;
  }

  /**
   * Gives the same label as the Number overload; a value that is not an Integer throws
   * ClassCastException.
   */
  @Override
  public String formatValue(DisplayProperties properties, Overlay overlay,
      Object value, boolean selected, boolean hasFocus) {
    return getLabel(properties, overlay, (Integer) value, selected, hasFocus);
  }
}
