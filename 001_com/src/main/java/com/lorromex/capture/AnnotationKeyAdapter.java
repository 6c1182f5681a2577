/*
 * Turns keys pressed or released over the annotation container into actions on that container,
 * which it reaches through the installer's container field. Press handles the Mac shortcuts (undo,
 * redo, clear, size) and then nudges an active zoom rectangle with the arrow keys. Release handles
 * Escape, zoom in or out around the mouse, help, Windows undo and redo, number keys that pick a
 * draw tool, and the size keys on other platforms. Most handled keys are consumed so other
 * listeners skip them. Keys that come from an UndoableTextPane are ignored by both methods.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;
import com.lorromex.Annotation.Type;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.UndoableTextPane;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

class AnnotationKeyAdapter extends KeyAdapter
{
    /**
     * Gives the shared container through installer.container; every action reads or changes that
     * container's state.
     */
    final KeyListenerInstaller installer;

    AnnotationKeyAdapter(KeyListenerInstaller installer)
    {
        this.installer = installer;
    }
    
    /**
     * Keys typed into an UndoableTextPane pass through untouched, so editing keys such as
     * Backspace or Z act on the text and not as shortcuts.
     */
    private boolean isEventAllowed(KeyEvent e) {
        if (e.getComponent() instanceof UndoableTextPane) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public void keyPressed(KeyEvent e)
    {
        if (!isEventAllowed(e)) {
            return;
        }
        
        // On Mac these run on press: Meta+Z undo, Meta+Y redo, Backspace clears all. Plus is
        // matched by its key char, so it works whichever physical key produces it; minus is
        // matched by VK_MINUS.
        if (PlatformUtils.isMac())
        {
            Logger3.debug((Object) ("Key: " + e));
            if ((e.getKeyCode() == KeyEvent.VK_Z) && (e.isMetaDown()))
            {
                this.installer.container.undo();
                e.consume();
            }
            else if ((e.getKeyCode() == KeyEvent.VK_Y) && (e.isMetaDown()))
            {
                this.installer.container.redo();
                e.consume();
            }
            else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
            {
                this.installer.container.clearAll();
                e.consume();
            }
            else if (e.getKeyChar() == '+')
            {
                this.installer.container.increaseSize();
                e.consume();
            }
            else if (e.getKeyCode() == KeyEvent.VK_MINUS)
            {
                this.installer.container.decreaseSize();
                e.consume();
            }
        }

        // Panning runs only while a zoom rectangle is set and m_zoomDestination is null; the arrow
        // keys move a copy 5 pixels and other keys leave it unchanged.
        if ((this.installer.container.m_zoom != null) && (this.installer.container.m_zoomDestination == null))
        {
            Rectangle newZoom = new Rectangle(this.installer.container.m_zoom);
            if (e.getKeyCode() == KeyEvent.VK_RIGHT)
                newZoom.x += 5;
            else if (e.getKeyCode() == KeyEvent.VK_LEFT)
                newZoom.x -= 5;
            else if (e.getKeyCode() == KeyEvent.VK_UP)
                newZoom.y -= 5;
            else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                newZoom.y += 5;
            }
            
            // The copy is clamped to the current image. Example: an 800-wide image, a 200-wide
            // zoom and x = 598; Right gives 603, which exceeds 600, so x becomes 600.
            if (newZoom.x < 0) {
                newZoom.x = 0;
            }
            if (newZoom.y < 0) {
                newZoom.y = 0;
            }
            if (newZoom.x + newZoom.width > this.installer.container.m_currentImage.getWidth()) {
                newZoom.x = (this.installer.container.m_currentImage.getWidth() - newZoom.width);
            }
            if (newZoom.y + newZoom.height > this.installer.container.m_currentImage.getHeight()) {
                newZoom.y = (this.installer.container.m_currentImage.getHeight() - newZoom.height);
            }
            
            // At an edge the clamp undoes the move, so nothing is recorded and the key is not
            // consumed.
            if (!newZoom.equals(this.installer.container.m_zoom))
            {
                this.installer.container.m_zoom = newZoom;
                ((List)this.installer.container.currentMark().obj).add(Annotation.createZoom(this.installer.container.m_zoom));
                this.installer.container.m_drawPositions.save();
                this.installer.container.repaint();
                e.consume();
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        if (!isEventAllowed(e)) {
            return;
        }
        
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            // Escape is consumed before the checks below, so it is swallowed even when it ends up
            // doing nothing.
            e.consume();
            
            // The checks run in order, and the first that matches ends handling. Escape does
            // nothing while help or a text window is shown, or within 1000 ms after the draw
            // chooser closed.
            if (this.installer.container.m_showingHelp || this.installer.container.m_textWindow != null) {
                return;
            }
            
            if (System.currentTimeMillis() - this.installer.container.m_lastClosedDrawChooser < 1000L) {
                return;
            }
            
            // An open popup is hidden instead of exiting. PopupMenuCursorListener then clears
            // m_popup, so a later Escape can reach the exit.
            if (this.installer.container.m_popup != null) {
                this.installer.container.m_popup.setVisible(false);
                return;
            }
            
            // A pending popup exit is cancelled and its timer stopped rather than exiting.
            if (this.installer.container.m_popupExit)
            {
                this.installer.container.m_popupExit = false;
                if (this.installer.container.m_popupExitTimer != null)
                {
                    this.installer.container.m_popupExitTimer.stop();
                    this.installer.container.m_popupExitTimer = null;
                }
                return;
            }
            
            // Reached only when none of the guards above matched.
            this.installer.container.m_callback.exit();
        }
        else if ((e.getKeyCode() != KeyEvent.VK_E) && (
                (!PlatformUtils.isWindows()) || (e
                .getKeyCode() != KeyEvent.VK_DELETE)))
        {
            // The C and T keys are ignored here
            if ((e.getKeyCode() != KeyEvent.VK_C) && (e
                    .getKeyCode() != KeyEvent.VK_T))
            {
                if (e.getKeyCode() == KeyEvent.VK_I)
                {
                    Point point = this.installer.container.getMousePosition();
                    if (point != null)
                    {
                        this.installer.container.centerZoomOn(point, true);
                        e.consume();
                    }
                }
                else if (e.getKeyCode() == KeyEvent.VK_O)
                {
                    Point point = this.installer.container.getMousePosition();
                    if (point != null)
                    {
                        this.installer.container.centerZoomOn(point, false);
                        e.consume();
                    }
                }
                else if (e.getKeyCode() == KeyEvent.VK_H)
                {
                    this.installer.container.showHelp();
                    e.consume();
                }
                else if ((e.getKeyCode() == KeyEvent.VK_Z) && (PlatformUtils.isWindows()) && 
                        (e.isControlDown()))
                {
                    // On Windows, Ctrl+Shift+Z redoes and Ctrl+Z undoes; Ctrl+Y below also redoes.
                    if (e.isShiftDown()) {
                        this.installer.container.redo();
                    } else {
                        this.installer.container.undo();
                    }
                    e.consume();
                }
                else if ((e.getKeyCode() == KeyEvent.VK_Y) && (PlatformUtils.isWindows()) && 
                        (e.isControlDown()))
                {
                    this.installer.container.redo();
                    e.consume();
                }
                else if ((e.getKeyCode() > KeyEvent.VK_0) && 
                        (e.getKeyCode() <= KeyEvent.VK_1 + this.installer.container.m_drawTools.size()))
                {
                    // Keys 1 up to 1 plus the tool count are accepted. With 3 tools, keys 1 to 4
                    // work: 1 clears the shape tool and removes "drawTool" from the saved state.
                    if (e.getKeyCode() == KeyEvent.VK_1)
                    {
                        this.installer.container.m_shapeDraw = null;
                        this.installer.container.m_annotatingState.remove("drawTool");
                        this.installer.container.m_annotatingState.save();
                    }
                    else
                    {
                        // Key 2 maps to index 0. For key 3: VK_3 - VK_1 - 1 = 1, the second tool,
                        // which is saved under "drawTool".
                        this.installer.container.m_shapeDraw = ((Annotation.Type)this.installer.container.m_drawTools.get(e.getKeyCode() - KeyEvent.VK_1 - 1));
                        this.installer.container.m_annotatingState.put("drawTool", this.installer.container.m_shapeDraw);
                        this.installer.container.m_annotatingState.save();
                    }
                    // Settings are reloaded after the tool changes, then the view is repainted.
                    this.installer.container.loadSettings();
                    this.installer.container.repaint();
                    e.consume();
                }
                else if (!PlatformUtils.isMac())
                {
                    // On other platforms, isZoomInKey and isZoomOutKey decide the size keys; Mac
                    // handles these on press.
                    if (this.installer.container.isZoomInKey(e))
                    {
                        this.installer.container.increaseSize();
                        e.consume();
                    }
                    else if (this.installer.container.isZoomOutKey(e))
                    {
                        this.installer.container.decreaseSize();
                        e.consume();
                    }
                }
            }
        }
        else
        {
            // Reached for E on any platform, and for Delete on Windows.
            this.installer.container.clearAll();
            e.consume();
        }
    }
}
