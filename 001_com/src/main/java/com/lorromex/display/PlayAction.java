/*
 * Handles the record button. When the edit listener's value is true it first asks for
 * confirmation, and PlayConfirmCallback reruns it once the user agrees. In capture state it only
 * switches the playback listener to capturing. Otherwise it may ask whether to truncate after the
 * current position, stops any mic recorder, and starts playback with a PositionCallback that feeds
 * the mic monitor.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;

import java.awt.event.InputEvent;

/** Starts recording from the current position, after an optional
 *  confirmation, asking whether to truncate what follows that position. */
class PlayAction implements ControlListener {
    /**
     * Set by PlayConfirmCallback for one rerun and reset on that pass, so each later click asks
     * again.
     */
    boolean confirmed;
    final ToolItem view;
    final ScreencastPlayer owner;

    PlayAction(ScreencastPlayer owner, ToolItem view) {
        this.owner=owner;
        this.view=view;
        confirmed=false;
    }

    @Override
    public boolean performAction(ToolItem button, InputEvent ev) {
        if(!confirmed && owner.editListener!=null && (Boolean)owner.editListener.getValue()) {
            button.confirm(new PlayConfirmCallback(this, button));
            return true;
        }
        
        confirmed=false;
        
        if(owner.frameDisplay.getState()==ScreencastFrameDisplay.State.capture) {
            owner.pausedForCapture=true;
            owner.playbackListener.setCapturing(true);
            return true;
        }
        
        // A position within 100 ms of the end snaps to the end. For example 9950 with a total of
        // 10000 becomes 10000.
        if(owner.startTime+100>=owner.totalTime)
            owner.startTime=owner.totalTime;
        
        // The truncation question is asked only when the position is before maxTime and before any
        // selection start (-1 means there is no selection).
        if(owner.startTime<owner.maxTime && (owner.selectionStart==-1 || owner.startTime<owner.selectionStart)) {
            String positionStr=owner.formatTime(owner.startTime, true);
            String msgStr=     owner.frameDisplay.getText(view.getName()+".warning.msg", new String[]{positionStr});
            String truncStr=   owner.frameDisplay.getText(view.getName()+".warning.truncate", new String[]{positionStr});
            String contStr=    owner.frameDisplay.getText(view.getName()+".warning.continue", new String[]{positionStr});

            // Option 1 (continue) is the default unless the item's warning.default text is
            // something other than "continue".
            int defaultOption=owner.frameDisplay.getTextOrDefault(view.getName(), "warning.default", "continue").equals("continue")? 1 : 0;
            
            int choice;
            // A null message skips the dialog and truncates. Choice 0 truncates at the current
            // position, -1 means the dialog was closed and the recording is dropped, and any other
            // choice moves startTime to maxTime.
            if(msgStr!=null && (choice=owner.showChoiceDialog(msgStr, new String[]{truncStr, contStr}, defaultOption))!=0) {
                if(choice==-1) {
                    Logger3.info("Ignoring record since they closed dialog without answering");
                    return true;
                } else {
                    Logger3.info("Not truncating after playback");
                    owner.startTime=owner.maxTime;
                }
            } else {
                Logger3.info("Truncating to position: "+positionStr);
            }
        }
        
        if(owner.micRecorder!=null) {
            owner.micRecorder.stop();
            owner.micRecorder=null;
        }
        
        owner.playbackListener.play(owner.startTime, owner.micLine, new PositionCallback(this));
        return true;
    }
}
