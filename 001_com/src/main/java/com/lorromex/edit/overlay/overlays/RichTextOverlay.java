/*
 * Keeps a text overlay's content as a Swing styled document, stored in the overlay's value store
 * as a gzipped Java-serialized byte array, next to its geometry, rotation, callout tip, background
 * and timing values. setDocument snapshots a document into the nested DefaultStyledDocumentWrapper
 * and serializes it; getDocument unzips and deserializes, admitting only the classes
 * isDocumentClass allows, and accepts either a wrapper or a plain document. Moving or resizing the
 * box also moves a relatively placed callout tip, so the tip keeps its place relative to the box.
 * getDefaultValue builds starting values from a width and a style overlay and records that
 * defaults were requested. A list of up to five recently used fonts is kept in user preferences.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayStyleService.NoStyleFoundException;
import com.lorromex.edit.overlay.editors.text.RichTextOverlayEditor;
import com.lorromex.edit.value.TextBackgroundType;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.edit.value.type.ValueWrapper;
import com.lorromex.editor.Editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * An overlay whose handler and renderer are both typed as RichTextOverlayEditor; the create and
 * get methods at the end cast to that type.
 */
public class RichTextOverlay extends BaseOverlay {
   /**
    * Font size bounds read once when the class loads, with 9 and 150 passed as the defaults; both
    * fields are public and mutable.
    */
   public static int minFontSize = Editor.getDisplayProperties().getInt("edit2.overlay.font.size", "min", Integer.valueOf(9));
   public static int maxFontSize = Editor.getDisplayProperties().getInt("edit2.overlay.font.size", "max", Integer.valueOf(150));
   
   /**
    * Holds the recent-font list as keys recent-font-0, recent-font-1 and so on, for the current
    * user.
    */
   private static Preferences preferences = Preferences.userNodeForPackage(RichTextOverlay.class);

   /**
    * Being transient, the flag does not travel through Java serialization of the overlay;
    * hasDefaults reports it.
    */
   private transient boolean  defaultsApplied;  // Set once a default value of the overlay has been requested

   /**
    * A null text falls back to a display property. The text is inserted with the default colour,
    * size and font, then every paragraph is centred; a BadLocationException is rethrown unchecked.
    */
   public static DefaultStyledDocument createDocument(String text)
   {
      if (text == null) {
         text = Editor.getDisplayProperties().getString("edit2.overlay.text", "default");
      }
      DefaultStyledDocument doc = new DefaultStyledDocument();
      try {
         doc.insertString(0, text, createDefaultAttributes());
         
         // Center everything
         SimpleAttributeSet attributes = new SimpleAttributeSet();
         attributes.addAttribute(StyleConstants.Alignment, StyleConstants.ALIGN_CENTER);
         // With replace set to false, the alignment is merged into each paragraph's attributes
         // rather than replacing them.
         doc.setParagraphAttributes(0, text.length(), attributes, false);         
      }
      catch (BadLocationException ex) {
         throw new RuntimeException(ex);
      }
      return doc;
   }

   /**
    * Scans indexes from 0 upward and stops at the first missing key, so any entry after a gap is
    * never returned; the result is a raw list of font names with the most recent first.
    */
   public static List getRecentFonts() {
      List recent = new ArrayList();
      for (int i = 0;; i++) {
         String font = preferences.get("recent-font-" + i, null);
         if (font == null) {
            break;
         }
         recent.add(font);
      }
      return recent;
   }

   /**
    * Moves the font to the front. An existing entry, found by equals, is removed and reinserted at
    * index 0; a new one is inserted and the list is cut to five. Example: [A,B,C,D,E] plus F gives
    * [F,A,B,C,D,E], then index 5 is dropped to give [F,A,B,C,D]; adding C to [A,B,C] gives
    * [C,A,B].
    */
   public static void addRecentFont(String font) {
      List recent = getRecentFonts();
      if (recent.remove(font)) { // Case 1: already in the list
         recent.add(0, font);    // Move to top
      }
      else {
         recent.add(0, font);
         while (recent.size() > 5) {   // Case 2: not in list, purge old entries
            recent.remove(5);
         }
      }
      // Store the newly ordered fonts in the preferences
      int i = 0;
      for (; i < recent.size(); i++) {
         preferences.put("recent-font-" + i, (String) recent.get(i));
      }
      // Clearing the key just past the last written index makes the scan in getRecentFonts stop at
      // the new length, even if an entry had been stored at that index before.
      preferences.remove("recent-font-" + i);
      try {
         // Flushes to the backing store; a failure surfaces as an unchecked exception.
         preferences.sync();
      }
      catch (BackingStoreException ex) {
         throw new RuntimeException(ex);
      }
   }

   /**
    * An unset value counts as visible.
    */
   public boolean isBackgroundVisible() {
      Boolean result = ((Boolean) getValue(RichTextValueType.background_visible));
      if (result == null) {
         return true;
      }
      return result.booleanValue();
   }

   /**
    * The rotation is stored in degrees and converted to radians here.
    */
   public RotatedRectangle getRotatedBounds() {
      Rectangle rect = new Rectangle(getPosition(), getSize());
      return new RotatedRectangle(rect, getRotation() * Math.PI / 180.0D);
   }

   /**
    * Returns the identity when the rotation is 0. Otherwise the three steps compose so that a
    * point is shifted by the position, rotated about the box centre, then shifted back. Example:
    * position (100,50), size 200x100, centre (200,100), rotation 90: the point (0,0) becomes
    * (100,50), rotates to (250,0), and ends at (150,-50). The centre uses integer halves of width
    * and height.
    */
   public AffineTransform getRotationTransform() {
      AffineTransform result = new AffineTransform();
      int rotation = getRotation();
      if (rotation != 0) {
         Rectangle rect = new Rectangle(getPosition(), getSize());
         result.translate(-rect.x, -rect.y);
         result.rotate(rotation * Math.PI / 180.0D, rect.x + rect.width / 2, rect.y
                  + rect.height / 2);
         result.translate(rect.x, rect.y);
      }
      return result;
   }

   /**
    * A Double is read as seconds and a Long as milliseconds; any other type, or an unset value,
    * gives 0. Example: 1.5 becomes 1500, and 0.0015 is truncated to 1.
    */
   public long getEndDurationMillis() {
      Number duration = (Number) getValue(RichTextValueType.end_duration);
      if ((duration instanceof Double)) {
         return (long) (duration.doubleValue() * 1000.0D);
      }
      if ((duration instanceof Long)) {
         return duration.longValue();
      }
      return 0L;
   }

   /**
    * Same conversion as getEndDurationMillis, applied to the start duration.
    */
   public long getStartDurationMillis() {
      Number duration = (Number) getValue(RichTextValueType.start_duration);
      if ((duration instanceof Double)) {
         return (long) (duration.doubleValue() * 1000.0D);
      }
      if ((duration instanceof Long)) {
         return duration.longValue();
      }
      return 0L;
   }

   /**
    * The nested resources close in order, the object stream and then the GZIP stream, before
    * toByteArray runs. Closing the GZIP stream writes its trailer, so reading the bytes any
    * earlier would give an incomplete stream. Checked exceptions are wrapped, and unchecked ones
    * pass through unchanged.
    */
   protected static byte[] serialize(Object object)
   {
      try
      {
         // Serialize the object into a gzipped byte array
         try(ByteArrayOutputStream baos = new ByteArrayOutputStream();)
         {
            try(OutputStream stream = new GZIPOutputStream(baos);)
            {
               try(ObjectOutputStream oos = new ObjectOutputStream(stream);)
               {
                  oos.writeObject(object);
               }
            }
            return baos.toByteArray();
         }
      }
      catch (RuntimeException ex) {
         throw ex;
      }
      catch (Exception ex) {
         throw new RuntimeException(ex);
      }

   }

   /**
    * Builds a new document: the text is copied with no attributes, then each character element's
    * and each paragraph element's attributes are applied with replace set to true. Each loop jumps
    * to the element's end offset, which is always past i, so the walk covers each run once.
    */
   public static DefaultStyledDocument copyDocument(DefaultStyledDocument original)
   {
      try
      {
         DefaultStyledDocument newDoc = new DefaultStyledDocument();
         int orgLength = original.getLength();
         newDoc.insertString(0, original.getText(0, orgLength), new SimpleAttributeSet());
         for (int i = 0; i < orgLength;) {
            Element element = original.getCharacterElement(i);
            newDoc.setCharacterAttributes(element.getStartOffset(), element.getEndOffset()
                     - element.getStartOffset(), new SimpleAttributeSet(element
                     .getAttributes()), true);

            i = element.getEndOffset();
         }
         for (int i = 0; i < orgLength;) {
            Element element = original.getParagraphElement(i);
            newDoc.setParagraphAttributes(element.getStartOffset(), element.getEndOffset()
                     - element.getStartOffset(), new SimpleAttributeSet(element
                     .getAttributes()), true);

            i = element.getEndOffset();
         }
         return newDoc;
      }
      catch (RuntimeException ex) {
         throw ex;
      }
      catch (Exception ex) {
         throw new RuntimeException(ex);
      }
   }

   /**
    * The foreground comes from the text_color default, read as an RGB int (new Color(int) ignores
    * the top byte), with size 36 and Arial.
    */
   private static AttributeSet createDefaultAttributes()
   {
      SimpleAttributeSet result = new SimpleAttributeSet();
      StyleConstants.setForeground(result, new Color(
               ((Integer) RichTextValueType.text_color.getDefaultValue()).intValue()));
      StyleConstants.setFontSize(result, 36);
      StyleConstants.setFontFamily(result, "Arial");

      return result;
   }

   /**
    * Both this method and getTextEditorView cast super.getHandler(), so both return the same
    * object; a handler of another type raises ClassCastException.
    */
   public RichTextOverlayEditor getTextEditor() {
      return (RichTextOverlayEditor) super.getHandler();
   }

   public RichTextOverlayEditor getTextEditorView() {
      return (RichTextOverlayEditor) super.getHandler();
   }

   /**
    * Unset positions read as (0,0). A new Point is always returned, so changing the result does
    * not touch the object super returned.
    */
   @Override
   public Point getPosition()
   {
      Point result = super.getPosition();
      if (result == null) {
         return new Point(0, 0);
      }return new Point(result);
   }

   /**
    * Unset sizes read as 400x300; a copy is returned, as in getPosition.
    */
   @Override
   public Dimension getSize()
   {
      Dimension result = super.getSize();
      if (result == null) {
         return new Dimension(400, 300);
      }return new Dimension(result);
   }

   @Override
   public void setPosition(Point position) {
      setPosition(position, false);
   }

   /**
    * The old position is read before the new one is stored, because reading it afterwards would
    * give zero deltas. A relatively placed callout tip is shifted by the same delta. Example:
    * moving from (10,10) to (30,5) takes a tip at (50,80) to (70,75). Absolute tips and unset tips
    * stay as they are.
    */
   public void setPosition(Point position, boolean skipUndo) {
      Objects.requireNonNull(position);
      Point oldPosition = getPosition();
      setValueFlagged(findValueType(BaseOverlay.Value.position), (Serializable) position.clone(), skipUndo);
      if (!isCalloutPlacementAbsolute()) {
         Point2D tip = getCalloutTip(false);
         if (tip != null) {
            int deltaX = position.x - oldPosition.x;
            int deltaY = position.y - oldPosition.y;
            if ((deltaX != 0) || (deltaY != 0)) {
               tip.setLocation(tip.getX() + deltaX, tip.getY() + deltaY);
               setCalloutTip(tip);
            }
         }
      }
   }

   @Override
   public void setSize(Dimension size) {
      setSize(size, false);
   }

   /**
    * Rejects null sizes and any width or height of zero or less. The position is assumed
    * unchanged, so the tip is remapped against the old box on each axis. A tip before the box
    * stays put, one inside scales proportionally, and one past the far edge keeps its distance
    * from that edge. Example with x=100 and width 200 growing to 300: tip x 90 stays 90, x 150
    * (25%) becomes 175, and x 320 (20 past) becomes 420.
    */
   public void setSize(Dimension size, boolean skipUndo) {
      Objects.requireNonNull(size);
      if ((size.width <= 0) || (size.height <= 0)) {
         throw new IllegalArgumentException(size.toString());
      }
      Dimension oldSize = getSize();
      Point oldPosition = getPosition();
      setValueFlagged(findValueType(BaseOverlay.Value.size), (Serializable) size.clone(), skipUndo);
      if (!isCalloutPlacementAbsolute()) {
         Point2D tip = getCalloutTip(false);
         if (tip != null) {
            double newX;
            if (tip.getX() < oldPosition.x) {
               newX = tip.getX();
            }
            else
               if (tip.getX() <= oldPosition.x + oldSize.width) {
                  double percent = (tip.getX() - oldPosition.getX()) / oldSize.getWidth();
                  newX = oldPosition.x + size.width * percent;
               }
               else {
                  double diff = tip.getX() - (oldPosition.x + oldSize.width);
                  newX = oldPosition.x + size.width + diff;
               }
            double newY;
            if (tip.getY() < oldPosition.y) {
               newY = tip.getY();
            }
            else
               if (tip.getY() <= oldPosition.y + oldSize.height) {
                  double percent = (tip.getY() - oldPosition.getY()) / oldSize.getHeight();
                  newY = oldPosition.y + size.height * percent;
               }
               else {
                  double diff = tip.getY() - (oldPosition.y + oldSize.height);
                  newY = oldPosition.y + size.height + diff;
               }
            // The tip is stored only when a coordinate actually changed.
            if ((tip.getX() != newX) || (tip.getY() != newY)) {
               tip.setLocation(newX, newY);
               setCalloutTip(tip);
            }
         }
      }
   }

   /**
    * An unset value yields a fresh default document, which is not stored. Stored bytes may hold a
    * plain DefaultStyledDocument, as getDefaultValue writes, or a wrapper, as setDocument writes;
    * any other object fails the cast to the wrapper.
    */
   public DefaultStyledDocument getDocument()
   {
      try
      {
         byte[] data = (byte[]) getValue(RichTextValueType.document);
         if (data == null) {
            return createDocument(null);
         }
         Object result;
         // Unzip and deserialize the stored document
         try(ByteArrayInputStream bais = new ByteArrayInputStream(data);
             InputStream is = new GZIPInputStream(bais);)
         {
            // Each class named in the stream is checked before it is resolved, and any class
            // outside the allowed set ends the read with InvalidClassException.
            try(ObjectInputStream ois = new ObjectInputStream(is) {
                  @Override
                  protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                     if (!isDocumentClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in document data");
                     }
                     return super.resolveClass(desc);
                  }
               };)
            {
               Object object = ois.readObject();
               if ((object instanceof DefaultStyledDocument)) {
                  result = (DefaultStyledDocument) object;
               }
               else {
                  result = ((RichTextOverlay.DefaultStyledDocumentWrapper)object).toDocument();
               }
            }
         }
         return (DefaultStyledDocument) result;
      }
      catch (RuntimeException ex) {
         throw ex;
      }
      catch (Exception ex) {
         throw new RuntimeException(ex);
      }
   }

   /**
    * Array names lose their leading brackets first: "[[I" leaves "I", one character, which is a
    * primitive element type; "[Ljava.lang.String;" leaves java.lang.String. Nested classes of this
    * class and java.awt.Color are allowed. Otherwise the package must equal one of the listed
    * packages exactly, so subpackages such as java.util.concurrent, and names with no dot, are
    * refused.
    */
   private static boolean isDocumentClass(String name) {
      String type = name;
      if (type.startsWith("[")) {
         while (type.startsWith("[")) {
            type = type.substring(1);
         }
         if (type.length() == 1) {
            return true; // primitive array
         }
         if (type.startsWith("L") && type.endsWith(";")) {
            type = type.substring(1, type.length() - 1);
         }
      }
      if (type.startsWith(RichTextOverlay.class.getName() + "$") || type.equals("java.awt.Color")) {
         return true;
      }
      int dot = type.lastIndexOf('.');
      String pkg = dot < 0 ? "" : type.substring(0, dot);
      return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("javax.swing.text")
               || pkg.equals("javax.swing.event") || pkg.equals("java.awt.color");
   }

   /**
    * Always stores the serialized wrapper when undo is wanted. When skipUndo is true, it stores
    * only if the bytes differ from the stored bytes or nothing is stored yet, comparing the
    * gzipped output byte for byte.
    */
   public void setDocument(DefaultStyledDocument document, boolean skipUndo) {
      byte[] data = serialize(new RichTextOverlay.DefaultStyledDocumentWrapper(Objects.requireNonNull(document)));
      if (!skipUndo) {
         setValueFlagged(RichTextValueType.document, data, skipUndo);
      }
      else {
         byte[] oldData = (byte[]) getValue(RichTextValueType.document);
         if ((oldData == null) || (!Arrays.equals(data, oldData))) {
            setValueFlagged(RichTextValueType.document, data, skipUndo);
         }
      }
   }

   /**
    * The stored int is read with its alpha byte, so 0x80FF0000 gives half-transparent red.
    */
   public Color getBackgroundColor() {
      int result = ((Integer) getValue(RichTextValueType.background_color)).intValue();
      return new Color(result, true);
   }

   /**
    * A NoStyleFoundException while reading the value is treated as no rotation.
    */
   @Override
   public int getRotation()
   {
      try {
         return ((Integer) getValue(RichTextValueType.rotation)).intValue();
      }
      catch (OverlayStyleService.NoStyleFoundException ex) {
      }
      return 0;
   }

   @Override
   public void setRotation(int rotation)
   {
      setRotation(rotation, false);
   }

   /**
    * Rotation is in degrees, as getRotatedBounds and getRotationTransform expect.
    */
   public void setRotation(int rotation, boolean skipUndo) {
      setValueFlagged(RichTextValueType.rotation, Integer.valueOf(rotation), skipUndo);
   }

   public TextBackgroundType getBackgroundType() {
      return (TextBackgroundType) getValue(RichTextValueType.background_type);
   }

   /**
    * Reuses the renderer field when it is set. Together with createEditorView, whichever of the
    * two is created second becomes the same editor object as the first.
    */
   protected RichTextOverlayEditor createTextEditor()
   {
      if (renderer != null) {
         return (RichTextOverlayEditor) renderer;
      }
      return new RichTextOverlayEditor(this);
   }

   /**
    * Reuses the handler field when it is set, mirroring createTextEditor.
    */
   protected RichTextOverlayEditor createEditorView()
   {
      if (handler != null) {
         return (RichTextOverlayEditor) handler;
      }
      return new RichTextOverlayEditor(this);
   }

   /**
    * True once getDefaultValue has run on this instance for any value type.
    */
   public boolean hasDefaults()
   {
      return defaultsApplied;
   }

   /**
    * Every call sets the flag, whatever the value type. Position is (5,5). Size and tip derive
    * from width only: width 800 gives a size of 790x780 and a tip at (400,790). Rotation is 0, and
    * other types go to the base class.
    */
   @Override
   public Object getDefaultValue(EditValueType valueType, int width, int height, Overlay desiredStyle)
   {
      defaultsApplied = true;
      if (valueType == RichTextValueType.position) {
         return new Point(5, 5);
      }
      if (valueType == RichTextValueType.size) {
         return new Dimension(width - 10, width - 10 - 10);
      }
      if (valueType == RichTextValueType.callout_tip) {
         getDefaultSize();
         return new Point(width / 2, width - 10);
      }
      if (valueType == RichTextValueType.document) {
         DefaultStyledDocument doc = createDocument("Text");

         // Paragraph attributes
         SimpleAttributeSet paRuns = new SimpleAttributeSet();

         // Run attributes
         SimpleAttributeSet runs = new SimpleAttributeSet();      

         // Each value type that has a converter copies desiredStyle's value into the document. A
         // true flag sends it to the character attributes and a false one to the paragraph
         // attributes, so desiredStyle must be non-null here.
         for (RichTextValueType type : RichTextValueType.values()) {
            ValueWrapper wrapper = type.getConverter();
            if (wrapper == null) {
               continue;
            }
            Object value = desiredStyle.getValue(type);
            if (wrapper.getFlag()) {
               runs.addAttribute(wrapper.getValue(), wrapper.toEditValue(value));
            }
            else {
               paRuns.addAttribute(wrapper.getValue(), wrapper.toEditValue(value));
            }
         }
         // Overrides any styled text size with a quarter of the width using integer division, so
         // width 802 gives 200.
         runs.addAttribute(RichTextValueType.text_size.getConverter().getValue(), width * 1 / 4);
         // Replace set to true drops the default font, colour and centring from createDocument in
         // favour of the collected attributes.
         doc.setCharacterAttributes(0, doc.getLength(), runs, true);
         doc.setParagraphAttributes(0, doc.getLength(), paRuns, true);
         // Serializes the bare document rather than the wrapper; getDocument accepts both forms.
         return serialize(doc);
      }
      if (valueType == RichTextValueType.rotation) {
         return Integer.valueOf(0);
      }
      return super.getDefaultValue(valueType, width, height, desiredStyle);
   }

   /**
    * An unset value counts as inactive.
    */
   public boolean isCalloutActive()
   {
      Boolean result = (Boolean) getValue(RichTextValueType.callout_active);
      if (result == null) {
         return false;
      }
      return result.booleanValue();
   }

   public void setCalloutTip(Point2D tip) {
      setCalloutTip(tip, false);
   }

   /**
    * The tip must be non-null, and it is cloned so later changes to the caller's object are not
    * stored.
    */
   public void setCalloutTip(Point2D tip, boolean skipUndo) {
      setValueFlagged(RichTextValueType.callout_tip, (Serializable) tip.clone(), skipUndo);
   }

   /**
    * An unset value means relative placement, so moves and resizes carry the tip along.
    */
   public boolean isCalloutPlacementAbsolute()
   {
      Boolean result = (Boolean) getValue(RichTextValueType.callout_placement_absolute);
      if (result == null) {
         return false;
      }
      return result.booleanValue();
   }

   public void setCalloutPlacementAbsolute(boolean mode) {
      setValue(RichTextValueType.callout_placement_absolute, Boolean.valueOf(mode));
   }

   /**
    * With forceExist set and no stored tip, a point 20 below the box's bottom centre is computed
    * but not stored. Example: position (0,0), size 400x300 gives (200,320). A non-null result is
    * always a clone.
    */
   public Point2D getCalloutTip(boolean forceExist)
   {
      Point2D result = (Point2D) getValue(RichTextValueType.callout_tip);
      if ((result == null) && (forceExist)) {
         Rectangle rect = new Rectangle(getPosition(), getSize());
         result = new Point(rect.x + rect.width / 2, rect.y + rect.height + 20);
      }
      if (result != null) {
         result = (Point2D) result.clone();
      }
      return result;
   }

   /**
    * An unset value counts as false.
    */
   public boolean isFitBackground()
   {
      Boolean result = (Boolean) getValue(RichTextValueType.fitBackground);
      if (result == null) {
         return false;
      }
      return result.booleanValue();
   }

   public void setFitBackground(boolean value) {
      setValue(RichTextValueType.fitBackground, Boolean.valueOf(value));
   }

   @Override
   public float getPopFactor()
   {
      return 1F;
   }

   /**
    * Renderer creation goes through createEditorView and handler creation through
    * createTextEditor, so both share one RichTextOverlayEditor.
    */
   @Override
   protected OverlayInputHandler createRenderer() {
      return createEditorView();
   }

   @Override
   protected OverlayPainter createHandler() {
      return createTextEditor();
   }

   /**
    * Resolves through getTextEditorView, which reads super.getHandler(), so renderer and handler
    * getters return the same object.
    */
   @Override
   public OverlayInputHandler getRenderer() {
      return getTextEditorView();
   }

   @Override
   public OverlayPainter getHandler() {
      return getTextEditor();
   }

    /**
     * A serializable snapshot of a document: its text plus the attribute runs of its character and
     * paragraph elements, written in its own format so that DefaultStyledDocument itself is not
     * serialized.
     */
    static class DefaultStyledDocumentWrapper
       implements Serializable
    {
    private static final long serialVersionUID = 1L;
    /**
     * The raw lists hold Run objects, with character runs in m_charRuns and paragraph runs in
     * m_parRuns, each in document order.
     */
    protected int m_length;
    protected String m_text;
    protected ArrayList m_charRuns = new ArrayList();
    protected ArrayList m_parRuns = new ArrayList();

    /**
     * The read lock keeps the text and element structure consistent while the snapshot is taken,
     * and finally releases it even when getText fails. Each loop advances to the current element's
     * end offset.
     */
    public DefaultStyledDocumentWrapper(DefaultStyledDocument document)
    {
     document.readLock();
     try {
        m_length = document.getLength();
        m_text = document.getText(0, m_length);
        for (int i = 0; i < m_length;) {
           Element element = document.getCharacterElement(i);
           m_charRuns.add(new DefaultStyledDocumentWrapper.Run(element));

           i = element.getEndOffset();
        }
        for (int i = 0; i < m_length;) {
           Element element = document.getParagraphElement(i);
           m_parRuns.add(new DefaultStyledDocumentWrapper.Run(element));

           i = element.getEndOffset();
        }
     }
     catch (BadLocationException ex) {
        throw new RuntimeException(ex);
     }
     finally
     {
        document.readUnlock();
     }
    }

    /**
     * The plain text is inserted first, then the attributes are applied with replace set to true,
     * character runs before paragraph runs; a BadLocationException is rethrown unchecked.
     */
    public DefaultStyledDocument toDocument() {
     DefaultStyledDocument document = new DefaultStyledDocument();
     try {
        document.insertString(0, m_text, new SimpleAttributeSet());
        for (DefaultStyledDocumentWrapper.Run run : (ArrayList<DefaultStyledDocumentWrapper.Run>) m_charRuns) {
           document.setCharacterAttributes(run.m_startIndex, run.m_endIndex, run.m_attributeSet, true);
        }
        for (DefaultStyledDocumentWrapper.Run run : (ArrayList<DefaultStyledDocumentWrapper.Run>) m_parRuns) {
           document.setParagraphAttributes(run.m_startIndex, run.m_endIndex, run.m_attributeSet, true);
        }
     } catch (BadLocationException ex) {
        throw new RuntimeException(ex);
     }

     return document;
    }

    /**
     * Writes a format number ahead of the fields; readObject reads the same items in the same
     * order, so both methods must change together.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
     out.writeInt(1); // Serialization version
     out.writeInt(m_length);
     out.writeObject(m_text);
     out.writeObject(m_charRuns);
     out.writeObject(m_parRuns);
    }

    /**
     * Any format number other than 1 is refused with an IOException instead of reading fields
     * whose layout is unknown.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
     int serializationVersion = in.readInt();
     if (serializationVersion != 1) {
        throw new IOException("Unsupported internal version: " + serializationVersion + ". This text was encoded with a more recent version.");
     }
     m_length = in.readInt();
     m_text = (String)in.readObject();
     m_charRuns = (ArrayList)in.readObject();
     m_parRuns = (ArrayList)in.readObject();
    }

        /**
         * One element's start and end offsets and a copy of its attributes, taken when the wrapper
         * is built.
         */
        static class Run
        implements Serializable
        {
        private static final long serialVersionUID = 1L;
        int m_startIndex;
        int m_endIndex;
        SimpleAttributeSet m_attributeSet;

        public Run(Element element)
        {
         m_startIndex = element.getStartOffset();
         m_endIndex = element.getEndOffset();
         m_attributeSet = new SimpleAttributeSet(element.getAttributes());

         // Drops the input-method composed-text attribute, so text still being composed is not
         // persisted with the document.
         m_attributeSet.removeAttribute(StyleConstants.ComposedTextAttribute);
        }
        }
    }
}
