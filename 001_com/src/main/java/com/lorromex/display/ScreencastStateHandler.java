/*
 * Reacts to screencast state changes by switching on capture mode, showing or hiding the draggable
 * frames, setup frame and drag box, and repositioning the four edge frames. The frames are shown
 * only in setup or pause, while the top frame is active and no annotation is in progress.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;


class ScreencastStateHandler implements DisplayListener {
    final CaptureFrame owner;
    ScreencastStateHandler(CaptureFrame owner) {
        this.owner = owner;
    }
    
    public void onStateChanged(State state) {
        
    if (state == State.capture) {
        owner.setCaptureMode(true);
    }
    
    boolean show = (state == State.setup || state == State.pause) && owner.topFrame.isActive()
            && owner.display.getExceptional() != ScreencastFrameDisplay.Exceptional.annotating;
    
    if (show && state == State.pause) {
        // If the resize box element cannot be obtained in pause, the frames stay hidden and the
        // exception goes no further.
        try {
            owner.requireElement("resizebox", "ne");
        } catch (Exception e) {
            show = false;
        }
    }

    // Frame visibility is changed only while the drag box is active, and the frames are updated
    // when they are shown.
    if (owner.dragBox.isActive()) {
        for (DraggableFrame f : owner.draggableFrames) {
            f.setVisible2(show);
        }
        
        if (show) {
            owner.updateFrames();
        }
    }

    if (state != State.setup) {
        if (owner.setupFrame != null) {
            owner.setupFrame.setVisible2(false);
        }
    }
    
    if (state == State.capture || state == State.play) {
        if (owner.dragBox != null) {
            owner.dragBox.setVisible2(false);
        }
    }
        
    if (state == State.pause || state == State.setup) {
        if (owner.dragBox != null) {
            
            if (owner.isDragBoxEnabled()) {
            
                DisplayLayer layer = owner.findLayer(
                    
                    "dragbox", "", false, true);
        
                if (layer != null) {
                    owner.dragBox.setLayer(layer);
                }
        
                // The first time, the box is positioned and then hidden and shown again.
                if (!owner.dragBoxPositioned) {
        
                    owner.positionDragBox();
                    owner.dragBox.setVisible2(false);
                    owner.dragBox.setVisible2(true);
                }
            }
        }
    }
    
    
    // The four edge frames are repositioned on every state change, whatever the state.
    owner.positionFrame(owner.topFrame, "frame", "top");
    owner.positionFrame(owner.bottomFrame, "frame", "bottom");
    owner.positionFrame(owner.leftFrame, "frame", "left");
    owner.positionFrame(owner.rightFrame, "frame", "right");
    
    }
    @Override
    public void accept(Object state) {
        onStateChanged((State) state);
    }
}
