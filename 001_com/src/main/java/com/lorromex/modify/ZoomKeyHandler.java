package com.lorromex.modify;

import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.PlatformUtils;
import com.lorromex.display.MarkState;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class ZoomKeyHandler implements KeyListener {
    final ModSelectedZoomEditor editor;
    
    long initialTime = 0;
    int repeatCount = 0;
    long lastKeyTime = 0;
    
    ZoomKeyHandler(ModSelectedZoomEditor editor) {
        this.editor = editor;
    }

    @Override
    public void keyTyped(KeyEvent arg0) {
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        try {
            if (editor.player != null && editor.player.isPlaying()) 
                return;
            if (evt.getWhen() < lastKeyTime) {
                return;
            }

            Logger3.debug("key: " + evt);

            MarkState curZoom = editor.playbackFrame.getCurrentMark();
            if (evt.getKeyCode() == KeyEvent.VK_DELETE
                    || evt.getKeyCode() == KeyEvent.VK_X ) {
                if (curZoom != null) {
                    editor.playbackFrame.getPlaybackListener().setMarkActive(curZoom.mark, curZoom.enabled);
                }
            } else if (evt.getKeyCode() == KeyEvent.VK_Z) {
                editor.undoLastChange(null);
                return;
            } else if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            	Logger3.debug("==== TAB pressed to move to next zoom (shift: "
                                + evt.isShiftDown() + ")");
            	MarkPositions.Mark startMark = null;
            	if (curZoom != null) {
            		startMark = curZoom.mark;
            	} else {
            		startMark = editor.zoomMarks.getMarkAt(
                            editor.playPositionMS);
            	}
            	
            	boolean disableStartMark = true;
            	if (curZoom != null) {
            		disableStartMark = !curZoom.enabled;
            	}
                
            	MarkPositions.Mark nextMark = null;

                if (!evt.isShiftDown()) {
                    // tab forward to next zoom
                    if (!disableStartMark && startMark.lenMS > 0) {
                        // offer to move to end of current mark
                        editor.playbackFrame.getPlaybackListener().setPaused(startMark.startMS+startMark.lenMS, 
                            false);
                        editor.playbackFrame.refreshControls();
                        return;
                    } else {
                        // move to the start of the next mark
                        nextMark = editor.zoomMarks.getNextMark(startMark);
                    }
                    // if there is no next mark, wrap around to the first one
                    if (nextMark == null) {
                        nextMark = editor.zoomMarks.getMarks().first();
                    }
                } else {
                    if (disableStartMark) {
                        // offer to move to start of current mark.
                        editor.playbackFrame.getPlaybackListener().setPaused(startMark.startMS, 
                                false);
                            editor.playbackFrame.refreshControls();
                            return;                  
                    } else {
                        // move to start of preceding mark
                        nextMark = editor.zoomMarks.getPreviousMark(startMark);
                    }
                    // if there is no preceding mark, wrap around to the last one
                    if (nextMark == null) {
                        nextMark = editor.zoomMarks.getMarks().last();
                    }
                    
                    if (nextMark.lenMS > 0) {
                        editor.playbackFrame.getPlaybackListener().setPaused(nextMark.startMS + nextMark.lenMS, 
                            false);
                        editor.playbackFrame.refreshControls();
                        return;                  
                    }
                }
                
                if (nextMark != null) {
                    // move to the start of the chosen mark
                    editor.playbackFrame.getPlaybackListener().setPaused(nextMark.startMS, 
                        false);
                    editor.playbackFrame.refreshControls();                
                }
            }

            boolean ctrlishDown = evt.isControlDown()
                    && !PlatformUtils.isMac()
                    || evt.isMetaDown() && PlatformUtils.isMac();

            boolean altishDown = evt.isAltDown();
            
            if (ctrlishDown || altishDown) {
                int zoomFix = 0;
                int scroll = 0;
                int orientation = 0;
                ZoomInfo zi = (ZoomInfo)editor.zoomMarks.getMetaInfo();

                int vel = 1;
                if (repeatCount > 5) vel = 5;
                
                if (evt.getKeyCode() == KeyEvent.VK_LEFT) {
                    if (ctrlishDown)  {
                        // scroll horiz
                        Logger3.debug("==== CTRL + LEFT ARROW move overlay pressed ("+repeatCount+")");
                        scroll -= vel;
                    } else {
                        // shrink
                        Logger3.debug("==== ALT + LEFT ARROW resize overlay pressed ("+repeatCount+")");
                        zoomFix -= vel;
                    }
                } else if (evt.getKeyCode() == KeyEvent.VK_RIGHT) {
                    if (ctrlishDown)  {
                        // scroll horiz                    
                        Logger3.debug("==== CTRL + RIGHT ARROW move overlay pressed ("+repeatCount+")");
                        scroll += vel;
                    } else {
                        // grow
                        Logger3.debug("==== ALT + RIGHT ARROW resize overlay pressed ("+repeatCount+")");
                        zoomFix += vel;
                    }                     
                } else if (evt.getKeyCode() == KeyEvent.VK_UP) {
                    if (ctrlishDown)  {
                        // scroll vert                    
                        Logger3.debug("==== CTRL + UP ARROW move overlay pressed ("+repeatCount+")");
                        orientation -= vel;
                    } else {
                        // shrink
                        Logger3.debug("==== ALT + UP ARROW resize overlay pressed ("+repeatCount+")");
                        zoomFix -= vel;
                    }
                } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
                    if (ctrlishDown)  {
                        // scroll vert                    
                        Logger3.debug("==== CTRL + DOWN ARROW move overlay pressed ("+repeatCount+")");
                        orientation += vel;
                    } else {
                        // grow
                        Logger3.debug("==== ALT + DOWN ARROW resize overlay pressed ("+repeatCount+")");
                        zoomFix += vel;
                    }
                }
                
                if (zoomFix != 0) {
                    Rectangle r = editor.currentRect();
                    r.width += zoomFix;
                    r.height = r.width * zi.fullSize.height / zi.fullSize.width;

                    // limit to content bounds
                    if (r.x > zi.fullSize.width - r.width) {
                        r.width = zi.fullSize.width - r.x;
                        r.height = r.width * zi.fullSize.height / zi.fullSize.width;
                    }
                    if (r.y > zi.fullSize.height - r.height) {
                        r.height = zi.fullSize.height - r.y;
                        r.width = r.height * zi.fullSize.width / zi.fullSize.height;
                    }
                    editor.applyZoom(r);
                }
                
                if (scroll != 0 || orientation != 0) {
                    Rectangle r = editor.currentRect();
                    r.x += scroll;
                    r.y += orientation;
                    if (r.x < 0) r.x = 0;
                    if (r.y < 0) r.y = 0;
                    if (r.x > zi.fullSize.width - r.width) {
                        r.x = zi.fullSize.width - r.width;
                    }
                    if (r.y > zi.fullSize.height - r.height) {
                        r.y = zi.fullSize.height - r.height;
                    }
                    editor.applyZoom(r);
                    
                }
                repeatCount += 1;                                
            }
            
            lastKeyTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger3.warn("Failed to handle key event: " + evt);
        }
    }
    
    @Override
    public void keyReleased(KeyEvent arg0) {
        repeatCount = 0;
    }
}
