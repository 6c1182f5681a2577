/*
 * Keeps the frame's helper windows in step with the player state. The grouped windows show only in
 * setup while the top edge is visible, and the group is then prepared. The setup window hides
 * outside setup, and the drag window hides while capturing or playing. In pause or setup, when
 * selection is allowed, the drag window gets the dragbox skin and is shown unless dragLocked. All
 * four frame edges are re-skinned on every change.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

import java.util.List;

class PlayerStateHandler implements StateHandler<State> {
    final DisplayState owner;

    PlayerStateHandler(final DisplayState owner) {
        this.owner = owner;
    }

    public void onStateChanged(final State state) {
        for (final DraggableWindow item : (List<DraggableWindow>) this.owner.windows) {
            item.setVisible2(state == State.setup && this.owner.topEdge.isVisible2());
        }
        if (state == State.setup && this.owner.topEdge.isVisible2()) {
            this.owner.prepareGroup();
        }
        if (state != State.setup && this.owner.setupWindow != null) {
            this.owner.setupWindow.setVisible2(false);
        }
        if ((state == State.capture || state == State.play) && this.owner.dragWindow != null) {
            this.owner.dragWindow.setVisible2(false);
        }
        if ((state == State.pause || state == State.setup) && this.owner.dragWindow != null && this.owner.canSelect()) {
            // When findSkin returns null, the drag window keeps its current content.
            final NinePatchBorder skin = this.owner.findSkin("dragbox", "", false);
            if (skin != null) {
                this.owner.dragWindow.setContent(skin);
            }
            if (!this.owner.dragLocked) {
                this.owner.prepareDrag();
                this.owner.dragWindow.setVisible2(true);
            }
        }
        this.owner.applySkin(this.owner.topEdge, "frame", "top");
        this.owner.applySkin(this.owner.bottomEdge, "frame", "bottom");
        this.owner.applySkin(this.owner.leftEdge, "frame", "left");
        this.owner.applySkin(this.owner.rightEdge, "frame", "right");
    }
}
