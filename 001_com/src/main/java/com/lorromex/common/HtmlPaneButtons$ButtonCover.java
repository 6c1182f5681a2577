package com.lorromex.common;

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
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import com.lorromex.common.accessibility.StateChangeMonitor;

/**
 * A transparent, focusable component placed over a link of a text pane so
 * that the link can be reached and activated from the keyboard.
 */
public class HtmlPaneButtons$ButtonCover extends JComponent implements Accessible {
  KeyListener keyListener = new CoverKeyListener( this );
  String link;
  String title;
  JTextPane textPane;
  Element element;
  FocusListener focusListener = new CoverFocusListener( this );

  HtmlPaneButtons$ButtonCover( JTextPane textPane, String link, String title, Element element ) {
    this.textPane = textPane;
    this.link = link;
    this.title = title;
    this.element = element;
    addKeyListener( keyListener );
    // Focusable so the keyboard can reach the link.
    setFocusable( true );
    addFocusListener( focusListener );
    addPropertyChangeListener( new StateChangeMonitor( this ) );
  }

  /**
   * Sends one HyperlinkEvent to each of the pane's hyperlink listeners, so activation from the
   * cover is handled by the same listeners as the pane's own links.
   */
  protected void fireHyperlink( AWTEvent e, HyperlinkEvent.EventType type ) {
    URL linkAsURL = null;
    try {
      // The URL stays null for a link that is not a well-formed URL; the raw string is still
      // passed in the event.
      linkAsURL = new URL( link );
    } catch ( MalformedURLException e1 ) {
      // ignore, not every link is a valid URL
    }
    for ( HyperlinkListener listener : textPane.getHyperlinkListeners() ) {
      String altText = title == null ? "" : title;
      InputEvent inputEvent = e instanceof InputEvent ? (InputEvent) e : null;
      HyperlinkEvent hyperlinkEvent = new HyperlinkEvent( this, type, linkAsURL, link, element, inputEvent );
      listener.hyperlinkUpdate( hyperlinkEvent );
    }
    // Consumed after all listeners ran so later handlers ignore the key or click.
    if ( e instanceof InputEvent ) {
      ( (InputEvent) e ).consume();
    }
  }

  // dispatch mouse events to the text pane
  @Override
  protected void processMouseEvent( MouseEvent e ) {
    // The cover lies on top of the link, so mouse events are converted to pane coordinates and
    // handed to the pane, which keeps its own mouse handling.
    MouseEvent mouseEvent = SwingUtilities.convertMouseEvent( e.getComponent(), e, textPane );
    textPane.dispatchEvent( mouseEvent );
  }

  @Override
  protected void processMouseMotionEvent( MouseEvent e ) {
    // Motion events take the same forwarding path.
    processMouseEvent( e );
  }

  // only a focus ring is painted, and only while focused
  @Override
  protected void paintComponent( Graphics g ) {
    if ( isFocusOwner() ) {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setColor( HtmlPaneButtons.focusColor );
      // Width and height minus one keep the right and bottom edges inside the component.
      g2.drawRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, 2, 2 );
      g2.dispose();
    }
  }

  @Override
  public AccessibleContext getAccessibleContext() {
    // Built once; the description is computed only on this first call.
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
            action = new CoverAccessibleAction( this );
          return action;
        }
      };
      String descriptionToReturn = title;
      // Without a title, the link's own text from the document becomes the description.
      if ( title == null || title.length() == 0 ) {
        try {
          descriptionToReturn = AccessibleTextUtils.extractText( textPane.getDocument().getText( element.getStartOffset(), ( element.getEndOffset() - element.getStartOffset() ) ) );
        } catch ( BadLocationException e ) {
          e.printStackTrace();
        }
      }
      boolean isOffSiteLink = link != null && link.startsWith( "https://" ) || link.startsWith( "http://" );
      // The new-window suffix is added only when there is some description.
      if ( descriptionToReturn != null && descriptionToReturn.length() > 0 ) {
        if ( isOffSiteLink ) {
          final String newWinethicalString = AppSettings.getNewWindowText();
          if ( newWinethicalString != null ) {
            descriptionToReturn += " " + newWinethicalString;
          }
        }
      }
      accessibleContext.setAccessibleDescription( descriptionToReturn );
    }
    return accessibleContext;
  }

}
