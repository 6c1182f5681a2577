/*
 * Splits a recorded click stream into Transitions (clicks, drags, single key presses and typing)
 * for the page list. run reads every frame from time 0, reporting percent progress through
 * setZoom. It groups frames into Activities wherever the button state changes or keys arrive, and
 * adds a final Activity from the last frame. It then walks the activities, pairing each with the
 * next to judge its kind and timing, and brackets the result with a Start transition at 0 and an
 * End at durationMS - 1.
 */
package com.lorromex.doc;

import com.lorromex.CapturedMouse.ButtonAction;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.KeyPress;
import com.lorromex.TimedLookup;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransitionBuilder implements Runnable {

	private long durationMS;
	private ZoomListener progressListener;
	private TimedLookup frameProvider;
	private TimedLookup sourceFrames;
	private List<Transition> transitions;

	public TransitionBuilder(long durationMS, TimedLookup sourceFrames, TimedLookup frameProvider, ZoomListener progressListener) {
		this.durationMS = durationMS;
		this.sourceFrames = sourceFrames;
		this.frameProvider = frameProvider;
		this.progressListener = progressListener;
	}

	public List<Transition> getTransitions() {
		return transitions;
	}
		
	private boolean isKeyEvent(int code) {
		// Only the low byte of the code is tested. On Mac every code counts as a typing key;
		// elsewhere only codes 8 and 32 (KeyEvent's backspace and space) and the listed ranges do.
		code = code & 0xFF;
		return Platform.isMac() ? 
				true : code == 8 || code == 32 || (code >= 48 && code <= 90) || 
					(code >= 96 && code <= 111) || (code >= 186 && code <= 222);
	}
	
	public void run() {
		List<Activity> activities = new ArrayList<Activity>();
		int lastPercent = -1;
		MediaFrame lastFrame = null;
		FrameSource2 frames = (FrameSource2) frameProvider.valueAt(0);
		try {
			ButtonAction lastButtonAction = ButtonAction.noAction;
			boolean lastWasOffScreen = false;
			MediaFrame f;
			while ((f = frames.nextFrame()) != null) {
				// For example, a frame at 4500 ms of 9000 gives 50; a durationMS of 0 would throw
				// ArithmeticException. Progress is reported only when the percent changes.
				int percent = (int) (f.getTime() * 100 / durationMS);
				if (percent != lastPercent) {
					progressListener.setZoom(percent);
					lastPercent = percent;
				}
				if ((((CapturedMouseEvent)f.getImage()).buttonAction != lastButtonAction) || ((CapturedMouseEvent)f.getImage()).details != null) {
					boolean merged = false;
					// Merging needs both the previous activity and this frame to be keyboard only,
					// with no Ctrl or Alt on their first keys, and the keys at the boundary must
					// be typing keys: 'h' then 'i' join, while Ctrl+S starts a new activity.
					if (((CapturedMouseEvent)f.getImage()).buttonAction == ButtonAction.noAction && ((CapturedMouseEvent)f.getImage()).details != null && activities.size() > 0) {
						// Plain typing keys that follow plain typing keys are merged into the previous activity.
						Activity a = activities.get(activities.size() - 1);
						CapturedMouseEvent readF = (CapturedMouseEvent)a.mouseEvent.getImage();
 						if (readF.buttonAction == ButtonAction.noAction && readF.details != null && 
							!((KeyPress)readF.details.get(0)).isControlDown() && !((KeyPress)readF.details.get(0)).isAltDown() && isKeyEvent(((KeyPress)readF.details.get(readF.details.size() - 1)).getKeyCode()) && 
							!((KeyPress)((CapturedMouseEvent)f.getImage()).details.get(0)).isControlDown() && !((KeyPress)((CapturedMouseEvent)f.getImage()).details.get(0)).isAltDown() && isKeyEvent(((KeyPress)((CapturedMouseEvent)f.getImage()).details.get(0)).getKeyCode())) {
							a.addEvent(f);
							merged = true;
						}
					}
					
					if (!merged) {
						Activity a = new Activity(f, lastWasOffScreen);
						activities.add(a);
						// lastButtonAction changes only with a new activity, so merged key frames
						// never reset it.
						lastButtonAction = ((CapturedMouseEvent)f.getImage()).buttonAction;
					}
				}
				// Records whether this frame was off screen; the next activity created reads it as
				// lastWasOffScreen.
				lastWasOffScreen = ((CapturedMouseEvent)f.getImage()).isInvalid();
				lastFrame = f;
			}
			if (lastFrame != null)
				activities.add(new Activity(lastFrame, lastWasOffScreen));
		}
		finally {
			frames.close();
		}
		
		// Makes sure the listener ends at 100 even when the last frame fell short of the full
		// duration.
		if (lastPercent != 100)
			progressListener.setZoom(100);
				
		transitions = new ArrayList<Transition>();
		
		Transition tsfirst = new Transition(Transition.Type.Start);
		tsfirst.setPrePosMS(0);
		tsfirst.setPostPosMS(-1);
		transitions.add(tsfirst);
		
		Iterator<Activity> iter = activities.iterator();
		Activity a = iter.hasNext() ? iter.next() : null;
		while (a != null) {
			// Mouse click or drag, or dragging.  Look at the timing...
			Point ptClick = new Point(((CapturedMouseEvent)a.mouseEvent.getImage()).x, ((CapturedMouseEvent)a.mouseEvent.getImage()).y);
			long clickms = a.mouseEvent.getTime();
			ButtonAction binfo = ((CapturedMouseEvent)a.mouseEvent.getImage()).buttonAction;
			boolean lastWasOffScreen = a.lastWasOffScreen;
			Activity lastA = a;
			if (iter.hasNext()) {
				a = iter.next();
				// Next frame can be used to determine if this is a drag or not.  If so, and the
				// mouse was down and now it moved more than N pixels and it took > N ms then it is
				// a drag instead...
				Point ptNext = new Point(((CapturedMouseEvent)a.mouseEvent.getImage()).x, 
						((CapturedMouseEvent)a.mouseEvent.getImage()).y);
				// nextms is one millisecond before the next activity, the last moment that belongs
				// to this one.
				long nextms = a.mouseEvent.getTime() - 1;
				// For example, the left button down at 1000 ms at (100,100) with the next activity
				// at 1500 ms at (130,100) gives 1499 - 1000 > 300 and 30 > 10 pixels, so a Drag
				// from 1000 to 1499 ending at (130,100).
				if (nextms - clickms > 300 && Math.abs(ptNext.distance(ptClick)) > 10 && binfo == ButtonAction.lDown) {
					if (!lastWasOffScreen) {
						Transition t = new Transition(Transition.Type.Drag);
						t.setPrePosMS(clickms);
						t.setPostPosMS(nextms);
						t.setEndDragPoint(ptNext);
						transitions.add(t);
						Log.debug("Adding transition: " + t);
					}
					else {
						Log.debug("Ignoring transition since drag started off screen: " + clickms);
						if (!transitions.isEmpty()) {
							Transition previous = transitions.get(transitions.size() - 1);
							// A transition ending just before this drag is stretched to nextms so
							// the time of the skipped drag stays covered.
							if (previous.getPostPosMS() == clickms - 1) {
								Log.debug("Fixing up last transition to ignore this drag as well: " + nextms + " (was: " + previous.getPostPosMS() + ")");
								previous.setPostPosMS(nextms);
							}
						}
					}
				}
				else if (binfo != ButtonAction.noAction) {
					Transition t = new Transition(binfo == ButtonAction.lDown ? Transition.Type.Click : Transition.Type.RightClick);
					t.setPrePosMS(clickms);
					// The activity that ends the click is consumed here.
					if (iter.hasNext()) {
						a = iter.next();
						// The click lasts until 1 ms before the activity after the one that ended
						// it, or to the end of the recording.
						t.setPostPosMS(a.mouseEvent.getTime() - 1);
					}
					else
						t.setPostPosMS(durationMS - 1);
					transitions.add(t);
					Log.debug("Adding transition: " + t);
					// continue skips the advance at the end of the loop, because a already holds
					// the next unhandled activity.
					continue;
				}
				else if (lastA.keys != null) {
					// See if all of the keys are the same...
					int keyCount = 0;
					boolean same = true;
					KeyPress firstPress = (KeyPress) ((KeyPressGroup) lastA.keys.get(0)).keyPresses.get(0);
					for (KeyPressGroup kp : (List<KeyPressGroup>) lastA.keys) { 
						for (KeyPress kp2 : (List<KeyPress>) kp.keyPresses) {
							if (kp2.equals(firstPress))
								keyCount++;
							else {
								same = false;
								break;
							}
						}
					}
					
					if (same) {  // Single key chain, so make a 'key press' transition for this...
						Transition t = new Transition(Transition.Type.Press);
						t.setSinglePress(firstPress);
						t.setNumKeyPresses(keyCount);
						t.setPrePosMS(clickms);
						// Ends 100 ms before the next activity.
						t.setPostPosMS(nextms - 100);
						transitions.add(t);						
						continue;
					}
					else {
						Transition t = new Transition(Transition.Type.Type);
						t.setPrePosMS(clickms);
						// Typing lasts until the end of its last key group.
						t.setPostPosMS(((KeyPressGroup) lastA.keys.get(lastA.keys.size() - 1)).endMS);
						transitions.add(t);
						continue;
					}
				}
				else {
					Log.debug("Hm not sure why we didn't find a click/drag/keypress to handle in look.");
				}
			}
			// After a drag, this skips the activity that ended it; a last activity with no
			// successor makes no transition.
			a = iter.hasNext() ? iter.next() : null;
		}
		
		Transition tsend = new Transition(Transition.Type.End);
		tsend.setPrePosMS(durationMS- 1);
		tsend.setPostPosMS(-1);
		transitions.add(tsend);		
	}
	
}
