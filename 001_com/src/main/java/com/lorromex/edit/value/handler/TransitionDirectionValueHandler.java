/*
 * Enum handler for choosing a transition direction, laid out as a 3-by-3 compass grid. The
 * constructor's atStart flag picks the start or end property key. It also decides which transition
 * the centre "none" button checks and in what order the nine directions are listed.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.OverlayTransitionValueType;

import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TransitionDirectionValueHandler extends EnumValueHandler {
   boolean atStart;

   public TransitionDirectionValueHandler(boolean atStart) {
      super(OverlayTransitionDirectionValue.values(), "overlay.transitions.direction", "overlay.transitions.direction." + (atStart?"start":"end"), false);
      this.atStart = atStart;
   }

   @Override
   public JPanel createPanel(DisplayProperties properties, Overlay overlay, Enum value, ValueCallback callback) {
      JPanel panel = super.createPanel(properties, overlay, value, callback);
      // The 3-by-3 grid matches the nine directions returned by getValues, filled row by row with
      // none in the centre cell.
      panel.setLayout(new GridLayout(3, 3));
      return panel;
   }

   @Override
   protected JComponent createButton(DisplayProperties properties, JPanel panel, Enum value, Map map, ValueCallback callback, Overlay overlay) {
      JComponent component = super.createButton(properties, panel, value, map, callback, overlay);
      // Only the "none" button is affected. It stays visible only when the overlay's start or end
      // transition type is directional, which requires the overlay to hold a non-null transition
      // for that end.
      if(value == OverlayTransitionDirectionValue.none) {
         OverlayTransitionValue transition;
         if(this.atStart) {
            transition = (OverlayTransitionValue)overlay.getValue(OverlayTransitionValueType.start);
         } else {
            transition = (OverlayTransitionValue)overlay.getValue(OverlayTransitionValueType.end);
         }

         component.setVisible(transition.getType().isDirectional());
      }

      return component;
   }

   @Override
   public Enum[] getValues(DisplayProperties properties) {
      // The end order is the start order reversed, with each direction moved to the opposite cell.
      // For example, southeast takes the top-left cell instead of northwest, while none stays in
      // the centre.
      return (Enum[])(this.atStart?new OverlayTransitionDirectionValue[]{OverlayTransitionDirectionValue.northwest, OverlayTransitionDirectionValue.north, OverlayTransitionDirectionValue.northeast, OverlayTransitionDirectionValue.west, OverlayTransitionDirectionValue.none, OverlayTransitionDirectionValue.east, OverlayTransitionDirectionValue.southwest, OverlayTransitionDirectionValue.south, OverlayTransitionDirectionValue.southeast}:new OverlayTransitionDirectionValue[]{OverlayTransitionDirectionValue.southeast, OverlayTransitionDirectionValue.south, OverlayTransitionDirectionValue.southwest, OverlayTransitionDirectionValue.east, OverlayTransitionDirectionValue.none, OverlayTransitionDirectionValue.west, OverlayTransitionDirectionValue.northeast, OverlayTransitionDirectionValue.north, OverlayTransitionDirectionValue.northwest});
   }

   @Override
   public JComponent createEditor(DisplayProperties properties, Overlay overlay, Object value, ValueCallback callback) {
      return this.createPanel(properties, overlay, (Enum)value, callback);
   }
}
