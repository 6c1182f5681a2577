package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.SkinnedButtonUI;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;
import com.lorromex.edit.overlay.editors.generic.PresetValue;
import com.lorromex.edit.overlay.editors.generic.TitledGridPanel;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OutlineValueType;
import com.lorromex.editor.Editor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.ButtonUI;

/**
 * A class that creates the Outline editor panels
 */
public class OutlineShapeEditor extends PresetPanelFactory {

  /**
   * One factory per editor name; getInstance is synchronized on the class so concurrent first
   * calls create only one.
   */
  static Map<String, OutlineShapeEditor> cache = new HashMap<String, OutlineShapeEditor>();

  /**
   * Gets the cached shape editor for the given editor name, creating it on first use.
   */
  public static synchronized OutlineShapeEditor getInstance(final DisplayProperties properties, final String editor) {
    // For an existing name the properties argument is ignored and the first instance is returned.
    OutlineShapeEditor factory = cache.get(editor);
    if (factory == null) {
      factory = new OutlineShapeEditor(properties, editor);
      cache.put(editor, factory);
    }
    return factory;
  }

  private OutlineShapeEditor(final DisplayProperties properties, final String editor) {
    super(properties, editor);
  }

  /**
   * Generates a new Shape preset for the editor
   * 
   * @param name the preset name
   * @return the shape preset that was generated
   */
  protected ShapePreset createPreset2(final String name) {
    // Label and shape data come from "edit2.shapes.<name>"; unparsable shape data makes the
    // ShapePreset constructor throw IllegalArgumentException.
    final String label = properties.formatText("edit2.shapes." + name, "name");
    final String shape = properties.formatText("edit2.shapes." + name, "shape");
    return new ShapePreset(name, label, shape);
  }

  public TitledGridPanel createPanel(final OutlineEditor editor, final OutlineOverlay overlay, final JComponent... items) {
    final TitledGridPanel panel =
        super.createPresetPanel(overlay, new SkinnedButtonUI(properties, "edit2.editvaluecontrol.inspector.button"),
            items);
    panel.getTitleLabel().setForeground(OutlineEditor.highlightColor);
    // Each call registers another PanelStateListener so the panel's selection follows this
    // overlay, and adds shapeListener to the panel recursively.
    editor.listeners.add(new PanelStateListener(this, panel, overlay));
    ComponentUtil.addActionListenerRecursively(panel, editor.shapeListener);
    return panel;
  }

  /**
   * Tests whether the given type is {@link OutlineValueType#shape} or one of
   * the control types of any shape.
   * 
   * @param type
   *            the type to match.
   */
  @Override
  protected boolean isPresetSelected(final EditValueType type) {

    // Scans every shape's control types, so a change to any shape's control counts as
    // preset-related.
    if (type == OutlineValueType.shape) {
      return true;
    } else {

      final OutlineShapeValue[] allShapes = OutlineShapeValue.values();

      for (final OutlineShapeValue shape : allShapes) {

        final EditValueType[] controls = shape.getControlTypes();

        for (final EditValueType control : controls) {
          if (control == type) {
            return true;
          }
        }
      }

    }

    return false;
  }

  /**
   * Creates the toggle button for a preset, sized for the outline editor and labelled with the preset's label.
   * 
   * @return toggle button for the preset
   */
  @Override
  public JToggleButton createPresetButton(final PresetValue preset, final Overlay context,
      final ButtonUI ui, final DisplayProperties properties) {
    final JToggleButton button = super.createPresetButton(preset, context, ui, properties);
    // Buttons get the editor's fixed size and a tooltip holding the preset label.
    button.setPreferredSize(OutlineEditor.buttonSize);
    Editor.getWindowManager().setTooltip(button, preset.getLabel());
    return button;
  }

  @Override
  protected PresetValue createPreset(final String name) {
    return createPreset2(name);
  }
}
