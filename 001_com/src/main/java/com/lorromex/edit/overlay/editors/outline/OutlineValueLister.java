package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.TabbedEditorPanelBuilder;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OutlineValueType;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel builder for the outline editor
 */
class OutlineValueLister extends TabbedEditorPanelBuilder {

  final OutlineEditor editor;

  /**
   * @param editor the outline editor to build a panel for.
   */
  OutlineValueLister(final OutlineEditor editor) {
    this.editor = editor;
  }

  /**
   * With at least one outline type the editor gets two groups, shape values then style values;
   * otherwise the default grouping applies.
   */
  @Override
  protected EditValueType[][] groupRows(final EditValueType[] editTypes, final Overlay overlay,
      final String appName) {

    if (containsOutlineValue(editTypes)) {
      return buildValueGroups(editTypes, overlay, appName);
    }

    return super.groupRows(editTypes, overlay, appName);
  }

  /**
   * Verify if the edit types contain any OutlineValueType values
   * 
   * @param editTypes list of edit types to check
   * @return true if any items are OutlineValueTypes, otherwise false
   */
  private boolean containsOutlineValue(final EditValueType[] editTypes) {
    // Stops at the first outline type; an empty array yields false.
    boolean val = false;
    for (final EditValueType editType : editTypes) {
      if (editType instanceof OutlineValueType) {
        val = true;
        break;
      }
    }
    return val;
  }

  /**
   * Build 2 group tabs for the overlay. One with edit value types that deal with the shape. Another containing the value types associated with the look and feel of the shape.
   * 
   * @return a 2D list of groups
   */
  private EditValueType[][] buildValueGroups(final EditValueType[] editTypes,
      final Overlay overlay, final String appName) {

    // The first group comes from the overlay's current shape.
    final OutlineShapeValue shape = ((OutlineOverlay) editor.overlay).getShape();
    final EditValueType[] shapeValueTypes = shape.getShapeValueTypes((OutlineOverlay) editor.overlay);

    // Fill controls are only listed for shapes that are not lines.
    final List<EditValueType> styleList = new ArrayList<EditValueType>();

    // Fill rows and the colour control both follow isLine: lines get no fill rows and a disabled
    // colour control. The handler state is set on every build, so it tracks the current shape.
    if (!shape.isLine()) {

      styleList.add(OutlineValueType.fill_type);
      styleList.add(OutlineValueType.fill_paint);

    }

    ((ColorValueHandler) OutlineValueType.color.getEditValueHandler()).setEnabled(!shape.isLine());

    styleList.add(OutlineValueType.color);
    styleList.add(OutlineValueType.thickness);
    styleList.add(OutlineValueType.shadow);

    // The four custom shadow rows are listed only while shadow is custom_shadow at build time.
    if (overlay.getValue(OutlineValueType.shadow) == ShadowValue.custom_shadow) {

      styleList.add(OutlineValueType.custom_shadow_color);
      styleList.add(OutlineValueType.custom_shadow_size);
      styleList.add(OutlineValueType.custom_shadow_offset);
      styleList.add(OutlineValueType.custom_shadow_angle);
    }

    final EditValueType[] styleTypes = styleList.toArray(new EditValueType[styleList.size()]);

    final EditValueType[][] allTypes = { shapeValueTypes, styleTypes };
    return allTypes;

  }

}
