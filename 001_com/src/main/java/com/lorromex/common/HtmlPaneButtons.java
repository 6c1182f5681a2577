/*
 * Places a transparent, focusable ButtonCover over each href link of a JTextPane's HTML document,
 * so that links can be reached and activated from the keyboard. install keeps one instance per
 * pane through a client property. updateCovers maps each link's offsets to view rectangles, reuses
 * or creates its cover, and drops covers whose links are gone. Covers forward mouse events to the
 * pane, paint only a focus ring and present themselves as push buttons.
 */
package com.lorromex.common;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.html.HTML;
import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import com.lorromex.common.accessibility.StateChangeMonitor;

/**
 * Provides a permanent, in-place mechanism for making hyperlinks accessible
 * by keyboard.
 */
public class HtmlPaneButtons {
  /**
   * Collect all links recursively starting from the specified html tree roots.
   */
  public static Map< Element, AttributeSet > collectLinks( Element... elements ) {
    // A LinkedHashMap keeps links in document order, with a parent element coming before the links
    // found beneath it.
    Map< Element, AttributeSet > links = new LinkedHashMap< Element, AttributeSet >();
    for ( Element element : elements ) {
      // Link attributes sit in a nested AttributeSet under the A tag key; an A tag without an href
      // is skipped.
      AttributeSet aAtts = (AttributeSet) element.getAttributes().getAttribute( HTML.Tag.A );
      if ( aAtts != null && aAtts.getAttribute( HTML.Attribute.HREF ) != null ) {
        links.put( element, aAtts );
      }

      for ( int i = 0; i < element.getElementCount(); i++ )
        links.putAll( collectLinks( element.getElement( i ) ) );
    }
    return links;
  }

  private static final String buttonsKey = HtmlPaneButtons.class.getName() + "#buttons";
  public static final Color focusColor = new Color( 48, 131, 251 );
  static FocusAdapter coverFocusAdapter = new CoverFocusHandler();

  JTextPane textPane;

  /**
   * Returns true if the specified key is the activate key.
   *
   * This is done by looking at the &quot;Button.focusInputMap&quot; of the
   * current L&F, which is looked up on every call.
   */
  public static boolean isActivationKey( KeyEvent e ) {
    InputMap inputMap = (InputMap) UIManager.get( "Button.focusInputMap" );
    KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent( e );
    // Any key stroke that the current look and feel binds to the button's pressed or released
    // action counts, so the activation key follows the L&F rather than a fixed key.
    Object action = inputMap.get( keyStroke );
    return "pressed".equals( action ) || "released".equals( action );
  }

  public static void install( JTextPane pane ) {
    // Calling install again on the same pane keeps the one instance and only rebuilds its covers.
    HtmlPaneButtons buttons = (HtmlPaneButtons) pane.getClientProperty( buttonsKey );
    if ( buttons == null ) {
      buttons = new HtmlPaneButtons( pane );
      pane.putClientProperty( buttonsKey, buttons );
    } else {
      buttons.updateCovers();
    }
  }

  /**
   * Maps each link Element to its ButtonCover; it is replaced wholesale at the end of
   * updateCovers, so stale covers are found by comparing maps.
   */
  Map covers = new HashMap();

  private HtmlPaneButtons( JTextPane textPane ) {
    this.textPane = textPane;
    textPane.addHierarchyBoundsListener( new PaneBoundsListener( this ) );
    updateCovers();
  }

  public synchronized void updateCovers() {
    Map map = new LinkedHashMap();

    try {
      for ( Map.Entry< Element, AttributeSet > e : collectLinks( textPane.getDocument().getRootElements() ).entrySet() ) {
        Element key = e.getKey();
        AttributeSet atts = e.getValue();
        String title = (String) atts.getAttribute( HTML.Attribute.TITLE );
        String link = (String) atts.getAttribute( HTML.Attribute.HREF );
        if ( link == null )
          continue;
        // Forward bias at the start and backward bias at the end tie each rectangle to the link's
        // own first and last characters.
        Rectangle bounds = viewRectangleAt( key.getStartOffset(), Position.Bias.Forward );
        Rectangle bounds2 = viewRectangleAt( key.getEndOffset(), Position.Bias.Backward );

        // skip links whose positions can't be mapped to the view
        if ( bounds == null || bounds2 == null )
          continue;

        // for hrefs that span multiple lines, we'll just shrink it to
        // cover the first line.
        int offset = key.getEndOffset();
        // Steps back one offset at a time while the end rectangle's top lies below the first line;
        // with a first line spanning y 0 to 15, maxY - 1 is 14, so an end rectangle at y 16 keeps
        // the loop going.
        while ( offset > key.getStartOffset() && bounds2.getMinY() > bounds.getMaxY() - 1 ) {
          bounds2 = viewRectangleAt( offset, Position.Bias.Backward );
          offset--;
        }
        bounds.add( bounds2 );
        HtmlPaneButtons.ButtonCover cover = (HtmlPaneButtons.ButtonCover) covers.get( key );
        // An existing cover for the same Element is only moved and retitled; only new links add a
        // component to the pane.
        if ( cover == null ) {
          cover = new HtmlPaneButtons.ButtonCover( textPane, link, title, key );
          cover.addFocusListener( coverFocusAdapter );
          cover.setOpaque( false );
          textPane.add( cover );
        }
        map.put( key, cover );
        cover.setToolTipText( title );
        cover.setBounds( bounds );
      }
      // focus goes to the link covers rather than to the text pane itself
      textPane.setFocusCycleRoot( false );
      textPane.setFocusable( false );
    } finally {
      // Runs even when a step above throws, so covers for links not seen in this pass are removed
      // from the pane.
      for ( Map.Entry e : (Set< Map.Entry >) covers.entrySet() ) {
        if ( !map.containsKey( e.getKey() ) ) {
          HtmlPaneButtons.ButtonCover cover = (HtmlPaneButtons.ButtonCover) e.getValue();
          textPane.remove( cover );
        }
      }
      covers = map;
    }
  }

  private Rectangle viewRectangleAt( int offset, Position.Bias bias ) {
    try {
      // Returns null rather than throwing for offsets the view can't map, and the caller then
      // skips that link.
      return textPane.getUI().modelToView( textPane, offset, bias );
    } catch ( BadLocationException e ) {
      return null;
    }
  }

    /**
     * A transparent, focusable component placed over a link of a text pane so
     * that the link can be reached and activated from the keyboard.
     */
    public static class ButtonCover extends JComponent implements Accessible {
      KeyListener keyListener = new CoverKeyListener( this );
      String link;
      String title;
      JTextPane textPane;
      Element element;
      FocusListener focusListener = new CoverFocusListener( this );

      ButtonCover( JTextPane textPane, String link, String title, Element element ) {
        this.textPane = textPane;
        this.link = link;
        this.title = title;
        this.element = element;
        addKeyListener( keyListener );
        setFocusable( true );
        addFocusListener( focusListener );
        addPropertyChangeListener( new StateChangeMonitor( this ) );
      }

      protected void fireHyperlink( AWTEvent e, HyperlinkEvent.EventType type ) {
        URL linkAsURL = null;
        try {
          linkAsURL = new URL( link );
        } catch ( MalformedURLException e1 ) {
          // ignore, not every link is a valid URL
        }
        // Each hyperlink listener of the pane gets a new event with this cover as its source; the
        // URL is null for a link that doesn't parse, while the raw link string is always passed as
        // the description.
        for ( HyperlinkListener listener : textPane.getHyperlinkListeners() ) {
          String altText = title == null ? "" : title;
          InputEvent inputEvent = e instanceof InputEvent ? (InputEvent) e : null;
          HyperlinkEvent hyperlinkEvent = new HyperlinkEvent( this, type, linkAsURL, link, element, inputEvent );
          listener.hyperlinkUpdate( hyperlinkEvent );
        }
        if ( e instanceof InputEvent ) {
          ( (InputEvent) e ).consume();
        }
      }

      // dispatch mouse events to the text pane
      @Override
      protected void processMouseEvent( MouseEvent e ) {
        // Coordinates are converted from the cover's space to the pane's, so clicks and hovers act
        // on the text beneath as if no cover were there.
        MouseEvent mouseEvent = SwingUtilities.convertMouseEvent( e.getComponent(), e, textPane );
        textPane.dispatchEvent( mouseEvent );
      }

      @Override
      protected void processMouseMotionEvent( MouseEvent e ) {
        processMouseEvent( e );
      }

      // only a focus ring is painted, and only while focused
      @Override
      protected void paintComponent( Graphics g ) {
        if ( isFocusOwner() ) {
          Graphics2D g2 = (Graphics2D) g.create();
          g2.setColor( HtmlPaneButtons.focusColor );
          // Width and height minus one keep the right and bottom edges inside the component, and
          // the arc of 2 only slightly rounds the corners.
          g2.drawRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, 2, 2 );
          g2.dispose();
        }
      }

      @Override
      public AccessibleContext getAccessibleContext() {
        // The context and its description are built once, on first request, so later changes to
        // the title or the link text don't reach it.
        if ( accessibleContext == null ) {
          accessibleContext = new AccessibleJComponent() {
            AccessibleAction action;

            @Override
            public AccessibleRole getAccessibleRole() {
              return AccessibleRole.PUSH_BUTTON;
            }

            @Override
            public AccessibleAction getAccessibleAction() {
              if ( action == null )
                action = new CoverAccessibleAction( ButtonCover.this );
              return action;
            }
          };
          // With no title, the description falls back to the link element's text; if that range
          // can't be read, it stays null or empty.
          String descriptionToReturn = title;
          if ( title == null || title.length() == 0 ) {
            try {
              descriptionToReturn = AccessibleTextUtils.extractText( textPane.getDocument().getText( element.getStartOffset(), ( element.getEndOffset() - element.getStartOffset() ) ) );
            } catch ( BadLocationException e ) {
              e.printStackTrace();
            }
          }
          boolean isOffSiteLink = link != null && link.startsWith( "https://" ) || link.startsWith( "http://" );
          if ( descriptionToReturn != null && descriptionToReturn.length() > 0 ) {
            if ( isOffSiteLink ) {
              final String newWindowText = AppSettings.getNewWindowText();
              if ( newWindowText != null ) {
                descriptionToReturn += " " + newWindowText;
              }
            }
          }
          accessibleContext.setAccessibleDescription( descriptionToReturn );
        }
        return accessibleContext;
      }

    }
}
