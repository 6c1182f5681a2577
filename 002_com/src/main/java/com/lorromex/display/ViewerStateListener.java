/*
 * Reacts to window events for the display state. Outside capture, opening another window hides the
 * active one. Outside capture and play, resizing another window relays out and shows the active
 * window, unless resizing is refused or suspended.
 */
package com.lorromex.display;

	class ViewerStateListener extends NoOpPanelListener {

		final DisplayState outer;
		ViewerStateListener(DisplayState outer){
			this.outer = outer;
		}
		
		@Override
		public void onOpen(final DraggableWindow source, boolean b) {

			if (outer.display.getState() == ScreencastFrameDisplay.State.capture) return;
			
			if (source != outer.activeWindow) {
				outer.activeWindow.setVisible2(false);
			}
		}

		@Override
		public void onResize(final DraggableWindow source, boolean b) {
			
			
			if (outer.display.getState() == ScreencastFrameDisplay.State.capture || outer.display.getState() == ScreencastFrameDisplay.State.play) return;
			
			
			if (source != outer.activeWindow && outer.canResize() && !outer.suspended) {
				outer.relayout();
				outer.activeWindow.setVisible2(true);
			}
		}

	}
