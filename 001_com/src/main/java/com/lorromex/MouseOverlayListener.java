/*
 * Mouse listener that stores each captured mouse position on the owning MouseOverlaySink as
 * lastMouse, for the next cursor draw. End events are ignored.
 */
package com.lorromex;

    class MouseOverlayListener implements MouseEventListener {
        final MouseOverlaySink owner;

        MouseOverlayListener( MouseOverlaySink owner ) {
            this.owner = owner;
        }

        
        @Override
        public void onEnd() {
        }

        
        @Override
        public void onMouseEvent( CapturedMouse mousePos ) {
            owner.lastMouse = mousePos;
        }
    }
