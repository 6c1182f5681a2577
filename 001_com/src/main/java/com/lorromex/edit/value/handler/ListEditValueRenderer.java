/*
 * Cell renderer for the list editor that reuses one label for every row, filling an HTML template
 * from display properties. The constructor resolves templates and the highlight color once.
 * renderCell picks a header, active or default template and replaces its tokens. It then styles
 * the label by selection, rollover, ignoredIndices and borderIndices. Because the same label is
 * returned for every cell, each call sets text, opacity, colors and border again, so no row's look
 * carries over to the next.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.FormUtils;
import com.lorromex.common.swing.ListRolloverRenderer;
import com.lorromex.display.DisplayProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JList;

class ListEditValueRenderer extends ListRolloverRenderer {
   String opacityKey = "opacity";
   JLabel label = new AlphaLabel(this);
   String defaultHtml;
   String activeHtml;
   Color focusedBackground;
   Color transparent = new Color(0, 0, 0, 0);
   final DisplayProperties properties;
   final Collection ignoredIndices;
   final Collection borderIndices;
   final ListEditValueHandler handler;

   ListEditValueRenderer(ListEditValueHandler handler, JList list, DisplayProperties properties, Collection ignoredIndices, Collection borderIndices) {
      super(list);
      this.handler = handler;
      this.properties = properties;
      this.ignoredIndices = ignoredIndices;
      this.borderIndices = borderIndices;
      // The property prefix gains ".category" only when the handler has a category: category
      // "font" reads from "edit2.listeditvaluehandler.font", null reads from
      // "edit2.listeditvaluehandler".
      this.defaultHtml = "<html>" + this.properties.formatText("edit2.listeditvaluehandler" + (handler.category==null?"":"." + handler.category), "editbutton.html") + "</html>";
      String activeText = this.properties.formatText("edit2.listeditvaluehandler.fontlist", "active.editbutton.html");
      // When the active-row text is missing, the active template falls back to the default one, so
      // a selected row still renders.
      if(activeText == null) {
         this.activeHtml = this.defaultHtml;
      } else {
         this.activeHtml = "<html>" + activeText + "</html>";
      }

      if(handler.category != null) {
         this.focusedBackground = this.properties.getColor("edit2.listeditvaluehandler." + handler.category + ".editbutton.focused.background", "color");
      }

      // A category-specific color wins; the generic key is read only when that lookup gave nothing
      // or there is no category, and it may still leave the color null.
      if(this.focusedBackground == null) {
         this.focusedBackground = this.properties.getColorOr("edit2.listeditvaluehandler.editbutton.focused.background", "color", (Color)null);
      }

   }

   @Override
   public Component renderCell(JList list, Object value, int index, boolean isSelected, boolean hasFocus, boolean isRollover) {
      // ignored rows are never drawn as selected or rolled over
      if(this.ignoredIndices.contains(Integer.valueOf(index))) {
         isSelected = false;
         isRollover = false;
      }

      HashMap map = new HashMap();
      String html;
      // The literal value "recentHeader" marks the section header row, which uses the header
      // template, the "recent.text" title and a 0.6 opacity client property instead of the item's
      // own label.
      if("recentHeader".equals(value)) {
         html = "<html>" + this.properties.formatText("edit2.listeditvaluehandler" + (this.handler.category==null?"":"." + this.handler.category), "header.editbutton.html") + "</html>";
         map.put("TITLE", this.properties.formatText("edit2.listeditvaluehandler" + (this.handler.category==null?"":"." + this.handler.category), "recent.text"));
         this.label.putClientProperty(this.opacityKey, Float.valueOf(0.6F));
      } else {
         this.label.putClientProperty(this.opacityKey, Integer.valueOf(1));
         // Only the value equal to handler.selected gets the active template, and the equals call
         // needs handler.selected to be non-null.
         html = this.handler.selected.equals(value)?this.activeHtml:this.defaultHtml;
         map.put("TITLE", this.handler.getLabel(this.properties, value, false));
      }

      map.put("TYPE", String.valueOf(value));
      // Besides the TITLE and TYPE tokens, the literal width="100%" attribute in the template is
      // rewritten to a fixed width="290".
      map.put("width=\"100%\"", "width=\"" + 290 + "\"");
      String text = FormUtils.replaceTokens(html, map);
      this.label.setText(text);
      // Plain rows stay transparent and use the highlight color as text color. Selected or
      // rolled-over rows swap this: the highlight color fills the background and the text turns
      // black.
      if(!isSelected && !isRollover) {
         this.label.setOpaque(false);
         this.label.setForeground(this.focusedBackground);
         // Each branch passes the same insets; only the color differs, translucent black with
         // alpha 80 for rows in borderIndices and fully transparent for all others.
         if(this.borderIndices.contains(Integer.valueOf(index))) {
            this.label.setBorder(new com.bric.a.a(new Color(0, 0, 0, 80), new Insets(0, 0, 1, 0)));
         } else {
            this.label.setBorder(new com.bric.a.a(this.transparent, new Insets(0, 0, 1, 0)));
         }
      } else {
         this.label.setBackground(this.focusedBackground);
         this.label.setOpaque(true);
         this.label.setForeground(Color.black);
         this.label.setBorder(new com.bric.a.a(this.transparent, new Insets(0, 0, 1, 0)));
      }

      return this.label;
   }
}
