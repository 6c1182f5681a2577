/*
 * Builds Swing text and password fields whose look is driven by settings read from
 * DisplayProperties, under keys that start with a caller-given prefix. A factory method creates an
 * EditField and its component. init then reads each setting once: document restrictions, borders
 * parsed from a small comma-separated border language, echo characters, and fonts and colours for
 * each visual state, with a missing state value falling back to a more general state. init ends by
 * attaching listeners and calling updateAppearance, which picks the values for the current empty,
 * invalid, focused and enabled state and applies them. The component subclasses suppress action
 * events that come too close together and call paintPlaceholder after normal painting to draw hint
 * text in an empty, unfocused field.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils.AlphaNumericTextDocument;
import com.lorromex.common.FormUtils.FilenameTextDocument;
import com.lorromex.common.FormUtils.HexTextDocument;
import com.lorromex.common.FormUtils.IntTextDocument;
import com.lorromex.common.FormUtils.JTextFieldLimit;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import com.lorromex.common.TimeDiff;

/**
 * This class provides functionality to JTextField that shows up fairly often, 
 * mostly relating to the visual appearance during active editing and changes
 * between focused and non-focused appearance.
 */
public class EditField {

   /**
    * Source of every configuration value; it is only queried during init and the read helpers it
    * calls.
    */
   private DisplayProperties displayProperties;
   /**
    * Prefix of every property key this object reads; fieldPropertyKey appends ".editfield" and any
    * suffixes to it.
    */
   private String namePrefix;
   /**
    * Callback supplied to the factory; it is null when the two-argument createTextField overload
    * is used.
    */
   TextCallback host;
   /**
    * The component this object styles, either the JTextField or the JPasswordField subclass built
    * by a factory method.
    */
   JTextField textField;
   
   /**
    * Client-property key under which init stores this EditField on its component, so code holding
    * only the component can get it back with getClientProperty.
    */
   private static final String editFieldKey = EditField.class.getName() + ".editField";
   
   /**
    * One border per visual state, resolved in init with fallbacks and chosen in updateAppearance;
    * a null entry leaves the component's current border in place.
    */
   private Border defaultBorder;
   private Border emptyBorder;
   private Border invalidBorder;
   private Border focusedBorder;
   private Border focusedEmptyBorder;
   private Border focusedInvalidBorder;
   private Border disabledBorder;

   /**
    * Echo characters per state; updateAppearance applies them only when the component is a
    * JPasswordField.
    */
   private char defaultEchoChar;
   private char invalidEchoChar;
   private char focusedEchoChar;
   private char focusedInvalidEchoChar;
   private char disabledEchoChar;
   
   /**
    * Hint text drawn by paintPlaceholder; null means no placeholder is ever painted.
    */
   private String placeholderText;
   private Color placeholderColor;
   
   /**
    * Client-property key that marks a component whose last paint drew the placeholder, so the next
    * paint without it can request a full repaint.
    */
   private static final String placeholderRepaintKey = EditField.class.getName() + ".placeholderNeedsRepaint";
   
   /**
    * Fonts per state; a null font leaves the component's font unchanged.
    */
   private Font defaultFont;
   private Font invalidFont;
   private Font focusedFont;
   private Font focusedInvalidFont;
   private Font disabledFont;

   /**
    * Background colours per state. Unlike fonts, these default to the component's own colour at
    * init time when no property is set.
    */
   private Color defaultBackground;
   private Color emptyBackground;
   private Color invalidBackground;
   private Color focusedBackground;
   private Color focusedEmptyBackground;
   private Color focusedInvalidBackground;
   private Color disabledBackground;

   private Color defaultForeground;
   private Color invalidForeground;
   private Color focusedForeground;
   private Color focusedInvalidForeground;
   
   /**
    * Colours passed to setDisabledTextColor for each state.
    */
   private Color defaultDisabledTextColor;
   private Color invalidDisabledTextColor;
   private Color focusedDisabledTextColor;
   private Color focusedInvalidDisabledTextColor;
   private Color disabledDisabledTextColor;

   /**
    * Selection, selected-text and caret colours are read only for the focused state and applied in
    * every state.
    */
   private Color focusedSelectionColor;
   private Color focusedSelectedTextColor;
   private Color focusedCaretColor;
   
   /**
    * Creates a plain text field that keeps its own document and has no callback.
    */
   public static JTextField createTextField(DisplayProperties displayProperties, String namePrefix) {
       return createTextField(displayProperties, namePrefix, null, null);
   }
   
   /**
    * Same as above but with a callback; the document stays the component's default unless a
    * "document" property replaces it.
    */
   public static JTextField createTextField(DisplayProperties displayProperties, String namePrefix, TextCallback host) {
       return createTextField(displayProperties, namePrefix, null, host);
   }
   
   /**
    * The EditField is created before the component because the component's constructor needs it
    * for placeholder painting. init must then run before the component is used, and the caller
    * receives the component, not the EditField.
    */
   public static JTextField createTextField(DisplayProperties displayProperties, String namePrefix, javax.swing.text.Document doc, TextCallback host) {
      EditField editField = new EditField();
      JTextField textField = new FireOnFocusLostJTextField(editField);
      editField.init(displayProperties, namePrefix, doc, host, textField);
      return textField;
   }
   
   /**
    * Password-field variant without a supplied document.
    */
   public static JPasswordField createPasswordField(DisplayProperties displayProperties, String namePrefix, TextCallback host) {
       return createPasswordField(displayProperties, namePrefix, null, host);
   }
   
   /**
    * Mirrors the text-field factory but builds the password subclass, so updateAppearance also
    * sets its echo character.
    */
   public static JPasswordField createPasswordField(DisplayProperties displayProperties, String namePrefix, javax.swing.text.Document doc, TextCallback host) {
      EditField editField = new EditField();
      JPasswordField textField = new FireOnFocusLostJPasswordField(editField);
      editField.init(displayProperties, namePrefix, doc, host, textField);
      return textField;
   }
   
   /**
    * Builds a key from the prefix and one suffix; an empty suffix adds nothing. For example,
    * prefix "search" with "focused" gives "search.editfield.focused", and with "" gives
    * "search.editfield".
    */
   private String fieldPropertyKey(String suffix) {
       return namePrefix + ".editfield" + (suffix.isEmpty() ? "" : "." + suffix);
   }
   
   /**
    * Two-suffix form used by all read helpers; empty parts are skipped to avoid double dots. For
    * example, ("", "columns") with prefix "search" gives "search.editfield.columns".
    */
   private String fieldPropertyKey(String suffix0, String suffix1) {
       return namePrefix + ".editfield" + (suffix0.isEmpty() ? "" : "." + suffix0) + (suffix1.isEmpty() ? "" : "." + suffix1);
   }
   
   /**
    * Reads all settings in a fixed order. The document is settled first, so undo, initial text and
    * listeners attach to the final document. Listeners are added near the end, and appearance is
    * applied last. Any number parsing error in a property propagates out of init.
    */
   private void init(DisplayProperties displayProperties, String namePrefix, javax.swing.text.Document doc,  TextCallback host, JTextField textField) {
       this.displayProperties = displayProperties;
       this.namePrefix = namePrefix;

       this.host = host;
       this.textField = textField;
       
       // Links this EditField to the component before anything else, so the object can be found
       // from the component.
       textField.putClientProperty(EditField.editFieldKey, this);
       
       // A supplied document is installed first; a "document" property read next replaces it
       // again.
       if (null != doc) {
           textField.setDocument(doc);
       }
       
       // Must precede the undo support, initial text and listeners, because replacing the document
       // afterwards would leave them attached to the discarded document.
       applyDocumentType(displayProperties.getValue(fieldPropertyKey("document")));
       
       // Border fallbacks: focused, disabled, empty and invalid fall back to default; focusedEmpty
       // falls back to empty, and focusedInvalid to invalid. When createBorder logs a parse error
       // and returns null, the same fallback applies.
       defaultBorder = createBorder("");
       focusedBorder = createBorder("focused");
       if (null == focusedBorder) {
           focusedBorder = defaultBorder;
       }
       disabledBorder = createBorder("disabled");
       if (null == disabledBorder) {
           disabledBorder = defaultBorder;
       }
       emptyBorder = createBorder("emptyTextField");
       if (null == emptyBorder) {
           emptyBorder = defaultBorder;
       }
       invalidBorder = createBorder("invalidTextField");
       if (null == invalidBorder) {
           invalidBorder = defaultBorder;
       }
       // The combined states fall back to the non-focused variant, not to the focused border, so
       // an unconfigured focused-empty field keeps the empty look.
       focusedEmptyBorder = createBorder("focusedEmptyTextField");
       if (null == focusedEmptyBorder) {
           focusedEmptyBorder = emptyBorder;
       }
       focusedInvalidBorder = createBorder("focusedInvalidTextField");
       if (null == focusedInvalidBorder) {
           focusedInvalidBorder = invalidBorder;
       }

       // When no property exists, readPasswordEchoChar still returns '*', so the default echo
       // character is '*'.
       defaultEchoChar = readPasswordEchoChar("").getSecond();

       // The Boolean half of the pair tells a configured character apart from the '*' placeholder
       // value, so only a configured one overrides the fallback.
       Pair<Boolean, Character> invalidEchoCharExists = readPasswordEchoChar("invalidTextField");
       if (!invalidEchoCharExists.getFirst()) {
           invalidEchoChar = defaultEchoChar;
       } else {
           invalidEchoChar = invalidEchoCharExists.getSecond();
       }
      
       Pair<Boolean, Character> focusedEchoCharExists = readPasswordEchoChar("focused");
       if (!focusedEchoCharExists.getFirst()) {
           focusedEchoChar = defaultEchoChar;
       } else {
           focusedEchoChar = focusedEchoCharExists.getSecond();
       }

       // Falls back to the invalid character, not the focused one, matching the border fallback
       // chain.
       Pair<Boolean, Character>  focusedInvalidEchoCharExists = readPasswordEchoChar("focusedInvalidTextField");
       if (!focusedInvalidEchoCharExists.getFirst()) {
           focusedInvalidEchoChar = invalidEchoChar;
       } else {
           focusedInvalidEchoChar = focusedInvalidEchoCharExists.getSecond();
       }
       
       Pair<Boolean, Character> disabledEchoCharExists = readPasswordEchoChar("disabled");
       if (!disabledEchoCharExists.getFirst()) {
           disabledEchoChar = defaultEchoChar;
       } else {
           disabledEchoChar = disabledEchoCharExists.getSecond();
       }
       
       // The mask is always read, but it is only installed when the component is a
       // JFormattedTextField. The default mask of twenty '*' characters accepts any twenty
       // characters. A bad mask is logged and the field stays unformatted.
       String formatMask = readFormatMask();
       try {
           if (textField instanceof JFormattedTextField) {
               ((JFormattedTextField)textField).setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter(formatMask)));
           }
       } catch (ParseException e) {
           Logger3.error(e, "Failed to create Format restriction for JFormattedTextField");
       }
       // Columns are only set when the property exists; a non-numeric value throws
       // NumberFormatException out of init.
       Pair<Boolean, Integer> columns = readColumns();
       if (columns.getFirst()) {
           textField.setColumns(columns.getSecond());
           // Pins the maximum size to the preferred size computed from the new column count, so
           // layouts that honour maximum size, such as BoxLayout, do not stretch the field.
           textField.setMaximumSize(textField.getPreferredSize());
       }
       
       // Undo support is on unless the "supportUndo" property parses as anything other than
       // "true".
       if (isUndoSupported()) {
           addUndoSupport();
       }
       
       // The placeholder colour is only read when placeholder text exists; without a colour
       // property it becomes the component's disabled text colour at this moment.
       placeholderText = readPlaceholderText();
       if (null != placeholderText) {
           placeholderColor = readPlaceholderColor();
       }
       
       textField.setHorizontalAlignment(readTextAlignment());
       
       // Set after the document is final, so the initial text goes into that document; an absent
       // property clears the field with "".
       textField.setText(readInitialText());
              
       // Removing the highlighter stops selected text from being highlighted.
       if (isHighlighterDisabled()) {
           textField.setHighlighter(null);
       }
       
       // Same fallback chain as the borders, but with no empty variants; a null default font keeps
       // the component's font.
       defaultFont = readFont("");
       focusedFont = readFont("focused");
       if (null == focusedFont) {
           focusedFont = defaultFont;
       }
       disabledFont = readFont("disabled");
       if (null == disabledFont) {
           disabledFont = defaultFont;
       }
       invalidFont = readFont("invalidTextField");
       if (null == invalidFont) {
           invalidFont = defaultFont;
       }
       focusedInvalidFont = readFont("focusedInvalidTextField");
       if (null == focusedInvalidFont) {
           focusedInvalidFont = invalidFont;
       }            
       
       // Unset keys return the component's current background, because setBackground has not yet
       // been called at this point in init.
       defaultBackground = readBackground("");
       focusedBackground = readBackground("focused");
       if (null == focusedBackground) {
           focusedBackground = defaultBackground;
       }
       disabledBackground = readBackground("disabled");
       if (null == disabledBackground) {
           disabledBackground = defaultBackground;
       }
       emptyBackground = readBackground("emptyTextField");
       if (null == emptyBackground){
           emptyBackground = defaultBackground;
       }
       invalidBackground = readBackground("invalidTextField");
       if (null == invalidBackground) {
           invalidBackground = defaultBackground;
       }
       focusedEmptyBackground = readBackground("focusedEmptyTextField");
       if (null == focusedEmptyBackground) {
           focusedEmptyBackground = emptyBackground;
       }
       focusedInvalidBackground = readBackground("focusedInvalidTextField");
       if (null == focusedInvalidBackground) {
           focusedInvalidBackground = invalidBackground;
       }
      
       // Foregrounds have no disabled or empty variants; updateAppearance keeps the foreground of
       // the preceding state when the field is disabled.
       defaultForeground = readForeground("");
       focusedForeground = readForeground("focused");
       if (null == focusedForeground) {
           focusedForeground = defaultForeground;
       }
       invalidForeground = readForeground("invalidTextField");
       if (null == invalidForeground) {
           invalidForeground = defaultForeground;
       }
       focusedInvalidForeground = readForeground("focusedInvalidTextField");
       if (null == focusedInvalidForeground) {
           focusedInvalidForeground = invalidForeground;
       }
       
       defaultDisabledTextColor = readDisabledTextColor("");
       focusedDisabledTextColor = readDisabledTextColor("focused");
       if (null == focusedDisabledTextColor) {
           focusedDisabledTextColor = defaultDisabledTextColor;
       }
       disabledDisabledTextColor = readDisabledTextColor("disabled");
       if (null == disabledDisabledTextColor) {
           disabledDisabledTextColor = defaultDisabledTextColor;
       }
       invalidDisabledTextColor = readDisabledTextColor("invalidTextField");
       if (null == invalidDisabledTextColor) {
           invalidDisabledTextColor = defaultDisabledTextColor;
       }
       focusedInvalidDisabledTextColor = readDisabledTextColor("focusedInvalidTextField");
       if (null == focusedInvalidDisabledTextColor) {
           focusedInvalidDisabledTextColor = invalidDisabledTextColor;
       }
       
       // Only focused values are read; updateAppearance uses them as defaults too, so these three
       // colours never change with state.
       focusedSelectionColor = readSelectionBackground("focused");
       focusedSelectedTextColor = readSelectedTextColor("focused");
       focusedCaretColor = readCaretColor("focused");

       // Added after the document is final so the document listener sees the same document the
       // user edits.
       addListeners();
       
       // Applies the starting state immediately rather than waiting for the first focus or edit
       // event.
       updateAppearance();
   }

   /**
    * Wires action, focus, "enabled" property and document events, each to a listener that holds
    * this EditField.
    */
   private void addListeners() {
       textField.addActionListener(new EditFieldActionListener(this));
       textField.addFocusListener(new EditFieldFocusListener(this));
       textField.addPropertyChangeListener("enabled", new EditFieldPropertyListener(this));
       // Bound to the document present now; a later setDocument on the component would not carry
       // this listener over.
       textField.getDocument().addDocumentListener(new EditFieldDocumentListener(this));
   }
   
   /*
    * Functions to use after field creation
    */
   final void updateAppearance() {
       // Starts from the default state, and each later check overrides the earlier ones.
       // Precedence from lowest to highest is default, empty, invalid, focused, focused-empty,
       // focused-invalid, disabled. For example, a focused, empty, disabled field ends with the
       // disabled border and background.
       Border    border = defaultBorder;
       char    echoChar = defaultEchoChar;
       Font        font = defaultFont;
       Color background = defaultBackground;
       Color foreground = defaultForeground;
       Color disabledTextColor = defaultDisabledTextColor;
       Color selColor = focusedSelectionColor;
       Color selTextColor = focusedSelectedTextColor;
       Color caretColor = focusedCaretColor;
       
       // An empty field only changes border and background; the font and colours stay those of the
       // default state.
       if (textField.getText().isEmpty()) {
           border = emptyBorder;
           background = emptyBackground;
       }
       // Invalid states exist only for JFormattedTextField, using isEditValid to judge the text
       // currently being edited.
       if (textField instanceof JFormattedTextField && !((JFormattedTextField)textField).isEditValid()) {
           border = invalidBorder;
           echoChar = invalidEchoChar;
           font = invalidFont;
           background = invalidBackground;
           foreground = invalidForeground;
           disabledTextColor = invalidDisabledTextColor;
       }
       // Overrides every value, including an earlier invalid choice, so a focused invalid field
       // first gets the focused look and is refined below.
       if (textField.isFocusOwner()) {
           border = focusedBorder;
           echoChar = focusedEchoChar;
           font = focusedFont;
           background = focusedBackground;
           foreground = focusedForeground;
           disabledTextColor = focusedDisabledTextColor;
           selColor = focusedSelectionColor;
           selTextColor = focusedSelectedTextColor;
           caretColor = focusedCaretColor;
       }
       // Runs after the focused block so focus plus empty text gets its own border and background.
       if (textField.isFocusOwner() && textField.getText().isEmpty()) {
           border = focusedEmptyBorder;
           background = focusedEmptyBackground;
       }
       // The strongest focused state; it replaces everything the focused block chose except the
       // selection and caret colours.
       if (textField instanceof JFormattedTextField && textField.isFocusOwner() && !((JFormattedTextField)textField).isEditValid()) {
           border = focusedInvalidBorder;
           echoChar = focusedInvalidEchoChar;
           font = focusedInvalidFont;
           background = focusedInvalidBackground;
           foreground = focusedInvalidForeground;
           disabledTextColor = focusedInvalidDisabledTextColor;
       }
       // Disabled wins over every other state, but leaves the foreground and selection colours as
       // chosen above.
       if (!textField.isEnabled()) {
           border = disabledBorder;
           echoChar = disabledEchoChar;
           font = disabledFont;
           background = disabledBackground;
           disabledTextColor = disabledDisabledTextColor;
       }
       
       // Nulls mean nothing was configured or parsed, so the component keeps its current value
       // rather than being cleared.
       if (null != border) {
           textField.setBorder(border);
       }
       // The echo character is applied whether or not it was configured, because the default '*'
       // is always available.
       if (textField instanceof JPasswordField) {
           ((JPasswordField)textField).setEchoChar(echoChar);
       }
       if (null != font) {
           textField.setFont(font);
       }
       if (null != background) {
           textField.setBackground(background);
       }
       if (null != foreground) {
           textField.setForeground(foreground);
       }
       if (null != disabledTextColor) {
           textField.setDisabledTextColor(disabledTextColor);
       }
       if (null != selColor) {
           textField.setSelectionColor(selColor);
       }
       if (null != selTextColor) {
           textField.setSelectedTextColor(selTextColor);
       }
       if (null != caretColor) {
           textField.setCaretColor(caretColor);
       }
   }
   
   /**
    * Accepts "limit,<n>,<bool>", "integer,<a>,<b>", "alphanumeric", "hex" or "filename". A missing
    * field throws ArrayIndexOutOfBoundsException and a bad number throws NumberFormatException out
    * of init.
    */
   private void applyDocumentType(String docRestrictions) {
       if (null != docRestrictions) {
           String[] docRestrictionFields = docRestrictions.split(",");
           // An unrecognised first field matches no case, so the document is left unchanged.
           switch (docRestrictionFields[0]) {
           case "limit":
               textField.setDocument(new JTextFieldLimit(Integer.parseInt(docRestrictionFields[1]), Boolean.parseBoolean(docRestrictionFields[2])));
               break;
           case "integer":
               textField.setDocument(new IntTextDocument(Integer.parseInt(docRestrictionFields[1]), Integer.parseInt(docRestrictionFields[2])));
               break;
           case "alphanumeric":
               textField.setDocument(new AlphaNumericTextDocument());
               break;
           case "hex":
               textField.setDocument(new HexTextDocument());
               break;
           case "filename":
               textField.setDocument(new FilenameTextDocument());
               break;
           }
       }
   }   
      
   /**
    * Parses a comma-separated list of border specs, such as "empty,2,line,rgb(0,0,0)", from the
    * key "<prefix>.editfield.<suffix>.compoundBorder". It returns null when the key is absent or
    * empty. On any parse error it logs and returns the borders completed before the failing spec,
    * or null if none were.
    */
   private Border createBorder(String suffix) {
       Border result = null;
       final String compoundBorder = "compoundBorder";
       String key = fieldPropertyKey(suffix, compoundBorder);
       String properties = displayProperties.getValue(key);

       int index = 0;
       try {
           // Expect nextIndex to end up at properties.length() + 1.
           boolean hasMoreBorders = (null != properties) && !properties.isEmpty();
           // Each pass consumes one border type and its arguments, advancing index past them; the
           // loop stops only when a read leaves index beyond the string's end.
           while (hasMoreBorders) {
               Pair<String,Integer> borderTypeAndIndex = readField(properties, index);
               String borderType = borderTypeAndIndex.getFirst();
               index = borderTypeAndIndex.getSecond();
               
               Border currentBorder;
               
               // Each case reads its arguments with the helpers below; optional arguments are
               // detected by peeking with startsWithRgb or startsWithInt.
               switch (borderType) {
               case "beveled":
                   Pair<Boolean,Integer> raisedAndIndex = readRaisedFlag(properties, index);
                   boolean isRaised = raisedAndIndex.getFirst();
                   index = raisedAndIndex.getSecond();
                   // Accepts "beveled,raised|lowered", then optionally two rgb colours (highlight,
                   // shadow), then optionally two more for the outer highlight and shadow.
                   if (startsWithRgb(properties, index)) {
                       Pair<Color,Integer> highlightAndIndex = readColor(properties, index);
                       Color highlight = highlightAndIndex.getFirst();
                       index = highlightAndIndex.getSecond();
                       Pair<Color,Integer> shadowAndIndex = readColor(properties, index);
                       Color shadow = shadowAndIndex.getFirst();
                       index = shadowAndIndex.getSecond();
                       if (startsWithRgb(properties, index)) {
                           Pair<Color,Integer> highlightOuterAndIndex = readColor(properties, index);
                           Color highlightOuter = highlightOuterAndIndex.getFirst();
                           index = highlightOuterAndIndex.getSecond();
                           Pair<Color,Integer> shadowOuterAndIndex = readColor(properties, index);
                           Color shadowOuter = shadowOuterAndIndex.getFirst();
                           index = shadowOuterAndIndex.getSecond();
                           currentBorder = BorderFactory.createBevelBorder((isRaised ? BevelBorder.RAISED : BevelBorder.LOWERED), highlight, shadow, highlightOuter, shadowOuter);
                       } else {
                           currentBorder = BorderFactory.createBevelBorder((isRaised ? BevelBorder.RAISED : BevelBorder.LOWERED), highlight, shadow);
                       }
                   } else {
                       currentBorder = BorderFactory.createBevelBorder((isRaised ? BevelBorder.RAISED : BevelBorder.LOWERED));
                   }
                   break;
               
               // One integer applies to all sides; four are read in top, right, bottom, left
               // order. For example, "empty,1,2,3,4" gives top 1, right 2, bottom 3, left 4.
               case "empty":
                   int thickRight;
                   int thickBottom;
                   int thickLeft;
                   Pair<Integer,Integer> topAndIndex = readInt(properties, index);
                   int thickTop = topAndIndex.getFirst();
                   index = topAndIndex.getSecond();
                   if (startsWithInt(properties, index)) {
                       Pair<Integer,Integer> rightAndIndex = readInt(properties, index);
                       thickRight = rightAndIndex.getFirst();
                       index = rightAndIndex.getSecond();
                       Pair<Integer,Integer> bottomAndIndex = readInt(properties, index);
                       thickBottom = bottomAndIndex.getFirst();
                       index = bottomAndIndex.getSecond();
                       Pair<Integer,Integer> leftAndIndex = readInt(properties, index);
                       thickLeft = leftAndIndex.getFirst();
                       index = leftAndIndex.getSecond();
                   } else {
                       thickRight = thickTop;
                       thickBottom = thickTop;
                       thickLeft = thickTop;
                   }
                   // BorderFactory takes top, left, bottom, right, so the values are reordered
                   // from the spec order; "empty,1,2,3,4" becomes createEmptyBorder(1, 4, 3, 2).
                   currentBorder = BorderFactory.createEmptyBorder(thickTop, thickLeft, thickBottom, thickRight);
                   break;
               
               case "etched":
                   Pair<Boolean,Integer> raisedEtchAndIndex = readRaisedFlag(properties, index);
                   boolean isRaisedEtch = raisedEtchAndIndex.getFirst();
                   index = raisedEtchAndIndex.getSecond();
                   if (startsWithRgb(properties, index)) {
                       Pair<Color,Integer> highlight = readColor(properties, index);
                       Color etchHighlight = highlight.getFirst();
                       index = highlight.getSecond();
                       Pair<Color,Integer> shadow = readColor(properties, index);
                       Color etchShadow = shadow.getFirst();
                       index = shadow.getSecond();
                       currentBorder = BorderFactory.createEtchedBorder((isRaisedEtch ? EtchedBorder.RAISED : EtchedBorder.LOWERED), etchHighlight, etchShadow); 
                   } else {
                       currentBorder = BorderFactory.createEtchedBorder((isRaisedEtch ? EtchedBorder.RAISED : EtchedBorder.LOWERED)); 
                   }
                   break;
               
               // Uses whatever border the component has now; since init only calls setBorder in
               // updateAppearance at its end, this is the component's original border for every
               // state.
               case "existing":
                   currentBorder = textField.getBorder();
                   break;
               
               // "line,rgb(...)" gives thickness 1 with square corners. If an integer follows, it
               // is the thickness, and a boolean for rounded corners must follow it.
               case "line": 
                   Pair<Color,Integer> lineColorAndIndex = readColor(properties, index);
                   Color lineColor = lineColorAndIndex.getFirst();
                   index = lineColorAndIndex.getSecond();
                   int thickness = 1;
                   boolean rounded = false;
                   if (startsWithInt(properties, index)) {
                       Pair<Integer,Integer> thicknessAndIndex = readInt(properties, index);
                       thickness = thicknessAndIndex.getFirst();
                       index = thicknessAndIndex.getSecond();
                       Pair<Boolean,Integer> roundedAndIndex = readBoolean(properties, index);
                       rounded = roundedAndIndex.getFirst();
                       index = roundedAndIndex.getSecond();
                   }
                   currentBorder = BorderFactory.createLineBorder(lineColor, thickness, rounded);
                   break;
                   
               // Requires four thicknesses in top, right, bottom, left order, then a colour, and
               // reorders them for BorderFactory as with the empty border.
               case "matte": 
                   Pair<Integer,Integer> matteTopAndIndex = readInt(properties, index);
                   int matteTopThick = matteTopAndIndex.getFirst();
                   index = matteTopAndIndex.getSecond();
                   Pair<Integer,Integer> matteRightAndIndex = readInt(properties, index);
                   int matteRightThick = matteRightAndIndex.getFirst();
                   index = matteRightAndIndex.getSecond();
                   Pair<Integer,Integer> matteBottomAndIndex = readInt(properties, index);
                   int matteBottomThick = matteBottomAndIndex.getFirst();
                   index = matteBottomAndIndex.getSecond();
                   Pair<Integer,Integer> matteLeftAndIndex = readInt(properties, index);
                   int matteLeftThick = matteLeftAndIndex.getFirst();
                   index = matteLeftAndIndex.getSecond();
                   Pair<Color,Integer> matteColorAndIndex = readColor(properties, index);
                   Color matteColor = matteColorAndIndex.getFirst();
                   index = matteColorAndIndex.getSecond();
                   currentBorder = BorderFactory.createMatteBorder(matteTopThick, matteLeftThick, matteBottomThick, matteRightThick, matteColor);
                   break;
               
               // "rounded,rgb(...),thickness,arcX[,arcY]"; when arcY is missing, the arc is
               // circular because arcY copies arcX.
               case "rounded": 
                   Pair<Color, Integer> roundColorAndIndex = readColor(properties, index);
                   Color roundColor = roundColorAndIndex.getFirst();
                   index = roundColorAndIndex.getSecond();
                   Pair<Integer,Integer> roundThicknessAndIndex = readInt(properties, index);
                   final int roundBorderThickness = roundThicknessAndIndex.getFirst();
                   final int arcX;
                   final int arcY;
                   index = roundThicknessAndIndex.getSecond();
                   Pair<Integer,Integer> roundArcXAndIndex = readInt(properties, index);
                   int arcValue = roundArcXAndIndex.getFirst();
                   arcX = arcValue;
                   index = roundArcXAndIndex.getSecond();
                   if (startsWithInt(properties, index)) {
                       Pair<Integer,Integer> roundArcYAndIndex = readInt(properties, index);
                       arcY = roundArcYAndIndex.getFirst();
                       index = roundArcYAndIndex.getSecond();
                   } else {
                       arcY = arcValue;
                   }
                   
                   // The values are captured in final locals so this anonymous border keeps
                   // painting them after createBorder returns.
                   currentBorder = new AbstractBorder() {
                       @Override
                       public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                           Graphics2D g2d = (Graphics2D) g;
                           g2d.setColor(roundColor);
                           g2d.setStroke(new BasicStroke(roundBorderThickness));
                           g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                           // One is subtracted from width and height because drawRoundRect covers
                           // one pixel beyond them; otherwise the right and bottom edges would be
                           // clipped.
                           g2d.drawRoundRect(x, y, width - 1, height - 1, arcX, arcY);
                       }

                       @Override
                       public Insets getBorderInsets(Component c) {
                           // Insets equal the stroke thickness on every side, so the text is kept
                           // clear of the drawn outline.
                           return new Insets(roundBorderThickness, roundBorderThickness, roundBorderThickness, roundBorderThickness);
                       }

                       @Override
                       public Insets getBorderInsets(Component c, Insets i) {
                           // The overload that reuses the given Insets object, filled with the
                           // same thickness as above.
                           i.right = i.bottom = i.left = i.top = roundBorderThickness;
                           return i;
                       }                 
                   };
                   break;
                   
               // Same argument layout as "beveled", producing soft bevel borders instead.
               case "softBeveled":
                   Pair<Boolean,Integer> raisedSoftAndIndex = readRaisedFlag(properties, index);
                   boolean isRaisedSoft = raisedSoftAndIndex.getFirst();
                   index = raisedSoftAndIndex.getSecond();
                   if (startsWithRgb(properties, index)) {
                       Pair<Color,Integer> highlightSoftAndIndex = readColor(properties, index);
                       Color highlightSoft = highlightSoftAndIndex.getFirst();
                       index = highlightSoftAndIndex.getSecond();
                       Pair<Color,Integer> shadowSoftAndIndex = readColor(properties, index);
                       Color shadowSoft = shadowSoftAndIndex.getFirst();
                       index = shadowSoftAndIndex.getSecond();
                       if (startsWithRgb(properties, index)) {
                           Pair<Color,Integer> highlightSoftOuterAndIndex = readColor(properties, index);
                           Color highlightSoftOuter = highlightSoftOuterAndIndex.getFirst();
                           index = highlightSoftOuterAndIndex.getSecond();
                           Pair<Color,Integer> shadowSoftOuterAndIndex = readColor(properties, index);
                           Color shadowSoftOuter = shadowSoftOuterAndIndex.getFirst();
                           index = shadowSoftOuterAndIndex.getSecond();
                           currentBorder = BorderFactory.createSoftBevelBorder((isRaisedSoft ? BevelBorder.RAISED : BevelBorder.LOWERED), highlightSoft, shadowSoft, highlightSoftOuter, shadowSoftOuter);
                       } else {
                           currentBorder = BorderFactory.createSoftBevelBorder((isRaisedSoft ? BevelBorder.RAISED : BevelBorder.LOWERED), highlightSoft, shadowSoft);
                       }
                   } else {
                       currentBorder = BorderFactory.createSoftBevelBorder((isRaisedSoft ? BevelBorder.RAISED : BevelBorder.LOWERED));
                   }
                   break;
                   
               // An empty type also lands here, which happens when the string ends in a trailing
               // comma; the exception is caught below.
               default: 
                   throw new ParseException("Unknown border type", index);
               }
               
               // The readers return length + 1 when they consume the last token. For
               // "line,rgb(0,0,0),2,true" (length 22), the final boolean read ends at index 23 and
               // stops the loop.
               if (index > properties.length()) {
                   hasMoreBorders = false;
               }
               
               // Earlier specs become the outer border. For "empty,2,line,rgb(0,0,0)", the empty
               // border surrounds the line border.
               if (null != result) {
                   result = BorderFactory.createCompoundBorder(result, currentBorder);
               } else {
                   result = currentBorder;
               }
           }
       } catch (Exception e) {
           // Catches every parse failure, including number and index errors, so a bad border spec
           // never stops init; the caller then applies its fallback when the result is null.
           Logger3.error(e, "Unable to parse value \"%s\" for property \"%s\" at index %d", properties, key, index);
       }
       return result;
   }

  
    /**
     * Returns the text from index up to the next delim and the index just past that delim. Without
     * a later delim, it takes the rest and returns length + 1, which is how callers detect the
     * end.
     */
    private Pair<String, Integer> readToken(String properties, int index, String delim) {
        // properties: "-,aaa,bbb,"
        // index:       ^        
        int nextIndex;
        String nextStr;
        int fieldEndIndex = properties.indexOf(delim, index); // Search for the delimiter
        if (-1 != fieldEndIndex) {
            nextIndex = fieldEndIndex;
        } else {
            nextIndex = properties.length();
        }
        nextStr = properties.substring(index, nextIndex);
        // Derived from the token length rather than fieldEndIndex, so it also yields length + 1
        // when no delimiter was found.
        nextIndex = index + nextStr.length() + 1; // +1 for comma or close paren.
        return new Pair<String,Integer>(nextStr, nextIndex);
    }
 
    /**
     * Comma-delimited token reader shared by the int, boolean, flag and font readers.
     */
    private Pair<String, Integer> readField(String properties, int index) {
        Pair<String, Integer> nextStr = readToken(properties, index, ",");
        return new Pair<String,Integer>(nextStr.getFirst(), nextStr.getSecond());
    }
    
    /**
     * Throws NumberFormatException for a non-integer token; createBorder catches it, but readFont
     * does not.
     */
    private Pair<Integer, Integer> readInt(String properties, int index) {
        Pair<String, Integer> nextStr = readField(properties, index);
        return new Pair<Integer,Integer>(Integer.parseInt(nextStr.getFirst()), nextStr.getSecond());
    }
    
    /**
     * Reads up to ")" and re-appends it, so parseRgbColor receives a complete "rgb(...)" text,
     * since the commas inside the colour would break a comma split.
     */
    private Pair<Color, Integer> readColor(String properties, int index) {
        Pair<String, Integer> nextStr = readToken(properties, index, ")");
        Color color = DisplayProperties.parseRgbColor(nextStr.getFirst() + ")");
        // readToken's index is just past ")"; one more skips the comma that separates the colour
        // from the next field. For "line,rgb(0,0,0),2" the ")" is at 14 and reading continues at
        // 16.
        int nextIndex = nextStr.getSecond() + 1;
        return new Pair<Color,Integer>(color, nextIndex);
    }

    private Pair<Boolean, Integer> readBoolean(String properties, int index) {
        Pair<String, Integer> nextStr = readField(properties, index);
        return new Pair<Boolean,Integer>(Boolean.parseBoolean(nextStr.getFirst()), nextStr.getSecond());
    }
    
    /**
     * Always consumes one field; only "raised", in any letter case, gives true, and every other
     * word means lowered.
     */
    private Pair<Boolean, Integer> readRaisedFlag(String properties, int index) {
        Pair<String,Integer> resultAndIndex = readField(properties, index);
        String result = resultAndIndex.getFirst();
        boolean raised = false;
        if (result.equalsIgnoreCase("raised")) {
            raised = true;
        }
        return new Pair<Boolean,Integer>(raised, resultAndIndex.getSecond());
    }
    
    /**
     * The bound check avoids substring throwing once index has reached length + 1 at the end of
     * the string.
     */
    private boolean startsWithRgb(String properties, int index) {
        boolean result = false;
        if (index <= properties.length()) {
            result = properties.substring(index).startsWith("rgb(");
        }
        return result;
    }

    /**
     * Peeks at the next comma field without consuming it, returning true only if it parses as an
     * integer.
     */
    private boolean startsWithInt(String properties, int index) {
        boolean result = false;
        if (index <= properties.length()) {
            try {
                Pair<String,Integer> nextResult = readField(properties.substring(index), 0);
                @SuppressWarnings("unused")
                int unused = Integer.parseInt(nextResult.getFirst());
                result = true;
            } catch (Exception e) {
                // Leave result false.
            }
        }
        return result;
    }
    
    /**
     * Returns whether the key exists plus the character to use; the first character of the value
     * is taken, and '*' is used when the key is absent.
     */
    private Pair<Boolean, Character> readPasswordEchoChar(String suffix) {
        String key = fieldPropertyKey(suffix,"passwordEchoChar");
        String stringValue = displayProperties.getValue(key);
        boolean exists = (null != stringValue);
        char value;
        if (null == stringValue) {
            value = '*';
        } else {
            value = stringValue.charAt(0);
        }
        
        return new Pair<Boolean, Character>(exists, value);
    }
    
    /**
     * Key "<prefix>.editfield.formattedFormat", defaulting to twenty '*' mask characters.
     */
    private String readFormatMask() {
        String key = fieldPropertyKey("","formattedFormat");
        return displayProperties.getValueOr(key,"********************");
    }
    
    /**
     * The Boolean reports whether the key was present; the count is 0 when it is absent.
     */
    private Pair<Boolean, Integer> readColumns() {
        String keyColumns = "columns";
        String key = fieldPropertyKey("",keyColumns);
        String stringValue = displayProperties.getValue(key);
        Integer intValue = 0;
        if (null != stringValue) {
            intValue = Integer.parseInt(stringValue);
        }
        return new Pair<Boolean, Integer>(null != stringValue, intValue);        
    }
    
    /**
     * Missing or "true" (any case) enables undo; any other value disables it.
     */
    private boolean isUndoSupported() {
        String keyUndo = fieldPropertyKey("","supportUndo");
        return Boolean.parseBoolean(displayProperties.getValueOr(keyUndo, "true"));
    }
    
    /**
     * The same listener is registered on the document, to receive edits, and as a key listener on
     * the component.
     */
    private void addUndoSupport() {
        EditFieldUndoListener editFieldUndoListener = new EditFieldUndoListener(this);
        textField.getDocument().addUndoableEditListener(editFieldUndoListener);
        textField.addKeyListener(editFieldUndoListener);
    }
    
    private String readPlaceholderText() {
        String key = fieldPropertyKey("","placeholderText");
        return displayProperties.getValue(key);
    }
    
    /**
     * Falls back to the component's disabled text colour as it is at init time.
     */
    private Color readPlaceholderColor() {
        String key = fieldPropertyKey("","placeholderColor");
        String stringValue = displayProperties.getValue(key);
        Color result = textField.getDisabledTextColor();
        if (null != stringValue) {
            result = DisplayProperties.parseRgbColor(stringValue);
        }
        return result;
    }

    /**
     * Draws the hint only when the field is unfocused, empty and has placeholder text, then sets a
     * flag. The first paint that does not draw it clears the flag before calling repaint, so that
     * repaint does not trigger another one.
     */
    static void paintPlaceholder(Graphics2D g, EditField field) {
        JTextField textField = field.textField;
        // Uses hasFocus at paint time, so focusing an empty field makes the hint disappear on the
        // next paint.
        if (!textField.hasFocus() && (0 == textField.getText().length()) && (null != field.placeholderText)) {
            textField.putClientProperty(placeholderRepaintKey, true);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(field.placeholderColor != null ? field.placeholderColor : textField.getDisabledTextColor());
            g.setFont(textField.getFont());
            int x = 0;
            int stringWidth = g.getFontMetrics().stringWidth(field.placeholderText);
            int horAlign = textField.getHorizontalAlignment();
            // For example, with width 200 and a hint 80 pixels wide, CENTER draws at x 60, and
            // RIGHT with a right inset of 3 draws at 117. LEADING, TRAILING and any other value
            // draw at 0.
            switch (horAlign) {
            case SwingConstants.LEFT:
                x = textField.getInsets().left;
                break;
            case SwingConstants.CENTER:
                x = (textField.getWidth() - stringWidth) / 2;
                break;
            case SwingConstants.RIGHT:
                x = textField.getWidth() - textField.getInsets().right - stringWidth;
                break;
            default:
                x = 0;
            }
            // The baseline is the font's maximum ascent below the top inset, so the tallest glyphs
            // start at the inner edge.
            g.drawString(field.placeholderText, x, g.getFontMetrics().getMaxAscent() + textField.getInsets().top);
        } else {
            // Cleared before deciding, so exactly one repaint follows the paint in which the
            // placeholder stopped being drawn.
            Boolean performRepaint = (Boolean)textField.getClientProperty(placeholderRepaintKey); 
            textField.putClientProperty(placeholderRepaintKey, null);
            if ((null != performRepaint) && performRepaint) {
                textField.repaint();
            }
        }
    }
    
    /**
     * Unknown values fall through to the LEFT preset.
     */
    private int readTextAlignment() {
        String key = fieldPropertyKey("","textAlignment");
        String textAlignment = displayProperties.getValueOr(key, "left");
        int result = SwingConstants.LEFT;
        switch (textAlignment) {
        case "left": result = SwingConstants.LEFT; break;
        case "center": result = SwingConstants.CENTER; break;
        case "right": result = SwingConstants.RIGHT; break;
        }
        return result;
    }
    
    /**
     * An absent key gives an empty initial text.
     */
    private String readInitialText() {
        String key = fieldPropertyKey("","initialText");
        return displayProperties.getValueOr(key,"");
    }
    
    /**
     * Only a value that parses as "true" disables the highlighter; the default is "false".
     */
    private boolean isHighlighterDisabled() {
        String key = fieldPropertyKey("","highlighterDisabled");
        return Boolean.parseBoolean(displayProperties.getValueOr(key,"false"));
    }

    /**
     * Reads "<family>,<style>,<size>" from "<prefix>.editfield.<suffix>.font" and returns null
     * when the key is absent or empty. A non-numeric size throws out of init.
     */
    private Font readFont(String suffix) {
        String key = fieldPropertyKey(suffix,"font");
        String fontSpec = displayProperties.getValue(key);
        Font result = null;
        if (null != fontSpec && !fontSpec.isEmpty()) {
            // fontSpec: "Arial,bold,18,"
            int index = 0;
            Pair<String,Integer> familyAndIndex = readField(fontSpec, index);
            String fontFamily = familyAndIndex.getFirst();
            index = familyAndIndex.getSecond();
            Pair<String,Integer> styleAndIndex = readField(fontSpec, index);
            String fontStyleName = styleAndIndex.getFirst();
            index = styleAndIndex.getSecond();
            int fontStyle = Font.PLAIN;
            // Only one style is supported per spec; an unrecognised style name gives plain.
            switch (fontStyleName) {
            case "plain": fontStyle = Font.PLAIN; break;
            case "bold": fontStyle = Font.BOLD; break;
            case "italic": fontStyle = Font.ITALIC; break;
            }
            Pair<Integer,Integer> sizeAndIndex = readInt(fontSpec, index);
            int fontSize = sizeAndIndex.getFirst();
            index = sizeAndIndex.getSecond();
            result = new Font(fontFamily, fontStyle, fontSize);
        }
        return result;
    }

    /**
     * Builds the key with the state suffix before the colour name. For example, prefix "login",
     * suffix "focused" and name "fontBackground" give "login.editfield.focused.fontBackground". An
     * absent key returns defaultColor.
     */
    private Color readColor(String colorNamePrefix, String fieldSuffix, Color defaultColor) {
        String key = fieldPropertyKey(fieldSuffix, colorNamePrefix);
        String colorSpec = displayProperties.getValue(key);
        Color result = defaultColor;
        if (null != colorSpec) {
            result = DisplayProperties.parseRgbColor(colorSpec);
        }
        return result;
    }
    
    /**
     * Each reader below passes the component's current colour as the default, so a result is null
     * only when the component's own colour is null.
     */
    private Color readBackground(String name) {
        return readColor("fontBackground", name, textField.getBackground());
    }

    private Color readForeground(String name) {
        return readColor("fontColor", name, textField.getForeground());
    }
    
    private Color readDisabledTextColor(String name) {
        return readColor("fontDisabledColor", name, textField.getDisabledTextColor());
    }
    
    private Color readSelectionBackground(String name) {
        return readColor("fontSelectedBackground", name, textField.getSelectionColor());
    }
    
    private Color readSelectedTextColor(String name) {
        return readColor("fontSelectedColor", name, textField.getSelectedTextColor());
    }
    
    private Color readCaretColor(String name) {
        return readColor("fontCaretColor", name, textField.getCaretColor());
    }

	/**
	 * Ignores action events fired too soon after the previous one and paints
	 * the placeholder text.
	 */
	static class FireOnFocusLostJPasswordField extends JPasswordField { 
    
	    /**
	     * Time of the last event actually fired; suppressed events do not update it, so a steady
	     * stream cannot keep delaying the next fired event.
	     */
	    private long lastFiredTimestamp;
	    private EditField editField;
    
	    /**
	     * The EditField is needed later by paintComponent to draw the placeholder.
	     */
	    public FireOnFocusLostJPasswordField(EditField editField) {
	        super(); 
	        this.editField = editField; 
	    }  

	    /**
	     * Fires only when TimeDiff reports more than 0.2 * 1000 between the last fired event and
	     * now; closer calls are dropped without notifying listeners.
	     */
	    @Override 
	    public void fireActionPerformed() {  
	        long now = System.nanoTime();
	        long diff = TimeDiff.diffScaledSeconds(lastFiredTimestamp, now);
	        if (diff > (0.2 * 1000)) {
	            lastFiredTimestamp = now;
	            super.fireActionPerformed();
	        }
	    }  

	    /**
	     * Normal painting happens first so the placeholder is drawn on top of the background and
	     * border.
	     */
	    @Override
	    protected void paintComponent(Graphics g) {  
	        super.paintComponent(g);  
	        EditField.paintPlaceholder((Graphics2D) g, editField);
	    } 
	};

	/**
	 * Ignores action events fired too soon after the previous one and paints
	 * the placeholder text.
	 */
	static class FireOnFocusLostJFormattedTextField extends JFormattedTextField {
    
	    /**
	     * Same throttling state and placeholder link as the password variant; no constructor in
	     * this class sets editField.
	     */
	    private long lastFiredTimestamp;
	    private EditField editField;
    
	    /**
	     * Same throttle rule as the other field classes.
	     */
	    @Override
	    public void fireActionPerformed() {
	        long now = System.nanoTime();
	        long diff = TimeDiff.diffScaledSeconds(lastFiredTimestamp, now);
	        if (diff > (0.2 * 1000)) {
	            lastFiredTimestamp = now;
	            super.fireActionPerformed();
	        }
	    }
    
	    /**
	     * Delegates placeholder drawing with whatever editField holds.
	     */
	    @Override
	    protected void paintComponent(Graphics g) {  
	        super.paintComponent(g);
	        EditField.paintPlaceholder((Graphics2D) g, editField);
	    }
	};

	/**
	 * Ignores action events fired too soon after the previous one and paints
	 * the placeholder text.
	 */
	static class FireOnFocusLostJTextField extends JTextField { 
    
	    /**
	     * Timestamp of the last fired event and owning EditField, as in the password variant.
	     */
	    private long lastFiredTimestamp;
	    private EditField editField;
    
	    /**
	     * Used by createTextField, which passes the EditField it is about to initialise.
	     */
	    public FireOnFocusLostJTextField(EditField editField) {
	        super(); 
	        this.editField = editField; 
	    }  

	    /**
	     * Same throttle: events closer together than the TimeDiff threshold are dropped.
	     */
	    @Override 
	    public void fireActionPerformed() {  
	        long now = System.nanoTime();
	        long diff = TimeDiff.diffScaledSeconds(lastFiredTimestamp, now);
	        if (diff > (0.2 * 1000)) {
	            lastFiredTimestamp = now;
	            super.fireActionPerformed();
	        }
	    }  

	    /**
	     * Paints the field, then lets paintPlaceholder decide whether to draw the hint or schedule
	     * a repaint.
	     */
	    @Override
	    protected void paintComponent(Graphics g) {  
	        super.paintComponent(g);  
	        EditField.paintPlaceholder((Graphics2D) g, editField);
	    } 
	};
}
