/*
 * Stops the controller when a DraggableFrame finishes a drag, only while controller.active is
 * true; hasMoved is ignored.
 */
package com.lorromex.display;

class FrameStateListener extends NoOpFrameListener {

    final CaptureFrame controller;

    FrameStateListener(CaptureFrame controller){
        this.controller = controller;
    }


    @Override public void onDragEnded(DraggableFrame frame, boolean hasMoved){
        if(controller.active){
            controller.stop();
        }
    }

}
