/*
 * Base value handler for numeric edits bounded by a minimum and maximum. Subclasses supply a
 * NumberControls bundle. createComponent lays out its text field, spinner, optional suffix label
 * and slider according to the constructor's flags, then queues a task that focuses the editor.
 * formatValue turns a number, plus optional suffix, into display text through the
 * "edit2.numbereditvaluehandler.value" HTML template. The Object-typed overrides cast to Number
 * and delegate, so callers must pass Number values.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class NumberValueHandler extends AbstractEditValueHandler {
   protected final Number minimum;
   protected final Number maximum;
   private String suffix;
   private boolean showFirstButton;
   private boolean showSecondButton;
   private boolean showSlider;
   protected final boolean integerOnly;
   private boolean stackVertically;

   public NumberValueHandler(Number minimum, Number maximum) {
      this(minimum, maximum, (String)null);
   }

   /**
    * Defaults: integerOnly false, getTextField2 shown, spinner hidden, slider shown and slider
    * placed below the field row.
    */
   public NumberValueHandler(Number minimum, Number maximum, String suffix) {
      this(minimum, maximum, false, suffix, true, false, true, true);
   }

   public NumberValueHandler(Number minimum, Number maximum, boolean integerOnly, String suffix, boolean showFirstButton, boolean showSecondButton, boolean showSlider, boolean stackVertically) {
      this.minimum = minimum;
      this.maximum = maximum;
      this.suffix = suffix;
      this.showFirstButton = showFirstButton;
      this.showSecondButton = showSecondButton;
      this.showSlider = showSlider;
      this.integerOnly = integerOnly;
      this.stackVertically = stackVertically;
   }

   /**
    * The suffix is appended with no separator before the VALUE token is replaced: 42 with suffix
    * "%" becomes "42%". The focused and active flags play no part in the result.
    */
   public String formatValue(DisplayProperties properties, Overlay overlay, Number number, boolean focused, boolean active) {
      String text = number.toString();
      if(this.suffix != null) {
         text = text + this.suffix;
      }

      return this.formatValueText(properties, text);
   }

   protected abstract NumberControls createControls(DisplayProperties properties, Overlay overlay, Number number, ValueCallback callback);

   /**
    * getTextField2 is added when showFirstButton is set, and the spinner when showSecondButton is
    * set.
    */
   public JComponent createComponent(DisplayProperties properties, Overlay overlay, Number number, ValueCallback callback) {
      NumberControls controls = this.createControls(properties, overlay, number, callback);
      JPanel panel = new JPanel(new GridBagLayout());
      // FlowLayout alignment 1 is CENTER, with zero horizontal and vertical gaps.
      JPanel fieldPanel = new JPanel(new FlowLayout(1, 0, 0));
      fieldPanel.setOpaque(false);
      if(this.showFirstButton) {
         fieldPanel.add(controls.getTextField2());
      }

      if(this.showSecondButton) {
         fieldPanel.add(controls.getSpinner());
      }

      if(this.suffix != null) {
         JLabel suffixLabel = new JLabel(this.suffix + " ");
         suffixLabel.setForeground(Color.WHITE);
         suffixLabel.setOpaque(false);
         fieldPanel.add(suffixLabel);
      }

      // fill 2 is GridBagConstraints.HORIZONTAL, so the padded field row stretches across its
      // cell. GridBagLayout copies the constraints on add, which lets this one object be changed
      // and reused for the slider.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      constraints.fill = 2;
      panel.setOpaque(false);
      panel.add(FormUtils.wrapWithPadding(fieldPanel, 5, 10, 5, 10), constraints);
      // The slider goes in the next row when stackVertically is set and in the next column
      // otherwise. Its weightx of 0 leaves spare width to the field row.
      if(this.showSlider) {
         if(this.stackVertically) {
            ++constraints.gridy;
         } else {
            ++constraints.gridx;
         }

         constraints.weightx = 0.0D;
         panel.add(controls.getSlider(), constraints);
      }

      // Focus is requested later on the event queue, after the caller has had a chance to place
      // the panel, since FocusEditorTask only focuses a control that is already showing.
      EventQueue.invokeLater(new FocusEditorTask(this, controls));
      return panel;
   }

   /**
    * Every occurrence of VALUE in the template is replaced with the formatted text.
    */
   protected String formatValueText(DisplayProperties properties, String value) {
      return properties.getText("edit2.numbereditvaluehandler.value", "html").replace("VALUE", value);
   }

   @Override
   public JComponent createEditor(DisplayProperties properties, Overlay overlay, Object value, ValueCallback callback) {
      return this.createComponent(properties, overlay, (Number)value, callback);
   }

   @Override
   public String formatValue(DisplayProperties properties, Overlay overlay, Object value, boolean focused, boolean active) {
      return this.formatValue(properties, overlay, (Number)value, focused, active);
   }
}
