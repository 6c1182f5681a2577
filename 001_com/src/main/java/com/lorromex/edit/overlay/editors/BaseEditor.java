/*
 * Gives overlay editors a shared base for input handling. It keeps the edited overlay and the root
 * inspector, supplies defaults for many OverlayInputHandler calls, and builds the Swing controls
 * that subclasses place in their panels. The defaults add no drag handler or value editor, return
 * true from handleMouse, apply no values and use the overlay's getBounds5 rectangle as the shape.
 * The toggle helpers read their labels and tooltips from DisplayProperties, under keys built from
 * a fixed prefix, a type word and, for single toggles, the current state.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.display.ResizeHandle;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.OverlayDragHandler;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.tools.OverlayBase;
import com.lorromex.edit.tools.OverlayBase.RootInspector;
import com.lorromex.edit.value.handler.AbstractEditValueHandler;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.editor.Editor;

import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import com.lorromex.display.ActivationListener;

public abstract class BaseEditor implements OverlayInputHandler {
   public Overlay overlay;
   /**
    * Set through setInspector; null until then.
    */
   private OverlayBase.RootInspector inspector;

   /**
    * Builds an AngleEditor with an argument of π/2 and asks it for a button named rotation, bound
    * to an OverlayProxy of the overlay and to the given value type.
    */
   public static JComponent createRotationControl(Overlay overlay, EditValueType valueType) {
      AbstractEditValueHandler handler = new AngleEditor(Math.PI / 2D);
      OverlayProxy proxy = new OverlayProxy(overlay);
      return handler.createButtonFor(
         Editor.getDisplayProperties(), proxy, "rotation", null, overlay, valueType
      );
   }

   public BaseEditor(Overlay overlay) {
      this.overlay = overlay;
   }

   /**
    * The map goes from handle rectangles to ResizeHandle values. Alt plus an arrow key picks the
    * handle on that side, matched by its toString: up gives N, down S, right E and left W. The
    * first match in the map's iteration order wins and its centre is returned; for example, a
    * handle at (100,40) of size 8 by 8 gives (104,44). Without Alt or a match, the centre of the
    * overlay's bounds is returned.
    */
   protected Point getNavigationPoint(OverlayPlayImageContainer container, KeyEvent event, Map handles) {
      Iterator iterator = handles.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         Rectangle handleBounds = null;
         if (((ResizeHandle)entry.getValue()).toString().equals("N") && event.getKeyCode() == 38 && event.isAltDown()) {
            handleBounds = (Rectangle)entry.getKey();
         } else if (((ResizeHandle)entry.getValue()).toString().equals("S") && event.getKeyCode() == 40 && event.isAltDown()) {
            handleBounds = (Rectangle)entry.getKey();
         } else if (((ResizeHandle)entry.getValue()).toString().equals("E") && event.getKeyCode() == 39 && event.isAltDown()) {
            handleBounds = (Rectangle)entry.getKey();
         } else if (((ResizeHandle)entry.getValue()).toString().equals("W") && event.getKeyCode() == 37 && event.isAltDown()) {
            handleBounds = (Rectangle)entry.getKey();
         }

         if (handleBounds != null) {
            return new Point(handleBounds.x + handleBounds.width / 2, handleBounds.y + handleBounds.height / 2);
         }
      }

      Rectangle bounds = this.getBounds5(container);
      return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
   }

   @Override
   public List findControls(String name) {
      return this.overlay.getValuesNamed(name);
   }

   @Override
   public void dispose() {
   }

   /**
    * Both buttons share one group set and one UnlessDisabledAction wrapping onChange, and their
    * labels come from the key plus .first or .second plus the type. firstSelected decides which
    * button has syncTabGroup called on it. FlowLayout alignment 0 is left, with no gaps.
    */
   protected JComponent createTogglePair(DisplayProperties properties, String type, boolean firstSelected, Runnable onChange) {
      HashSet group = new HashSet();
      String key = "edit2.overlayeditfloat.togglepair";
      UnlessDisabledAction action = new UnlessDisabledAction(this, onChange);
      EditButton first = new EditButton(
         properties, key + ".first", group, FormUtils.toMap("NAME", properties.getText(key + ".first." + type, "name")), action
      );
      EditButton second = new EditButton(
         properties,
         "edit2.overlayeditfloat.togglepair.second",
         group,
         FormUtils.toMap("NAME", properties.getText(key + ".second." + type, "name")),
         action
      );
      if (firstSelected) {
         first.syncTabGroup();
      } else {
         second.syncTabGroup();
      }

      JPanel panel = new JPanel(new FlowLayout(0, 0, 0));
      panel.setOpaque(false);
      panel.add(first);
      panel.add(second);
      return panel;
   }

   /**
    * Returns an anonymous ToggleButton that keeps its own state, starting from toggled.
    * toggle(null) flips the state and toggle(value) sets it; either way the label and tooltips are
    * rebuilt for the new state. Example: starting from true, toggle(null) makes it false, and the
    * name is then read from edit2.overlayeditfloat.toggle.<type>.false.
    */
   protected BaseEditor.ToggleButton createToggleButton(DisplayProperties properties, String type, boolean toggled, Runnable onChange) {
      String key = "edit2.overlayeditfloat.toggle";
      ToggleAction action = new ToggleAction(this, onChange);
      return new BaseEditor.ToggleButton(properties, key, this.buildButtonProperties(properties, key, type, toggled), action) {
         boolean setToggled = toggled;

         @Override
         public void toggle(Boolean value) {
            if (value != null) {
               this.setToggled = value.booleanValue();
            } else {
               this.setToggled = !this.setToggled;
            }

            this.setReplacements(BaseEditor.this.buildButtonProperties(properties, "edit2.overlayeditfloat.toggle", type, this.setToggled));
         }
      };
   }

   /**
    * Name and tooltip keys end in the state word true or false, so each state needs its own texts;
    * the disabled tooltip is shared by both states.
    */
   private Map buildButtonProperties(DisplayProperties properties, String key, String type, boolean toggled) {
      String prefix = key + "." + type + ".";
      return FormUtils.toMap(
         "NAME",
         properties.getText(prefix + toggled, "name"),
         "TOOL_DISABLED_TIP",
         properties.formatText(prefix + "tooltip.disabled", "html"),
         "TOOLTIP",
         properties.formatText(prefix + toggled, "tooltip.html"));
   }

   @Override
   public OverlayDragHandler getDragHandler() {
      return null;
   }

   @Override
   public void stopEditing() {
   }

   @Override
   public void startEditing() {
   }

   @Override
   public boolean applyValue(EditValueType valueType, Serializable value, boolean adjusting) {
      return false;
   }

   @Override
   public OverlayComponentFactory getComponentFactory() {
      return new StyleEditorFactory();
   }

   /**
    * The shape in viewport terms is the plain bounding rectangle from getBounds5.
    */
   @Override
   public Shape getShape(OverlayViewport viewport) {
      return this.getBounds5(viewport);
   }

   @Override
   public ValueControlFactory getEditor() {
      return null;
   }

   @Override
   public boolean handleMouse(MouseEvent event) {
      return true;
   }

   @Override
   public void hoverAt(Point point, OverlayViewport viewport) {
   }

   @Override
   public void setInspector(OverlayBase.RootInspector inspector) {
      this.inspector = inspector;
   }

   public OverlayBase.RootInspector getInspector() {
      return this.inspector;
   }

    /**
     * Button whose state can be set from outside; the subclass from createToggleButton treats a
     * null argument as a flip.
     */
    public abstract static class ToggleButton extends EditButton {
       public ToggleButton(DisplayProperties properties, String key, Map buttonProperties, ActivationListener listener) {
          super(properties, key, buttonProperties, listener);
       }

       public abstract void toggle(Boolean toggled);
    }
}
