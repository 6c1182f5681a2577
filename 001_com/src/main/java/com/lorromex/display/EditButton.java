package com.lorromex.display;

import com.lorromex.common.AccessibleTextUtils;
import com.lorromex.common.ActionCallback;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.Supplier;
import com.lorromex.common.accessibility.StateChangeMonitor;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.accessibility.AccessibleContext;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuDragMouseEvent;
import javax.swing.plaf.PanelUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleExtendedComponent;
import javax.accessibility.AccessibleKeyBinding;
import javax.accessibility.AccessibleRelationSet;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;
import com.lorromex.common.accessibility.AccessibilityHelper;

/**
 * A button-like panel that displays HTML or an image, configured from DisplayProperties by its EDP type.
 */
public class EditButton extends JPanel
{  
  // Clipping applied to the paint layers, may be null
  private ShapeSet m_paintLayerClipping;

  static Reference lastInstance;
  /** The button that shows the indicated (armed) look now; IndicationStateListener keeps it. */
  static Reference indicatedButton;
  private boolean m_hidesMenuOnClick = true;
  private boolean m_toggleable;
  private boolean m_dimmed;
  private boolean m_locked;
  private JComponent m_menuContainer;
  
  // This is the actual HTML pane that we ultimately use for displaying this button
  JTextPane m_htmlPane;

  // This holds the information from the EDP file indirectly
  DisplayProperties m_displayProperties;

  // True if this button is currently toggled or pressed "down" or otherwise interacting with the user
  private boolean m_tabbed;

  // If true, then user wants mouse exited events to be totally ignored on this button
  boolean m_lockRolloverOn;
  
  // If true, then user wants mouse exited events to be ignored but not raised to listeners above us
  boolean m_disableUnRolloverOnExit;
  
  // This holds a copy of the most recent html that was set using setStateHtml()
  private String m_currentHtml;
  
  // This holds the html to return to once a custom state is left
  private String m_htmlBeforeStateChange;
  
  // Accessibility role named by the EDP for this button, may be null
  String m_accessibleRole;
  
  // Contains an entry for each kind of button html state text, some entries may be null if not used
  String m_html;
  String m_disabledHtml;
  String m_rolloverHtml;
  String m_downedHtml;
  String m_tabbedHtml;
  String m_tabbedRolloverHtml;
  String m_tabbedDownedHtml;
  
  // Collect these opacities as ints in the range 0 to 100 but convert to floats in range 0.0 to 1.0
  float m_disabledOpacity;
  float m_normalOpacity;
  float m_tabbedOpacity;
  float m_rolloverOpacity;
  
  private String m_customState = null;
  
  // Contains the html for the customized tooltip for this button, some entries may be null if not used
  private boolean m_toolTipEnabled = true;
  String m_toolTipHtml;
  String m_toolTipDisabledHtml;
  String m_toolTipTabbedHtml;
  String m_toolTipTabbedDisabledHtml;
  boolean m_toolTipIsPrompt;
  private Supplier m_toolTipHtmlService;

  // Template text replacements to be applied in formatting any quick tip text
  // (This value can legitimately remain null.)
  Map m_replacements;
  
  // If this button is part of a group of mutually-tab-exclusive ("radio"-style) buttons, this is set to be the mutual
  // exclusion group.  If this is not part of a group, this will be null.
  private Set m_tabGroup;

  // ActivationListener's track if user wants to be informed about button activations
  ActivationListener m_listener;

  // The list of IndicationListener's that will receive "indicated" changes, which is when the button is high-lighted with "armed" as a precursor to activation by action.
  List m_indicationListeners = new ArrayList();

  // Image decoration for static images that are passed instead of HTML
  int m_imageStrokeSize; 
  Color m_imageStrokeColor;
  int m_imageRolloverStrokeSize; 
  Color m_imageRolloverStrokeColor;
  
  // Holds label image info if this button is an image instead of HTML
  SizedImage m_imageService;
  
  // If true, this will attempt to automatically front whatever FloatingWindow it is in when it receives focus.
  boolean m_bringWindowToFront = true;
  
  private static Map toolTipServices = new HashMap();
  private static List globalListeners = new ArrayList();
  
  private Painter m_decorator;
  
  boolean m_noRepaint;

  private Supplier m_checkRolloverOkGetter;
  DragHandler m_dragListener;
  
  // Margin applied around the HTML pane
  DisplayProperties.Margin m_margin = new DisplayProperties.Margin(0,0,0,0);
  
  private CopyOnWriteArrayList mouseExitedVetoListeners = new CopyOnWriteArrayList();
  
  /** Optional shape used for hit testing instead of the component bounds. */
  Shape hitMaskShape;
	
  // If we have a current tooltip registration for this EditButton, then this points to it so that we can hide it later.  This might be null.
  private DisplayRegistration toolTipToken;
	
	/**
	 * Copies a mouse event onto the destination component, or onto the owner component when there is no destination.
	 */
	private static MouseEvent translateMouseEvent(Component p_ownerComponent, MouseEvent srcEvent, Component p_destinationComponent)
  {
    Point p = srcEvent.getPoint();
    Component destination = p_destinationComponent != null ? p_destinationComponent : p_ownerComponent;
	
    MouseEvent newEvent;
    if (srcEvent instanceof MouseWheelEvent){
    	MouseWheelEvent mouseWheelEvent = (MouseWheelEvent) srcEvent;
	    newEvent = 
	        new MouseWheelEvent(
	            destination, 
	            mouseWheelEvent.getID(), 
	            mouseWheelEvent.getWhen(), 
	            mouseWheelEvent.getModifiers() | mouseWheelEvent.getModifiersEx(), 
		            p.x, 
		            p.y, 
		            mouseWheelEvent.getXOnScreen(), 
		            mouseWheelEvent.getYOnScreen(), 
		            mouseWheelEvent.getClickCount(), 
		            mouseWheelEvent.isPopupTrigger(), 
		            mouseWheelEvent.getScrollType(), 
		            mouseWheelEvent.getScrollAmount(), 
		            mouseWheelEvent.getWheelRotation());
    } else if (srcEvent instanceof MenuDragMouseEvent) {
    	MenuDragMouseEvent menuDragMouseEvent = (MenuDragMouseEvent) srcEvent;
    	newEvent =
    			new MenuDragMouseEvent(
    					destination,
    					menuDragMouseEvent.getID(),
    					menuDragMouseEvent.getWhen(),
    					menuDragMouseEvent.getModifiers() | menuDragMouseEvent.getModifiersEx(),
    					p.x,
    					p.y,
    					menuDragMouseEvent.getXOnScreen(),
    					menuDragMouseEvent.getYOnScreen(),
    					menuDragMouseEvent.getClickCount(),
    					menuDragMouseEvent.isPopupTrigger(),
    					menuDragMouseEvent.getPath(),
    					menuDragMouseEvent.getMenuSelectionManager());
    } else {
        newEvent =
            new MouseEvent(
                destination, 
                srcEvent.getID(), 
                srcEvent.getWhen(), 
                srcEvent.getModifiers() | srcEvent.getModifiersEx(), 
	            p.x, 
	            p.y, 
	            srcEvent.getXOnScreen(), 
	            srcEvent.getYOnScreen(), 
	            srcEvent.getClickCount(), 
	            srcEvent.isPopupTrigger(), 
	            srcEvent.getButton());
    }
    return newEvent;
  }

  /**
   * Registers a listener that is notified whenever any EditButton is activated.
   */
  public static void addGlobalListener(ActivationListener listener)
  {
    globalListeners.add(listener);
  }
  
  /**
   * This method removes a previously added global listener.
   */
  public static void removeGlobalListener(ActivationListener listener)
  {
    globalListeners.remove(listener);
  }

  /**
   * Sets the EDP type whose properties describe this button.
   */
  public void setEdpType(String p_edpType)
  {
    Objects.requireNonNull(p_edpType);
    putClientProperty(EDP_TYPE_KEY, p_edpType);
  }

  /**
   * This method lets clients determine if an EDP will support the construction of an EditButton
   */
  public static boolean hasEditButtonHtml(DisplayProperties edp, String edpType)
  {
    return edp.formatText(edpType, "editbutton.html") != null;
  }

  /**
   * This convenience utility method is a combined method of hasEditButtonHtml and EditButton constructor
   */
  public static EditButton createIfDefined(DisplayProperties edp, String edpType)
  {
    EditButton button;
    if (hasEditButtonHtml(edp, edpType))
      button = new EditButton(edp, edpType);
    else button = null;
    return button;
  }

  /**
   * Creates a button with a listener, or returns null if the EDP has no button HTML for the type.
   */
  public static EditButton createIfDefinedWithListener(
      DisplayProperties edp, 
      String edpType, 
      ActivationListener listener)
  {
    return createIfDefinedWithReplacements(edp, edpType, null, listener);
  }

  /**
   * Creates a button with replacements and a listener, or returns null if the EDP has no button HTML for the type.
   */
  public static EditButton createIfDefinedWithReplacements(
      DisplayProperties edp, 
      String edpType, 
      Map replacements,
      ActivationListener listener)
  {
    EditButton button;
    if (hasEditButtonHtml(edp, edpType))
      button = new EditButton(edp, edpType, replacements, listener);
    else button = null;
    return button;
  }

  public EditButton(DisplayProperties edp, String edpType)
  {
    this(edp, null, edpType, null, null, null);
  }

  public EditButton(DisplayProperties edp, String edpType, Set tabGroup, ActivationListener listener)
  {
    this(edp, null, edpType, tabGroup, null, listener);
  }

  public EditButton(DisplayProperties edp, String edpType, ActivationListener listener)
  {
    this(edp, null, edpType, null, null, listener);
  }
  
  public EditButton(DisplayProperties edp, String edpType, Map replacements)
  {
    this(edp, edpType, replacements, null);
  }
  
  public EditButton(DisplayProperties edp, String edpType, Map replacements, ActivationListener listener)
  {
    this(edp, edpType, null, replacements, listener);
  }
  
  public EditButton(
    DisplayProperties edp, 
    String edpType, 
    Set tabGroup, 
    Map replacements, 
    ActivationListener listener)
  {
    this(edp, null, edpType, tabGroup, replacements, listener);
  }

  // Creates an image button with the given accessible name.
  public EditButton(
    DisplayProperties edp, 
    Image image, 
    String edpType, 
    String p_name, 
    ActivationListener listener)
  {
    this(edp, new SizedImageWrapper(image), edpType, null, null, listener);
    putClientProperty("AccessibleName", p_name);
  }
  
  public EditButton(
      DisplayProperties edp, 
      SizedImage p_imageService, 
      String edpType, 
      ActivationListener listener)
  {
    this(edp, p_imageService, edpType, null, null, listener);
  }
  
  /**
   * Instantiates a button with the identified properties.
   * @param listener Optional activation listener callback to be notified of button actions.  This listener may be
   * set later using {@link #setActivationListener(ActivationListener)}.
   */
  public EditButton(
    DisplayProperties edp,
    SizedImage p_imageService, 
    String edpType, 
    Set tabGroup, 
    Map replacements, 
    ActivationListener listener)
  {
    super();
    
    m_displayProperties = edp;
    
    addPropertyChangeListener(EDP_TYPE_KEY, new EditButtonPropertyRefresher(this));
    setEdpType(edpType);
    
    m_imageService = p_imageService;

    setEdpType(edpType);
    setName(edpType);
    setActivationListener(listener);
    
    m_tabGroup = tabGroup;
    if (m_tabGroup != null)
      m_tabGroup.add(this);
    
    // Collect various resources needed by this dialog
    m_accessibleRole = m_displayProperties.formatText(edpType, "editbutton.role");
    // Image buttons get "" here instead of EDP text. m_html is then passed as the fallback for the
    // disabled, downed and tabbed entries below, so for an image button those entries are "" too.
    m_html = m_imageService != null ? "" : m_displayProperties.getText(edpType, "editbutton.html");
    m_disabledHtml = m_displayProperties.getTextOr(edpType, "editbutton.disabled.html", m_html);
    m_rolloverHtml = m_displayProperties.formatText(edpType, "editbutton.focused.html");
    m_downedHtml = m_displayProperties.getTextOr(edpType, "editbutton.downed.html", m_html);
    m_tabbedHtml = m_displayProperties.getTextOr(edpType, "editbutton.tabbed.html", m_html);
    // The "toggled" key is read after the "tabbed" key and gets the tabbed result as its fallback.
    // When both keys are defined, the toggled text is what ends up in m_tabbedHtml.
    m_tabbedHtml = m_displayProperties.getTextOr(edpType, "editbutton.toggled.html", m_tabbedHtml);
    // The toggled-rollover and toggled-downed texts fall back to the plain rollover and downed
    // texts, so those two must already be assigned above.
    m_tabbedRolloverHtml = m_displayProperties.getTextOr(edpType, "editbutton.toggled.focused.html", m_rolloverHtml);
    m_tabbedDownedHtml = m_displayProperties.getTextOr(edpType, "editbutton.toggled.downed.html", m_downedHtml);
    m_currentHtml = m_html;
    // Opacities come from the EDP as percentages and are stored as fractions. For example, 40
    // becomes 0.4f, and an absent key gives 100, which becomes 1.0f.
    m_rolloverOpacity = m_displayProperties.getInt(edpType, "editbutton.focused.opacity", 100) / 100f;
    m_tabbedOpacity = m_displayProperties.getInt(edpType, "editbutton.toggled.opacity", 100) / 100f;
    m_disabledOpacity = m_displayProperties.getInt(edpType, "editbutton.disabled.opacity", 100) / 100f;
    m_normalOpacity = m_displayProperties.getInt(edpType, "editbutton.opacity", 100) / 100f;
    m_bringWindowToFront = m_displayProperties.getBoolean(edpType, "editbutton.focused.bringtofront", true);
    
    m_toolTipHtml = m_displayProperties.resolveValue(edpType, "editbutton.tooltip.html", (String) null, replacements);
    m_toolTipDisabledHtml = m_displayProperties.resolveValue(
        edpType,
        "editbutton.tooltip.disabled.html",
        (String) null,
        replacements);
    m_toolTipTabbedHtml = m_displayProperties.resolveValue(
        edpType,
        "editbutton.tooltip.tabbed.html",
        (String) null,
        replacements);
    m_toolTipTabbedHtml = m_displayProperties.resolveValue(
        edpType,
        "editbutton.tooltip.toggled.html",
        m_toolTipTabbedHtml,
        replacements);
    m_toolTipTabbedDisabledHtml = m_displayProperties.resolveValue(
        edpType,
        "editbutton.tooltip.toggled.disabled.html",
        m_toolTipTabbedHtml,
        replacements);
    
    // Setup image button effects
    m_imageStrokeColor = m_displayProperties.getColorOr(edpType, "editbutton.image.stroke.color", Color.BLACK);
    m_imageStrokeSize = m_displayProperties.getInt(edpType, "editbutton.image.stroke.size", 0);
    m_imageRolloverStrokeColor = m_displayProperties.getColorOr(
        edpType,
        "editbutton.image.focused.stroke.color",
        Color.WHITE);
    m_imageRolloverStrokeSize = m_displayProperties.getInt(edpType, "editbutton.image.focused.stroke.size", 0);
    
    // If defined in the EDP, provide a maximum, minimum and/or preferred size
    Dimension d = m_displayProperties.getSize(edpType + ".editbutton.preferred");
    if (null != d) {
      setPreferredSize(d);
    }
    // "preferred" copies whatever the preferred size is at this moment. That is why the EDP
    // preferred size is applied above before this check.
    if (m_displayProperties.getTextOr(edpType, "editbutton.minimum.size", "").equalsIgnoreCase("preferred")) {
      setMinimumSize(getPreferredSize());
    } else {
      d = m_displayProperties.getSize(edpType + ".editbutton.minimum");
      if (null != d) {
        setMinimumSize(d);
      }
    }
    if (m_displayProperties.getTextOr(edpType, "editbutton.maximum.size", "").equalsIgnoreCase("preferred")) {
      setMaximumSize(getPreferredSize());
    } else {
      d = m_displayProperties.getSize(edpType + ".editbutton.maximum");
      if (null != d) {
        setMaximumSize(d);
      }
    }
   
    EditButtonMouseHandler mouseHandler = new EditButtonMouseHandler(this);
    
    setOpaque(false);
    setLayout(new BorderLayout(0, 0));

    setUI(new EditButtonUI());
    
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);

    if (m_imageService == null) {
      // Instantiate the JTextPane used to display HTML contained in the button
      m_htmlPane = new JTextPane() {
        /** Snaps negative caret positions to 0. */
        public void setCaretPosition(int pos) {
          // A negative position is clamped to 0 before reaching Swing, which rejects negative
          // caret positions with an IllegalArgumentException.
          pos = Math.max(0, pos);
          super.setCaretPosition(pos);
        }

        /** Snaps negative caret positions to 0. */
        public void moveCaretPosition(int pos) {
          pos = Math.max(0, pos);
          super.moveCaretPosition(pos);
        }

        /**
         * Forwards repaint requests to the owning button unless repainting is suppressed.
         */
        public void repaint(long tm, int x, int y, int width, int height) {
          // The pane's own dirty region is ignored and the whole button is repainted instead,
          // because the pane's content is painted through the button. Nothing is repainted while
          // m_noRepaint is set.
          if (!m_noRepaint) {
            EditButton.this.repaint();
          }
        }
      };
      m_htmlPane.setName(getName() + "#htmlPane");

      // Keep the caret from following document updates
      ((DefaultCaret) m_htmlPane.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
      
      // Format the content of the button
      setReplacements(replacements);

      // Configure the HTML pane fill and border
      m_htmlPane.setOpaque(false);
      m_htmlPane.setFocusable(false);
      m_htmlPane.setEditable(false);
      
      // Apply the margin defined for this button type, if any
      JComponent paneDelegate = m_htmlPane;
      DisplayProperties.Margin buttonMargin = edp.getMargin(edpType + ".editbutton");
      if (buttonMargin != null) {
        m_margin = buttonMargin;
        paneDelegate.setBorder(new EmptyBorder(buttonMargin));
      }
      
      setDelegatePaintComponent(m_htmlPane);
    }else{
      // The button is actually a static image instead of dynamic HTML, so we do just the necessary setup and leave out the HTML pane stuff
      JPanel imagePanel = new JPanel(){
        // The preferred size is the image size plus the border insets. For example, a 32x32 image
        // with a 4 pixel margin on every side gives 40x40.
        public Dimension getPreferredSize(){
          Dimension delegateSize = m_imageService.getSize();
          Insets insets = getInsets();
          delegateSize.width += insets.left + insets.right;
          delegateSize.height += insets.top + insets.bottom;
          return delegateSize;
        }

        protected void paintComponent(Graphics g) {
          EditButton editButton = EditButton.this;
          EditButtonUI ui = editButton.getEditButtonUI();
          PaintContext t = ui.createPaintContext(editButton, (Graphics2D) g);
          Graphics2D screenG = t.getScreenGraphics();
          Insets insets = getInsets();
          screenG.drawImage(m_imageService.getImage(), insets.left, insets.top, null);
          // Apply a tracing outline around the button
          Dimension imageSize = m_imageService.getSize();
          if (isRollover() && m_imageRolloverStrokeSize > 0) {
            screenG.setColor(m_imageRolloverStrokeColor);
            // drawRect covers width + 1 pixels. Subtracting the stroke size keeps the outline
            // within the image: with a 32 pixel image and stroke size 1, drawRect gets 31 and
            // covers pixels 0 to 31. The rollover stroke is used only when its size is above 0;
            // otherwise the normal stroke is drawn, even during rollover.
            screenG.drawRect(
                insets.left, 
                insets.top, 
                imageSize.width - m_imageRolloverStrokeSize, 
                imageSize.height - m_imageRolloverStrokeSize);
          } else if (m_imageStrokeSize > 0) {
            screenG.setColor(m_imageStrokeColor);
            screenG.drawRect(
                insets.left, 
                insets.top, 
                imageSize.width - m_imageStrokeSize, 
                imageSize.height - m_imageStrokeSize);
          }
          // Every createPaintContext above must be paired with this call.
          ui.finishPaint(t);
        }

        public void repaint() {
          // See view source HTML pane above
          EditButton.this.repaint();
        }
      };

      DisplayProperties.Margin buttonMargin = edp.getMargin(edpType + ".editbutton.image");
      if (buttonMargin != null) {
        imagePanel.setBorder(new EmptyBorder(buttonMargin));
      }          
      
      setDelegatePaintComponent(imagePanel);
    }
    
    // Re-normal upon enablement change synchronization
    addPropertyChangeListener("enabled", new EditButtonEnabledRefresher(this));
    
    // Property flow machinery that is used to compose the displayed state
    EditButtonRefresher propertyChangeHandler = new EditButtonRefresher(this);
    addPropertyChangeListener("downed", propertyChangeHandler);
    addPropertyChangeListener(ROLLOVER_KEY, propertyChangeHandler);
    addFocusListener(new EditButtonFocusRepainter(this));
    addFocusListener(new EditButtonFocusHandler(this));
    
    addPropertyChangeListener(ROLLOVER_KEY, new ButtonPropertyListener(this));
    addPropertyChangeListener(INDICATED_KEY, new IndicationStateListener(this));

    // The button is focusable only with a listener or links
    updateFocusability();
    
    // If we have a labelled by component, then setup that contract
    addPropertyChangeListener("labelFor", new LabeledByListener(this));
    
    addPropertyChangeListener(new StateChangeMonitor(this));
    
    if(getEditButtonUI().hasOverlay(this)){
      putClientProperty(EditButtonUI.focusRendererKey, new PrimaryPainter(this));
    }
    
    // Both painters are stored under the same key. When the UI reports both an overlay and a fill,
    // the SecondaryPainter set here replaces the PrimaryPainter.
    if (getEditButtonUI().hasFill(this)) {
      putClientProperty(EditButtonUI.focusRendererKey, new SecondaryPainter(this));
    }
    
  }
  
  public void setLabelFor(JComponent c) {
    putClientProperty("labelFor", c);
  }
  
  /** Focus gained or lost: the indicated state follows rollover and focus. */
  void focusChanged()
  {
    updateFocusRollover(null);
    repaint();
  }

  /** Focus moves show or hide this button's tool tip and front its window. */
  void handleFocusEvent(FocusEvent e)
  {
    updateToolTip();
  }

  /** A mouse press takes focus when the button accepts programmatic focus. */
  void firePressed(EventObject e)
  {
    if (isRequestFocusEnabled()) requestFocusInWindow();
  }

  /** A mouse click activates the button like a keyboard click. */
  void fireClicked()
  {
    activate();
  }

  /** After a release outside the button, its rollover look is dropped unless locked on. */
  void afterRelease()
  {
    if (getMousePosition() == null && !m_lockRolloverOn) setRollover(false);
  }

  void updateFocusRollover(EventObject e)
  {
    // The button counts as indicated when it is rolled over or owns focus. Either one is enough.
    boolean indicated = isRollover() || isFocusOwner();
    putClientProperty(INDICATED_KEY, indicated);
  }

  /**
   * Adds an indication listener. Indication listeners receive events when the button is armed (ready for mouse-up to interact) in preparation for interaction.  This state is also known as "indicated".
   */
  public void addIndicationListener(IndicationListener p_listener)
  {
    m_indicationListeners.add(p_listener);
  }

  void updateToolTip()
  {
    // Prompt tool tips are shown and dismissed through showPrompt, so the rollover and focus logic
    // below leaves them alone.
    if (m_toolTipIsPrompt) return;

    ToolTipService toolTipSrc = getToolTipService();
    if (null != toolTipSrc) {
      boolean indicate = isShowing() && (isRollover() || isFocusOwner());
      if (indicate) {
        DisplayRegistration currentToolTip = toolTipSrc.getCurrentTooltip();
        // A tip that is already anchored to this button is left up, so that it can be dismissed
        // the usual way rather than being replaced.
        if (currentToolTip != null && currentToolTip.getComponent() == this) {
          // We're already indicated, which means we're already showing a tool tip.  Leave it so it can be dismissed properly.
          return;
        }
        
        if (!isEnabled()) {
          String html = m_toolTipDisabledHtml;
          if (m_toolTipTabbedDisabledHtml != null && isTabbed()) html = m_toolTipTabbedDisabledHtml;
          
          // When a tool tip text service is set, its text replaces both disabled texts, including
          // the tabbed-disabled one.
          if (m_toolTipHtmlService != null) html = (String) m_toolTipHtmlService.get();
          
          if (html != null) {
            // A disabled button shows its tip at once, and only on rollover. If the button is
            // indicated by focus alone, any tip of this button is hidden instead.
            if (isRollover() && isShowing()) {
              toolTipToken =
                  toolTipSrc.showTooltipWithAnchor(
                      resolveHtml(html),
                      this,
                      null,
                      this,
                      null);
            } else if (hideToolTip(toolTipToken)) {
              toolTipSrc.hideTooltip();
            }
          }
          
          // Disabled buttons show only the disabled tool tip
          return;
        } else {
          // We'll turn on the tip.  If it's already on, this won't matter.
          scheduleToolTip();
        }

        // Bring the enclosing FloatingWindow to the front
        if (m_bringWindowToFront) {
          Component parent = this;
          // The walk stops at the nearest FloatingWindow ancestor. If there is none, nothing is
          // brought to the front.
          while ((parent = parent.getParent()) != null) {
            if (parent instanceof FloatingWindow) {
              ((FloatingWindow) parent).refreshAlwaysOnTop();
              break;
            }
          }
        }
        
        // Ensure that if it was locked to be on rollover, that we turn off that lock
        if (!isRollover()) m_lockRolloverOn = false;
        
      } else {
        // Not indicated, so hide our tool tip
        hideToolTip(toolTipToken);
      }
    }
  }
  
  /**
   * Stores the component that renders this button's content.
   */
  protected void setDelegatePaintComponent(JComponent delegate)
  {
    putClientProperty(DELEGATE_PAINT_KEY, delegate);
  }

  public JComponent getDelegatePaintComponent()
  {
    return (JComponent) getClientProperty(DELEGATE_PAINT_KEY);
  }
  
  public EditButton.AccessibleEditButton getAccessibleEditButton() {
    if (accessibleContext == null) {
      accessibleContext = new EditButton.AccessibleEditButton(this);
    }
    return (EditButton.AccessibleEditButton) accessibleContext;
  }

  /**
   * Returns the display properties used to construct this button.  Use with caution.
   */
  public DisplayProperties getDisplayProperties()
  {
    return m_displayProperties;
  }

  public String getEdpType()
  {
    return (String) getClientProperty(EDP_TYPE_KEY);
  }

  public AlphaComposite getAlphaComposite()
  {
    float opacity;
    // Precedence is disabled, then tabbed, then normal, with tabbed and normal applying only when
    // the button is neither rolled over nor downed. A value of exactly 1 skips that level.
    if ((!isEnabled() || m_dimmed) && m_disabledOpacity != 1) 
      opacity = m_disabledOpacity;
    else if (m_tabbed && !isRollover() && !isDowned() && m_tabbedOpacity != 1) 
      opacity = m_tabbedOpacity;
    else if (!isRollover() && !isDowned() && m_normalOpacity != 1) 
      opacity = m_normalOpacity;
    else opacity = 1;
    
    // The rollover opacity overrides everything above, including the disabled one. For example,
    // with disabled at 50 and rollover at 80, a disabled button under the mouse is drawn at 0.8.
    if (isRollover() && m_rolloverOpacity != 1) opacity = m_rolloverOpacity;
    
    return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity);
  }
  
  /**
   * When one of the state-determining properties changes, call this to put the content and tool tip of the
   * current state on the button.
   */
  void refreshState(boolean normalizeOnChangeOnly)
  {
    // Update content
    setStateHtml( (String)stateHtmlMap(false).get(stateFor(true)));

    updateToolTip();

    if (!m_noRepaint) repaint();
  }
  
  /**
   * Returns the state the button is in.  If setLookState is true, only states that have HTML defined are returned,
   * so the result can be used to look up the HTML to show.
   */
  public EditButton.State stateFor(boolean setLookState)
  {
    // In look mode a state is returned only if it has HTML. For example, a disabled button without
    // disabled HTML is not reported as DISABLED. Tabbed and downed states also require the button
    // to be enabled, but rollover does not.
    if (setLookState) {
      if (!isEnabled() && m_disabledHtml != null)
        return EditButton.State.DISABLED;
      if (m_tabbed && isDowned() && isEnabled() && m_tabbedDownedHtml != null) 
        return EditButton.State.TABBED_DOWNED;
      else if (m_tabbed && isRollover() && isEnabled() && m_tabbedRolloverHtml != null)
        return EditButton.State.TABBED_ROLLOVER;
      else if (m_tabbed && isEnabled() && m_tabbedHtml != null)
        return EditButton.State.TABBED;
      else if (isDowned() && isEnabled() && m_downedHtml != null)
        return EditButton.State.DOWNED;
      else if (isRollover() && m_rolloverHtml != null)
        return EditButton.State.ROLLOVER;
      else return EditButton.State.NORMAL;
    } else {
      // These are the straight states we drive with
      if (!isEnabled()) return EditButton.State.DISABLED;
      else if (m_tabbed && isDowned() ) return EditButton.State.TABBED_DOWNED;
      else if (m_tabbed && isRollover()) return EditButton.State.TABBED_ROLLOVER;
      else if (m_tabbed) return EditButton.State.TABBED;
      else if (isDowned()) return EditButton.State.DOWNED;
      else if (isRollover()) return EditButton.State.ROLLOVER;
      else return EditButton.State.NORMAL;
    }
  }

  public void setCheckRolloverOkGetter(Supplier supplier)
  {
    m_checkRolloverOkGetter = supplier;
  }

  public void setDragListener(DragHandler listener)
  {
    m_dragListener = listener;
  }

  public void setToolTipHtmlService(Supplier toolTipHtmlService)
  {
    m_toolTipHtmlService = toolTipHtmlService;
  }

  public Painter getDecorator()
  {
    return m_decorator;
  }

  public void setToolTipDisabledHtml(String p_toolTipDisabledHtml)
  {
    m_toolTipDisabledHtml = p_toolTipDisabledHtml;
  }

  public void setDecorator(Painter p_decorator)
  {
    m_decorator = p_decorator;
  }

  public boolean getTabbed()
  {
    return m_tabbed;
  }

  public void setImageSource(SizedImage imageSource)
  {
    setImageService(imageSource);
  }

  public void setImageService(SizedImage p_imageService)
  {
    if (m_imageService == null) throw new IllegalStateException("Can't update image service since one isn't setup");
    
    m_imageService = p_imageService;
    repaint();
  }
  
  public EditButton setBringWindowToFront(boolean p_focusFront)
  {
    m_bringWindowToFront = p_focusFront;
    return this;
  }
  
  public void setActivationListener(ActivationListener p_listener)
  {
    m_listener = p_listener;
    
    updateFocusability();
  }
  
  private void updateFocusability()
  {
    // The button is focusable if it has a listener or contains links
    Collection hrefs = collectLinkHrefs();
    boolean hasLinks = !hrefs.isEmpty();
    // The button can take focus from traversal when it has an activation listener or contains
    // links. A programmatic focus request additionally needs the listener.
    setFocusable(m_listener != null || hasLinks);

    // Programmatic focus requires an action handler
    setRequestFocusEnabled(m_listener != null);
  }

  public EditButtonUI getEditButtonUI()
  {

    // Fail if this ever goes wrong because we must operate with an EditButtonUI on this EditButton
    return (EditButtonUI) ui;    
  }

  public DisplayProperties.Margin getMargin()
  {
    return m_margin; 
  }

  /** The width of the button's image (0 for an HTML button) and the margin left of it. */
  public IconMetrics getIconMetrics()
  {
    return new IconMetrics(m_imageService == null ? 0 : m_imageService.getSize().width, m_margin.left);
  }

  public static class IconMetrics
  {
    private final int width, margin;
    IconMetrics(int width, int margin) { this.width = width; this.margin = margin; }
    public int getIconWidth() { return width; }
    public int getIconMargin() { return margin; }
  }

  public void activate()
  {
    // The restorer is created before the listeners run, because activation may move focus. It is
    // queued afterwards so that it runs after the current event finishes.
    if (m_locked) return;
    Runnable focusRestorer = createFocusRestorer();
    if (m_toggleable) toggleTabbed();
    fireActivated();
    syncTabGroup();
    hideMenuAfterClick();
    if (focusRestorer != null) SwingUtilities.invokeLater(focusRestorer);
  }

  // Turns an active (tabbed) button off through its listeners, as a second click would
  public void deactivate()
  {
    if (isTabbed()) activate();
  }

  private Runnable createFocusRestorer()
  {
    Runnable focusRestorer;
    if (isFocusOwner()) {
      // Remember the window and the button's center so focus can be restored after activation
      Window focusFrame = SwingUtilities.getWindowAncestor(this);
      // The button centre is expressed in window coordinates. For example, an 80x24 button uses
      // (40, 12) in its own space before conversion.
      Point center = SwingUtilities.convertPoint(
        this, 
        new Point(getWidth() / 2, getHeight() / 2), 
        focusFrame);
      final Runnable focus = new FocusRequester(this, focusFrame, center);
      focusRestorer = focus;
    } else focusRestorer = null;
    return focusRestorer;
  }

  private Collection collectLinkHrefs()
  {
    Collection hrefs = new HashSet();
    if (m_htmlPane != null) {
      Map links = HtmlPaneButtons.collectLinks(m_htmlPane.getStyledDocument().getRootElements());
      for(Object o : links.values()) {
        AttributeSet buttonLink = (AttributeSet) o;
        hrefs.add((String) buttonLink.getAttribute(HTML.Attribute.HREF));
      }
    }
    return hrefs;
  }

  /**
   * Notifies the listener, opens a single contained link and notifies the global listeners.
   */
  private void fireActivated()
  {
    if (m_listener != null) m_listener.onActivate(this);
    
    if (m_htmlPane != null) {
      Collection hrefs = collectLinkHrefs();
      // A single link is opened in the browser
      if (hrefs.size() == 1) {
        String s = (String) hrefs.iterator().next();

        try {
          LaunchBrowser.openUrl(s);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    
    // Global listeners run after the button's own listener and after link opening. The list is
    // iterated directly, so a listener must not add or remove global listeners from onActivate.
    for (ActivationListener activationListener : (List<ActivationListener>)globalListeners) {
      activationListener.onActivate(this);
    }
  }
  
  public EditButton setReplacements(Map replacements)
  {
    boolean isChanged = true;
    // Equal maps are treated as no change and return without work. When no replacements are set
    // yet, every call proceeds, including a call with null.
    if (m_replacements != null && m_replacements.equals(replacements)) isChanged = false;
    if (!isChanged) return this;
    
    if (replacements == null) m_replacements = null;
    else m_replacements = new LinkedHashMap(replacements);

    // Invalidate caches and force the HTML pane to use the newly updated template that has infused the replacement text
    String htmlBackup = m_currentHtml;
    // Clearing m_currentHtml defeats the equality check in setStateHtml, so the same template is
    // applied again with the new replacements.
    m_currentHtml = null;
    setStateHtml(htmlBackup);
    // The normal tool tip text is resolved again with the new replacements.
    m_toolTipHtml = getDisplayProperties().resolveValue(getEdpType(), "editbutton.tooltip.html", (String) null, m_replacements);
    return this;
  }

  public Map getReplacements()
  {
    // A copy is returned, so callers cannot change the button's replacements through it.
    return m_replacements != null ? new LinkedHashMap(m_replacements) : null;
  }
  
  public EditButton setNoRepaint(boolean noRepaint) {
    m_noRepaint = noRepaint;
    setIgnoreRepaint(noRepaint);
    if (m_htmlPane != null) m_htmlPane.setIgnoreRepaint(noRepaint);
    return this;
  }

  public void refreshHtml()
  {
    // Temporarily clear the html so the current html is applied again
    String htmlBackup = m_currentHtml;
    // Passing through null first forces the current HTML to be applied again even though its text
    // has not changed.
    setStateHtml(null);
    setStateHtml(htmlBackup);
  }

  public Map stateHtmlMap(boolean realized)
  {
    Map stateToHtml = new HashMap();
    stateToHtml.put(EditButton.State.DISABLED, m_disabledHtml);
    stateToHtml.put(EditButton.State.ROLLOVER, m_rolloverHtml);
    stateToHtml.put(EditButton.State.NORMAL, m_html);
    stateToHtml.put(EditButton.State.DOWNED, m_downedHtml);
    stateToHtml.put(EditButton.State.TABBED_DOWNED, m_tabbedDownedHtml);
    stateToHtml.put(EditButton.State.TABBED, m_tabbedHtml);
    stateToHtml.put(EditButton.State.TABBED_ROLLOVER, m_tabbedRolloverHtml);

    // Drop states without HTML; resolve the rest if requested
    for (Iterator i2 = stateToHtml.entrySet().iterator(); i2.hasNext();) {
      Map.Entry stateMap = (Map.Entry) i2.next();
      if (stateMap.getValue() == null) i2.remove();
      else if (realized) {
        stateMap.setValue(resolveHtml((String) stateMap.getValue()));
      }
    }
    return stateToHtml;
  }

  /**
   * Shows the given state HTML.  While a custom state is active, the HTML is only stored for the later restore.
   */
  void setStateHtml(String newStateHtml)
  {
    // The old text is captured before any change, so that the accessibility event below can
    // compare old and new.
    String compOldText = m_currentHtml == null ? "" : m_currentHtml;
    try {
      // While a custom state is shown, new state HTML only replaces the stash that
      // restoreBeforeState brings back, and the pane keeps showing the custom state. Passing null
      // here empties the stash, after which restoreBeforeState does nothing.
      if (m_htmlBeforeStateChange != null) {
        m_htmlBeforeStateChange = newStateHtml;
        return;
      }
  
      if (m_htmlPane == null) {
        // An image-type button has no HTML content
        if (!m_noRepaint) repaint();
        return;
      }
  
      // Ensure we're not directing a redraw when the text is already correct
      if (m_currentHtml == null || !m_currentHtml.equals(newStateHtml)) {
        m_currentHtml = newStateHtml;
  
        // Insert the resolved text into the HTML pane so we redraw on our way out of the method
        FormUtils.setHtml(m_htmlPane, resolveHtml(newStateHtml));
        if (!m_noRepaint) {
          revalidate();
          repaint();
        }
      }
    } finally  {
      // To be defensive, let's put this in a finally
      updateFocusability();
      
      // The consumer side of accessibility listens to this one property change used for all accessible data changes.
      String compOldPlainText = AccessibleTextUtils.toPlainText(compOldText);
      String compNewText = AccessibleTextUtils.toPlainText(m_currentHtml == null ? "" : m_currentHtml);
      // The event fires only when the plain text changes. Markup-only changes are not announced.
      if (!compOldPlainText.equals(compNewText)) getAccessibleEditButton().firePropertyChange("AccessibleVisibleData", compOldPlainText, compNewText);
    }
  }
  
  private String resolveHtml(String htmlContent)
  {
    // Replacements are applied before templates are resolved, so replacement values can themselves
    // contain template text.
    htmlContent = FormUtils.applyReplacements(
        htmlContent,
        m_replacements);
    return m_displayProperties.resolveTemplate(htmlContent);    
  }

  /**
   * If true, the rollover state is kept when the mouse exits the button.
   */
  public void setLockRolloverOn(boolean ignore)
  {
    m_lockRolloverOn = ignore;
  }
  
  public void setDisableUnRolloverOnExit(boolean lockRolloverOn)
  {
    m_disableUnRolloverOnExit = lockRolloverOn;
  }

  /**
   * Sets the rollover state, asking the rollover check first when turning it on.
   */
  public void setRollover(boolean p_isRollover)
  {
    if (p_isRollover != isRollover()) {
      // If the mouse event changed the rollover state, we might consult in this Supplier to decide if the change is ok
      if (m_checkRolloverOkGetter != null && p_isRollover && !((Boolean) m_checkRolloverOkGetter.get()).booleanValue()) 
        return;

      putClientProperty(ROLLOVER_KEY, p_isRollover);
    }
  }
  
  /**
   * Schedule tool tip for 500 ms.
   */
  private void scheduleToolTip()
  {
    // Tool tips appear after a 500 millisecond delay; showToolTipNow uses 0.
    scheduleToolTipDelayed(500);
  }
  
  public String getToolTipHtml()
  {
    String toolTipHtml = m_toolTipHtml;
    if (m_toolTipHtmlService != null) toolTipHtml = (String) m_toolTipHtmlService.get();
    return toolTipHtml;
  }
  
  private void scheduleToolTipDelayed(int delay)
  {
    ToolTipService toolTipSrc = getToolTipService();
    if (null != toolTipSrc && m_toolTipEnabled) {
      
      // Let the template indicate that it does not need a tool tip by totally leaving out the text
      String toolTip = getToolTipHtml();
      // Null tip text means the template wants no tool tip. In that case, and whenever the button
      // is not showing, any tip of this button is hidden instead.
      if (!isShowing() || toolTip == null) {
        // Hide our tool tip if one is showing
        if (hideToolTip(toolTipToken)) {
          toolTipSrc.hideTooltip();
        }
        return;
      }
    
      String overrideHtml = toolTip;
      // The tabbed text is used only while the button is tabbed and that text is defined.
      if (m_tabbed && m_toolTipTabbedHtml != null) overrideHtml = m_toolTipTabbedHtml;
  
      String html = resolveHtml(overrideHtml);
      
      if (toolTipToken != null && toolTipSrc.isCurrentTooltip(toolTipToken)) {
        // If the registration that is showing already has the same resolved text, it is left
        // alone. Otherwise it is hidden before the new one is shown.
        if (html.equals(toolTipToken.getName())) {
          // Already showing this text
          return;
        } else {
          hideToolTip(toolTipToken);
        }
      }
      toolTipToken = toolTipSrc.showTooltipFull(html, this, null, delay, this, null);
    }
  }
  
  public boolean isRollover()
  {
    Boolean f = (Boolean) getClientProperty(ROLLOVER_KEY);
    if (f == null) {
      return false;
    }
    return f.booleanValue();
  }

  /**
   * Shows a custom state and remembers the previous html once, so you can get back to it with restoreBeforeState().
   * @param newState Like "prompt," for example named "editbutton.prompt.html".
   */
  public EditButton setCustomState(String newState)
  {
    // Update the label delivered to the HTML pane for this button.  You can use this to show the button in an expanded state.
    String newStateHtml = m_displayProperties.formatText(getEdpType(), "editbutton." + newState + ".html");
    // An undefined custom state changes nothing, including the stash.
    if (newStateHtml != null) {
      // Back up the current html so it can be restored later
      String oldStashedReplacementState = m_htmlBeforeStateChange != null ? m_htmlBeforeStateChange : m_currentHtml;
      m_htmlBeforeStateChange = null;
      // The custom HTML is applied before the stash is set. If the stash were set first,
      // setStateHtml would only stash the text and would not display it.
      setStateHtml(newStateHtml);
      
      m_customState = newState;
      m_htmlBeforeStateChange = oldStashedReplacementState;
    }
    return this;
  }

  public EditButton restoreBeforeState()
  {
    // Restore any state-stomping content so that refreshes occur as expected
    if (m_htmlBeforeStateChange != null) {
      String recoveredState = m_htmlBeforeStateChange;
      m_htmlBeforeStateChange = null;
      m_customState = null;
      
      setStateHtml(recoveredState);
    }

    return this;
  }

  public String getCustomState()
  {
    return m_customState;
  }

  public EditButton applyTabbed(boolean p_tabbed)
  {
    setTabbed(p_tabbed);
    return this;
  }

  // The checked, selected or toggled look of a button is its tabbed state.

  public EditButton setChecked(boolean checked)
  {
    return applyTabbed(checked);
  }

  public EditButton withSelected(boolean selected)
  {
    return applyTabbed(selected);
  }

  public EditButton setSelected(boolean selected)
  {
    return applyTabbed(selected);
  }

  public EditButton setOn(boolean on)
  {
    return applyTabbed(on);
  }

  public EditButton select()
  {
    return applyTabbed(true);
  }

  public EditButton setToggled(boolean toggled)
  {
    return applyTabbed(toggled);
  }

  /**
   * Keeps the rollover (highlighted) look on, whatever the mouse does, until it is set off.
   */
  public EditButton setHighlighted(boolean highlighted)
  {
    m_lockRolloverOn = highlighted;
    setRollover(highlighted);
    return this;
  }

  /** The form buttons of floating windows pass false: a click leaves the window where it is. */
  public EditButton setEnabledState(boolean enabled)
  {
    return setBringWindowToFront(enabled);
  }

  /** The values for the placeholders of the button's html. */
  public EditButton setParams(Map values)
  {
    return setReplacements(values);
  }

  /** The values for the placeholders of the button's html. */
  public EditButton setValueMap(Map values)
  {
    return setReplacements(values);
  }

  /**
   * Pressed is the keyboard press (Space held down) that a release turns into a click.
   */
  public void setPressed(boolean pressed)
  {
    putClientProperty(PRESSED_KEY, pressed);
  }

  public boolean isPressed()
  {
    return Boolean.TRUE.equals(getClientProperty(PRESSED_KEY));
  }

  /**
   * Clicks the button from the keyboard: activates it if it is enabled.
   */
  public void click()
  {
    if (isEnabled()) activate();
  }

  /**
   * A toggleable button flips its checked (tabbed) state each time it is activated, before its
   * listener runs.
   */
  public EditButton setToggleable(boolean toggleable)
  {
    m_toggleable = toggleable;
    return this;
  }

  public EditButton setTooltipSuppressed(boolean suppressed)
  {
    return setToolTipDisabled(suppressed);
  }

  /**
   * The active look of a button (its menu or submenu is open) is its downed state.
   */
  public EditButton setActive(boolean active)
  {
    return setDowned(active);
  }

  public boolean isActive()
  {
    return isDowned();
  }

  public AccessibleContext getInnerAccessibleContext()
  {
    return getAccessibleContext();
  }

  /**
   * Whether activating this menu entry closes the menu it sits in; entries that open a submenu
   * keep it open.
   */
  public EditButton setHidesMenuOnClick(boolean hides)
  {
    m_hidesMenuOnClick = hides;
    return this;
  }

  /**
   * The menu panel this button is part of, when it is not (yet) inside the menu's window.
   */
  public void setMenuContainer(JComponent container)
  {
    m_menuContainer = container;
  }

  private void hideMenuAfterClick()
  {
    if (!m_hidesMenuOnClick || getClientProperty(MenuControl.ENTRY_KEY) == null) return;
    MenuControl menu = MenuControl.findMenuAncestor(m_menuContainer != null ? m_menuContainer : this);
    // Hidden in a later event, after those the pick queued: a hide listener may defer work of
    // its own (the drawing layer's font menu closes the text box) that must come after them.
    if (menu != null && !menu.m_keepOpen) SwingUtilities.invokeLater(menu::hideMenu);
  }

  public EditButton toggleTabbed()
  {
    applyTabbed(!isTabbed());
    return this;
  }
  
  public boolean isTabbed()
  {
    return m_tabbed;
  }
  
  /**
   * Marks this button as tabbed and every other button of its tab group as not tabbed.
   * @return this button, for chained calls
   */
  public EditButton syncTabGroup()
  {
    if (m_tabGroup != null) {
      // Radio-style behaviour: this button becomes tabbed and every other button in the group
      // becomes untabbed. Each button refreshes only if its flag actually changes.
      for (Iterator i = m_tabGroup.iterator(); i.hasNext();) {
        EditButton readBean = (EditButton) i.next();
        readBean.setTabbed(readBean == this);
      }
    }
    return this;
  }

  public boolean isDowned()
  {
    Boolean downed = (Boolean) getClientProperty("downed");
    if (downed == null) {
      return false;
    }
    return downed.booleanValue();
  }

  public EditButton setDowned(boolean downed)
  {
    putClientProperty("downed", downed);
    return this;
  }

  public EditButton setTabbed(boolean draw)
  {
    // The state is refreshed only on a real change, so repeated calls with the same value do
    // nothing.
    if (draw != m_tabbed) {
      m_tabbed = draw;
      refreshState(true);
    }
    return this;
  }

  /**
   * Returns the rectangle bounds of me relative to the screen as a reasonable way to "find myself."
   */
  public Rectangle getScreenBounds()
  {
    try {
      // A button that is not on screen yields an empty rectangle at 0,0.
      return new Rectangle(getLocationOnScreen(), getSize());
    } catch (Exception e) {
      // Runtime exception in getLocationOnScreen might be because the component doesn't have a peer installed yet, or some other actual error.
      return new Rectangle();
    }
  }

  public EditButton setToolTipDisabled(boolean p_toolTipDisabled)
  {
    m_toolTipEnabled = !p_toolTipDisabled;
    return this;
  }
  
  public void showToolTip()
  {
    scheduleToolTip();
  }

  public void showToolTipNow()
  {
    scheduleToolTipDelayed(0);
  }

  public void confirm(final Runnable proceedRunnable)
  {
    RunOnTrueListener listener = new RunOnTrueListener(this, proceedRunnable);
    // The prompt text comes from the "editbutton.confirm" entry of this button's EDP type.
    showPrompt(getEdpType() + ".editbutton.confirm", listener);
  }

  public void showPrompt(String htmlMsg, ResultCallback callback)
  {
    ToolTipService toolTipSrc = getToolTipService();
    if (null != toolTipSrc) {
      toolTipSrc.showPromptWithOptions(htmlMsg, getReplacements(), this, null, callback, new ToolTipPromptListener(this));
    }
  }

  public void confirm(String promptKey, ResultCallback callback)
  {
    showPrompt(promptKey, callback);
  }

  public void showConfirm(String promptKey, ResultCallback callback)
  {
    showPrompt(promptKey, callback);
  }

  /** Whether the focus ring is painted when the button has keyboard focus. */
  public EditButton withFocusPainted(boolean painted)
  {
    Collection layers = new HashSet(getPaintLayers());
    if (painted) layers.add(PaintLayer.FOCUS);
    else layers.remove(PaintLayer.FOCUS);
    setPaintLayers(layers);
    return this;
  }

  public EditButton setValues(Map values)
  {
    return setReplacements(values);
  }

  public EditButton setVariables(Map values)
  {
    return setReplacements(values);
  }

  public EditButton setArgs(Map values)
  {
    return setReplacements(values);
  }

  public EditButton setDisplayText(Map values)
  {
    return setReplacements(values);
  }

  public EditButton setText(Map values)
  {
    return setReplacements(values);
  }

  public EditButton setCodes(Map values)
  {
    return setReplacements(values);
  }

  public EditButton setFields(Map values)
  {
    return setReplacements(values);
  }

  public EditButton setState(String state)
  {
    return setCustomState(state);
  }

  public EditButton clearState()
  {
    return restoreBeforeState();
  }

  /** A button that is not hoverable never takes the rollover look. */
  public EditButton setHoverable(boolean hoverable)
  {
    setCheckRolloverOkGetter(hoverable ? null : (Supplier) () -> Boolean.FALSE);
    if (!hoverable) setRollover(false);
    return this;
  }

  /** Scrolls an enclosing scroll pane so the whole button shows. */
  public void ensureVisible()
  {
    scrollRectToVisible(new Rectangle(0, 0, getWidth(), getHeight()));
  }

  /**
   * This method lets you define which of the paint layers are painted.  By default all layers are painted.
   */
  public void setPaintLayers(Collection layers)
  {
    // The collection is copied, so later changes to the caller's collection have no effect.
    putClientProperty(EditButton.PAINT_LAYERS_KEY, new HashSet(layers));
  }

  public Collection getPaintLayers()
  {
    Collection layers = (Collection) getClientProperty(PAINT_LAYERS_KEY);
    if (layers == null) {
      // When no layers were set, every PaintLayer is painted.
      layers = Arrays.asList(EditButton.PaintLayer.values());
    }
    return new HashSet(layers);
  }

  public void syncEnabledWith(EditButton masterButton)
  {
    Objects.requireNonNull(masterButton);
    new EnabledSyncListener(this, this, masterButton);
  }

  protected void processMouseEvent(MouseEvent e)
  {
    // Give the stuff that listens to this button a shot at the mouse event first
    JComponent delegate = getDelegatePaintComponent();
  
    if (delegate != null) {
      // Forward the event right through the component that will generate the actual effects
      MouseEvent translatedEvent = translateMouseEvent(this, e, delegate);
      delegate.dispatchEvent(translatedEvent);
      if (translatedEvent.isConsumed()) {
        return;
      }
    }
    super.processMouseEvent(e);
  }

  protected void processMouseMotionEvent(MouseEvent e)
  {
    // Give the stuff that listens to this button a shot at the mouse event first
    JComponent delegate = getDelegatePaintComponent();
    if (delegate != null) {
      MouseEvent translatedEvent = translateMouseEvent(this, e, delegate);
      delegate.dispatchEvent(translatedEvent);
      if (translatedEvent.isConsumed()) {
        return;
      }
    }
    super.processMouseMotionEvent(e);
  }

  public String getPaneText()
  {
    if (m_htmlPane != null) {
      try {
        Document doc = m_htmlPane.getDocument();
        return doc.getText(0, doc.getLength());
      } catch (BadLocationException ex) {
        throw new RuntimeException(ex);
      }
    }
    return "";
  }

  public boolean isAutoscroll()
  {
    Boolean autoscroll = (Boolean) getClientProperty(EditButton.AUTOSCROLL_KEY);
    if (autoscroll == null) {
      return true;
    }
    return autoscroll.booleanValue();
  }

  public void setAutoscroll(boolean autoscroll)
  {
    putClientProperty(AUTOSCROLL_KEY, autoscroll);
  }

  public int getUnderlinedCharacter()
  {
    List decoratedCharacterCodeList = new ArrayList();
    if (m_htmlPane != null) {
      StyledDocument doc = m_htmlPane.getStyledDocument();
      AttributeSet as;
      for (int i = 0; i < doc.getLength(); i++) {
        as = doc.getCharacterElement(i).getAttributes();
        Object textDecoration = as.getAttribute(CSS.Attribute.TEXT_DECORATION);
        if (textDecoration != null) {
          if ("underline".equalsIgnoreCase(textDecoration.toString())) {
            try {
              decoratedCharacterCodeList.add(Integer.valueOf(doc.getText(i, 1).charAt(0)));
            } catch (BadLocationException e) { 
              throw new RuntimeException(e); 
            }
          }
        }
      }
    }
    // Only a single underlined character counts. For example, one underlined "S" returns 83; no
    // underlined characters, or more than one, return 0.
    if (decoratedCharacterCodeList.size() == 1) {
      return ((Integer) decoratedCharacterCodeList.get(0)).intValue();
    }
    return 0;
  }
  
  /**
   * Exposes the root view for the HTML text pane.
   */
  protected View getHtmlRootView()
  {
    return m_htmlPane == null ? null : m_htmlPane.getUI().getRootView(m_htmlPane);
  }

  public void addMouseExitedVetoListener(ActionCallback vetoListener)
  {
    // A listener is registered at most once. The copy-on-write list allows listeners to add or
    // remove listeners while hideToolTip is iterating.
    if (mouseExitedVetoListeners.contains(vetoListener)) return;
    mouseExitedVetoListeners.add(vetoListener);
  }

  public void removeMouseExitedVetoListener(ActionCallback vetoListener)
  {
    mouseExitedVetoListeners.remove(vetoListener);
  }

  /**
   * Returns the ToolTipService mapped for the given properties and window.
   */
  public static ToolTipService toolTipServiceFor(DisplayProperties dp, Window runner)
  {
    return lookupToolTipService(dp, runner);
  }
  
  /**
   * Determines and returns the right tooltip service for this button.
   * @return the tool tip service to use, or null if none is available.
   */
  private ToolTipService getToolTipService()
  {
    DisplayProperties displayProperties = m_displayProperties;
    
    return lookupToolTipService(displayProperties, SwingUtilities.windowForComponent(this));
  }

  /**
   * Looks up the ToolTipService for the window, then its owners, then the properties alone, then the default one.
   */
  private static ToolTipService lookupToolTipService(DisplayProperties dp, Window runner)
  {
    ToolTipService toolTipService = null;
    
    // Lookup order is: the exact properties and window pair, then each owner window walking
    // upward, then the properties with no window, then the global ToolTipService instance. The
    // result is null only if all four miss.
    String firstEntry = mappingKey(dp, runner);

    toolTipService = (ToolTipService) toolTipServices.get(firstEntry);
    if (null == toolTipService) {
      
      Window parent = runner == null ? null : runner.getOwner();

      // Walk up the owner windows until a mapping is found
      while (null == toolTipService && null != parent) {
        firstEntry = mappingKey(dp, parent);
        toolTipService = (ToolTipService) toolTipServices.get(firstEntry);
        parent = parent.getOwner();
      }
      
      // If we're still null, then look for a mapping without a window
      if (null == toolTipService) {
        firstEntry = mappingKey(dp, null);
        toolTipService = (ToolTipService) toolTipServices.get(firstEntry);  
      }
      
      if (null == toolTipService) {
        toolTipService = ToolTipService.getInstance();
        
        if (null == toolTipService) {
          Logger3.warn(
            "EditButton wants to use Editor's ToolTipService but Editor has not yet initialized its ToolTipService.  " + 
            "Either adjust your call to be after that initialization, " + 
            "or consider using your own ToolTipService via EditButton.addToolTipServiceMapping().");
        }
      }
    }

    return toolTipService;
  }

  /** Buttons with these properties in this window (or its owned windows) use this service. */
  public static void installToolTips(DisplayProperties dp, Window window, ToolTipService service)
  {
    toolTipServices.put(mappingKey(dp, window), service);
  }

  public static void releaseWindow(DisplayProperties dp, Window window)
  {
    toolTipServices.remove(mappingKey(dp, window));
  }

  public static ToolTipService getToolTipService(DisplayProperties dp, Window window)
  {
    return lookupToolTipService(dp, window);
  }

  public ToolTipService getToolTipServiceForThis()
  {
    return getToolTipService();    
  }

  /**
   * Maps a DisplayProperties + Window pair to the ToolTipService that buttons under that pair use.
   * A pair can be mapped only once; remove the mapping with removeToolTipServiceMapping() before mapping it again.
   */
  public static void addToolTipServiceMapping(DisplayProperties dp, Window window, ToolTipService toolTipSrc)
  {
    String mapKey = mappingKey(dp, window);
    // Each pair can be mapped only once. Mapping the same pair a second time throws, so callers
    // must remove the old mapping before replacing it.
    if (toolTipServices.containsKey(mapKey)) {
      throw new RuntimeException(
        "EditButton already has an entry for this key (the DisplayProperties + Window pair) in its mapping for ToolTipService-s.  " + 
        "If you want to replace the value, then first call removeToolTipServiceMapping().  " + 
        "This intentional explicit check prevents subtle runtime issues where two entities might both set the same DisplayProperties to different ToolTipService-s.");
    }    

    toolTipServices.put(mapKey, toolTipSrc);
  }

  /**
   * Removes a mapping made by addToolTipServiceMapping().
   * 
   * Ensure that you pass the same DisplayProperties object that you used when doing the registration.
   */
  public static void removeToolTipServiceMapping(DisplayProperties dp, Window window)
  {
    toolTipServices.remove(mappingKey(dp, window));
  }

  private static String mappingKey(DisplayProperties dp, Window runner)
  {
    // The key is built from hash codes rather than object identity. For example, a
    // DisplayProperties hashing to 17 with no window gives "17+0", and with a window hashing to 42
    // gives "17+42". Two distinct objects with equal hash codes therefore share one mapping.
    return dp.hashCode() + "+" + (null == runner ? "0" : String.valueOf(runner.hashCode()));
  }
  
  /**
   * Hides the tool tip unless a mouse exited veto listener vetoes it.
   * 
   * @param listener the registration to hide; with null, none is hidden.
   * @return true if a tool tip was hidden.
   */
  private boolean hideToolTip(DisplayRegistration listener)
  {
    boolean bHadEffect = false;

    ToolTipService toolTipSrc = getToolTipService();
    if (null != toolTipSrc) {
      // This is only advice passed to the vetoers. Prompt tips, a rollover lock or disabled
      // un-rollover all mark the tip as not needing to be hidden.
      boolean mightNeedToHideThis = toolTipSrc.isShowing() && !m_toolTipIsPrompt && !m_lockRolloverOn && !m_disableUnRolloverOnExit;
      boolean containedOnScreen = false;
      Rectangle buttonRect;
      if (isShowing()) {
        Point screenLocation = MouseInfo.getPointerInfo().getLocation();
        try {
          buttonRect = new Rectangle(getLocationOnScreen(), getSize());
        } catch (IllegalComponentStateException e) {
          // The component is not on the screen
          return false;
        }
        if (buttonRect.contains(screenLocation)) {
          containedOnScreen = true;
        }
      }
      boolean vetoed = false;
      ButtonLink link = new ButtonLink(this, this, mightNeedToHideThis, containedOnScreen);

      for (Object o : mouseExitedVetoListeners) {
        ActionCallback cb = (ActionCallback) o;
        try {
          // Any single true blocks the hide, and all listeners are still called. A listener that
          // throws counts as false.
          vetoed |= ((Boolean)cb.apply(link)).booleanValue();
        } catch (Exception e) {
          Logger3.error(e, "EditButton MouseExitedVetoListener threw an exception.  Ignoring and assuming 'false' was the return value, " + 
            "meaning do not veto the EditButton mouse exited event processing.");
        }
      }
      if (vetoed) {
        bHadEffect = false;
      } else {
        // Hide only the tip that this client passed in; with none of its own, another's stays.
        bHadEffect = toolTipSrc.hideIfCurrent(listener);
      }
    }
    return bHadEffect;
  }
  
  @Override
  public boolean contains(int x, int y)
  {
    boolean r;
    // Plain bounds are used only when there is neither a hit mask nor a background. In every other
    // case the UI decides the hit test.
    if (null == hitMaskShape && !getEditButtonUI().hasBackground(this)) {
      // Test against the component bounds
      r = super.contains(x, y);
    } else {
      // Let the UI test against the hit shape
      r = getEditButtonUI().hitTest(this, x, y);
    }
    return r;
  }

  public static EditButton getLastInstance()
  {
    EditButton lastOne = null;
    // The reference may already be cleared, in which case null is returned.
    if (null != lastInstance) lastOne = (EditButton) lastInstance.get();
    return lastOne;
  }

  /**
   * Passing null allows rectangular hit testing.
   */
  public void setHitMaskShape(Shape maskShape)
  {
    hitMaskShape = maskShape;
  }

  public void setShape(Shape shape)
  {
    setHitMaskShape(shape);
  }

  public void setShapeSet(ShapeSet shapes)
  {
    setPaintLayerClipping(shapes);
  }

  public void addPainter(Painter painter)
  {
    setDecorator(painter);
  }

  /** The painter that draws over the button, as the captions editor names it. */
  public void setLinePainter(Painter painter)
  {
    addPainter(painter);
  }

  /** With fixed true, the layout keeps the button at its preferred size. */
  public void setFixedSize(boolean fixed)
  {
    Dimension size = getPreferredSize();
    setMinimumSize(fixed ? size : null);
    setMaximumSize(fixed ? size : null);
  }

  /** A click on this button moves the focus to the linked component, as a label's does. */
  public void link(final JComponent linked)
  {
    addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        linked.requestFocusInWindow();
      }
    });
  }

  /** A click on this label moves the focus to the text field, which it labels. */
  public void linkField(javax.swing.JTextField field)
  {
    setLabelFor(field);
    link(field);
  }

  /** The linked button shows the highlighted look while this one is rolled over. */
  public void linkTo(final EditButton other)
  {
    addPropertyChangeListener(ROLLOVER_KEY, e -> other.setHighlighted(isRollover()));
  }

  /** A dimmed button is drawn at its disabled opacity but stays enabled. */
  public EditButton setDimmed(boolean dimmed)
  {
    m_dimmed = dimmed;
    repaint();
    return this;
  }

  /** A locked button is drawn dimmed and ignores activation until it is unlocked. */
  public EditButton setLocked(boolean locked)
  {
    m_locked = locked;
    return setDimmed(locked);
  }

  /** A busy button shows the wait cursor and is locked until it is no longer busy. */
  public EditButton setBusy(boolean busy)
  {
    setCursor(busy ? java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR) : null);
    return setLocked(busy);
  }

  /** Whether the decorator layer is painted. */
  public EditButton setDecorated(boolean decorated)
  {
    Collection layers = getPaintLayers();
    if (decorated) layers.add(EditButton.PaintLayer.DECORATOR);
    else layers.remove(EditButton.PaintLayer.DECORATOR);
    setPaintLayers(layers);
    repaint();
    return this;
  }

  /** Shows the highlighted look until setHighlighted(false) clears it. */
  public void flash()
  {
    setHighlighted(true);
  }

  /**
   * A panel UI that paints the given layer behind the panel's children while the mouse is over
   * the panel (or always, when alwaysShown is set).
   */
  public static PanelUI createHoverUI(final DisplayLayer layer, String edpType, JComponent panel, final boolean alwaysShown)
  {
    panel.putClientProperty(EDP_TYPE_KEY, edpType);
    return new javax.swing.plaf.basic.BasicPanelUI() {
      final java.awt.event.MouseAdapter hoverRepaint = new java.awt.event.MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) { ((Component) e.getSource()).repaint(); }
        @Override
        public void mouseExited(MouseEvent e) { ((Component) e.getSource()).repaint(); }
      };

      @Override
      public void installUI(JComponent c)
      {
        super.installUI(c);
        c.addMouseListener(hoverRepaint);
      }

      @Override
      public void uninstallUI(JComponent c)
      {
        c.removeMouseListener(hoverRepaint);
        super.uninstallUI(c);
      }

      @Override
      public void paint(Graphics g, JComponent c)
      {
        if (layer != null && (alwaysShown || c.getMousePosition(true) != null))
          layer.paint(g, 0, 0, c.getWidth(), c.getHeight());
      }
    };
  }

  /**
   * The key strokes (KeyStroke) that press and, on release, click the focused button. An empty
   * set leaves no key that triggers it.
   */
  public void setShortcuts(Set strokes)
  {
    InputMap map = getInputMap(JComponent.WHEN_FOCUSED);
    map.clear();
    for (Object o : strokes) {
      KeyStroke k = (KeyStroke) o;
      map.put(KeyStroke.getKeyStroke(k.getKeyCode(), k.getModifiers(), false), "pressed");
      map.put(KeyStroke.getKeyStroke(k.getKeyCode(), k.getModifiers(), true), "released");
    }
  }

  public ShapeSet getPaintLayerClipping()
  {
    return m_paintLayerClipping;
  }

  public void setPaintLayerClipping(ShapeSet clipping)
  {
    m_paintLayerClipping = clipping;
  }

  @Override
  public AccessibleContext getAccessibleContext()
  {
    return getAccessibleEditButton();
  }

  @Override
  public PanelUI getUI()
  {
    return getEditButtonUI();
  }

  /**
   * The client property keys are prefixed with the class name so they cannot clash with other
   * properties on the component.
   */
  public static final String PAINT_LAYERS_KEY =
      EditButton.class.getName() + "#paintLayers";
  public static final String ROLLOVER_KEY = EditButton.class.getName() + "#rollover";
  public static final String INDICATED_KEY = EditButton.class.getName() + "#indicated";
  public static final String AUTOSCROLL_KEY = EditButton.class.getName() + "#autoscroll";
  public static final String DELEGATE_PAINT_KEY = EditButton.class.getName() + "#delegatePaintComponent";
  public static final String EDP_TYPE_KEY = EditButton.class.getName() + "#edpType";
  public static final String PRESSED_KEY = EditButton.class.getName() + "#pressed";
  /** A change of these look attributes repaints the button. */
  public static final String ATTRIBUTES_PROPERTY = PRESSED_KEY;
  /** A change of the skin type drops the button's cached styles. */
  public static final String STATE_PROPERTY = EDP_TYPE_KEY;

	/**
	 * These are the paint layers; when none are set, getPaintLayers returns all of them.
	 */
	public enum PaintLayer
	{
	  BACKGROUND, 
	  CONTENT,
	  FOCUS,
	  DECORATOR
	}

	/**
	 * Accessible context of an EditButton.
	 */
	public static class AccessibleEditButton extends JComponent.AccessibleJComponent implements
	  AccessibleExtendedComponent
	{
	  private AccessibleAction action;
	  private AccessibleValue value;
	  private AccessibleText text;
  
	  public AccessibleEditButton(EditButton caller)
	  {
	    // The inner superclass constructor needs the enclosing JComponent instance, which is the
	    // button.
	    caller.super();
	    button = caller;
	  }
  
	  AccessibleRole role = null; 
	  public AccessibleRole getAccessibleRole()
	  {
	    AccessibleRole role2 = role;
	    if (role2 == null && button.m_accessibleRole != null) {
	      // Only these EDP role names are mapped. Any other name leaves the role unset, and the
	      // fallback below is used.
	      switch (button.m_accessibleRole) {
	        case "checkbox":
	          role2 = AccessibleRole.CHECK_BOX;
	          break;
	        case "listitem":
	          role2 = AccessibleRole.LIST_ITEM;
	          break;
	        case "menuitem":
	          role2 = AccessibleRole.MENU_ITEM;
	          break;
	        case "radiobutton":
	          role2 = AccessibleRole.RADIO_BUTTON;
	          break;
	        case "togglebutton":
	          role2 = AccessibleRole.TOGGLE_BUTTON;
	          break;
	      }
	    }
    
	    // Fallback role: a button with an activation listener is a push button, a button with blank
	    // text is a filler, and anything else is text.
	    if (role2 == null) {
	      if (button.m_listener != null){
	        role2 = AccessibleRole.PUSH_BUTTON;
	      } else if (button.getPaneText().trim().isEmpty()) {
	        role2 = AccessibleRole.FILLER;
	      } else {
	        role2 = AccessibleRole.TEXT;
	      }
	    }
	    return role2;
	  }
  
  
	  public String getAccessibleName()
	  {
	    // Name precedence is: an explicitly set name, then the EDP name, then the "AccessibleName"
	    // client property, then the pane text, then the default name, and finally the plain text of
	    // the tool tip.
	    String name = accessibleName;
	    if (name == null) {
	      name = button.m_displayProperties.resolveValue(button.getEdpType(), "editbutton.name", (String) null, button.m_replacements);
	    }
	    if (name == null) {
	      name = (String) button.getClientProperty("AccessibleName");
	    }
	    if (name == null && button.m_htmlPane != null) {
	      name = button.getPaneText().trim();
	    }
	    // Fall back to the default name of the component
	    if (name == null || name.isEmpty()) {
	      name = super.getAccessibleName();
	    }
	    if (name == null || name.isEmpty()){
	      String html = button.getToolTipHtml();
	      name = html == null ? null : AccessibleTextUtils.toPlainText(html);
	      if (name != null){
	        name = name.trim();
	      }
	    }
	    return name;
	  }
  
  
	  public AccessibleStateSet getAccessibleStateSet()
	  {
	    AccessibleStateSet accessibleState = super.getAccessibleStateSet();
	    if (button.isRollover()) {
	      accessibleState.add(AccessibleState.ARMED);
	    }
	    if (button.isFocusOwner()) {
	      accessibleState.add(AccessibleState.FOCUSED);
	    }
	    if (button.isDowned()) {
	      accessibleState.add(AccessibleState.PRESSED);
	    }
	    if (button.isTabbed()) {
	      accessibleState.add(AccessibleState.CHECKED);
	    }
	    // Helper states are added after the button's own armed, focused, pressed and checked states.
	    accessibleState.addAll(AccessibilityHelper.getAccessibleStates(button).toArray());
	    return accessibleState;
	  }
  
	  public AccessibleRelationSet getAccessibleRelationSet()
	  {
	    return super.getAccessibleRelationSet();
	  }
  
	  final EditButton button;
 
	  public AccessibleAction getAccessibleAction() {
	    // The action is created only while the role is push button, but once created it is kept, even
	    // if the role changes later.
	    if (action == null && getAccessibleRole() == AccessibleRole.PUSH_BUTTON) {
	      action = new AccessibleEditButtonAction(this);
	    }
	    return action;
	  }
  
	  public AccessibleValue getAccessibleValue() {
	    if (value == null && getAccessibleRole() == AccessibleRole.PUSH_BUTTON) {
	      value = new AccessibleEditButtonValue(this);
	    }
	    return value;
	  }
  
	  public AccessibleText getAccessibleText() {
	    // Created once, as soon as the pane has text
	    if (text == null && button.getPaneText().trim().length() > 0){
	      text = new AccessibleEditButtonText(this);
	    }
	    return text;
	  }
  
	  AccessibleExtendedComponent getAccessibleExtendedComponent() {
	    return this;
	  }

	  public String getToolTipText() {
	    return button.getToolTipText();
	  }

	  public AccessibleKeyBinding getAccessibleKeyBinding() {
	    int cc = button.getUnderlinedCharacter();
	    // A value of 0 means no single underlined character, so no key binding is reported.
	    if (cc == 0) {
	      return null;
	    }
	    return new AccessibleEditButtonKeyBinding(this, cc);
	  }
  
	}

	/**
	 * The states are listed in the order stateFor checks them, highest precedence first.
	 */
	public enum State
	{
	  DISABLED, 
	  TABBED_DOWNED, 
	  TABBED_ROLLOVER, 
	  TABBED, 
	  DOWNED, 
	  ROLLOVER, 
	  NORMAL
	}
}
