/*
 * Turns recorded mouse and keyboard states into an ordered list of Transition objects. run makes
 * two passes. The first reads every key frame, reporting progress as a percentage of
 * totalDuration, and starts an ActivityGroup on each button change or key frame, merging plain
 * typing keys into the current group. The second walks the groups in order, peeking at the next
 * one for end times, and emits Drag, Click, RightClick, Press or Type transitions between a Start
 * and an End entry. getTransitions returns null until run completes.
 */
package com.lorromex.doc;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.KeyPress;
import com.lorromex.MouseState;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.Logger3;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransitionBuilder implements Runnable
{
  /**
   * Used as the divisor for progress and for the End transition's time, so a zero value makes run
   * throw.
   */
  private long totalDuration;

  private TimedValueSource frames;
  private TimedValueSource keyFrames;
  private ProgressCallback progress;

  private List transitions;


  public TransitionBuilder(long totalDuration, TimedValueSource frames, TimedValueSource keyFrames, ProgressCallback progress)
  {
    this.totalDuration = totalDuration;
    this.frames = frames;
    this.keyFrames = keyFrames;
    this.progress = progress;
  }

  public List getTransitions()
  {
    return transitions;
  }

  /**
   * Only the low byte of the code is checked. Off Mac, typing keys are backspace, space, digits
   * and letters, numpad keys through divide, and codes 186 to 222. On Mac every code counts.
   */
  private boolean isTypingKey(int code)
  {
    code &= 0xFF;
    if (!PlatformUtils.isMac())
      return code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_SPACE ||
             code >= KeyEvent.VK_0 && code <= KeyEvent.VK_Z ||
             code >= KeyEvent.VK_NUMPAD0 && code <= KeyEvent.VK_DIVIDE ||
             code >= 186 && code <= 222;
    else
      return true; // todo: check on mac
  }

  @Override
  public void run()
  {
    List<ActivityGroup> activities = new ArrayList<ActivityGroup>();
    // -1 forces the first frame's percentage to be reported.
    int lastProgress = -1;
    // first pass: capture "interesting" clicks and key presses
    FrameSource2 fs = (FrameSource2)keyFrames.valueAt(0L);
    try
    {
      TimedValue pr;
      TimedValue lastPressed = null;
      CapturedMouse.ButtonAction lastAction = CapturedMouse.ButtonAction.noAction;
      boolean lastWasInvalid = false;
      while ((pr = fs.nextFrame()) != null)
      {
        // Time as a percentage of totalDuration; for example, 2500 of 10000 gives 25. Only changes
        // are reported.
        int p = (int)(pr.getTime() * 100 / totalDuration);
        if (p != lastProgress)
        {
          progress.reportProgress(p);
          lastProgress = p;
        }
        if (((MouseState)pr.getValue()).buttonAction != lastAction
          || ((MouseState)pr.getValue()).items != null)
        {
          // check for contiguous keypress
          boolean treatAsNewAction = true;

          // A key-only frame joins the previous group only if that group opened on a key-only
          // frame. The group's first opening key and this frame's first key must both lack Ctrl
          // and Alt. The opening frame's last key and this frame's first key must both be typing
          // keys.
          if (((MouseState)pr.getValue()).buttonAction == CapturedMouse.ButtonAction.noAction &&
              ((MouseState)pr.getValue()).items != null &&
              activities.size() > 0)
          {
            ActivityGroup prevActivity = activities.get(activities.size() - 1);
            MouseState prevState = (MouseState)prevActivity.capturedMouse.getValue();

            if (prevState.buttonAction == CapturedMouse.ButtonAction.noAction && prevState.items != null &&
                !((KeyPress)prevState.items.get(0)).isControlDown() &&
                !((KeyPress)prevState.items.get(0)).isAltDown() &&
                isTypingKey(((KeyPress)prevState.items.get(prevState.items.size() - 1)).getKeyCode()) &&
                !((KeyPress)((MouseState)pr.getValue()).items.get(0)).isControlDown() &&
                !((KeyPress)((MouseState)pr.getValue()).items.get(0)).isAltDown() &&
                isTypingKey(((KeyPress)((MouseState)pr.getValue()).items.get(0)).getKeyCode()))
            {
              prevActivity.addEvent(pr);
              treatAsNewAction = false;
            }
          }
          if (treatAsNewAction)
          {
            // The group records whether the frame before it was invalid; lastAction follows only
            // group-opening frames, so merged key frames leave it unchanged.
            activities.add(new ActivityGroup(pr, lastWasInvalid));
            lastAction = ((MouseState)pr.getValue()).buttonAction;
          }
        }

        lastWasInvalid = ((MouseState)pr.getValue()).isInvalid();
        lastPressed = pr;
      }
      // The final frame becomes its own group, so the last real group can take its end time from
      // it.
      if (lastPressed != null)
        activities.add(new ActivityGroup(lastPressed, lastWasInvalid));
    }
    finally
    {
      fs.close();
    }
    // Reports 100 once even when the last frame comes before totalDuration.
    if (lastProgress != 100)
      progress.reportProgress(100);

    transitions = new ArrayList();

    Transition trans = new Transition(Transition.Type.Start);
    // Start and End use -1 as their end time.
    trans.setStartTime(0L);
    trans.setEndTime(-1L);
    transitions.add(trans);

    // second pass: convert activity groups to either click/right-click, key press, typing group, or drag

    Iterator<ActivityGroup> itr = activities.iterator();
    ActivityGroup nextActivity = null;
    nextActivity = itr.hasNext() ? (ActivityGroup)itr.next() : null;
    // Each iteration handles one group and peeks at the following one. A group with no follower,
    // such as the final appended one, emits nothing.
    while (nextActivity != null)
    {
      Point startPoint = new Point(((MouseState)nextActivity.capturedMouse.getValue()).xCoord,
                                   ((MouseState)nextActivity.capturedMouse.getValue()).yCoord);
      long startTime = nextActivity.capturedMouse.getTime();
      CapturedMouse.ButtonAction action = ((MouseState)nextActivity.capturedMouse.getValue()).buttonAction;
      boolean lastWasInvalid = nextActivity.lastWasOffScreen;
      ActivityGroup thisActivity = nextActivity;
      if (itr.hasNext())
      {
        nextActivity = (ActivityGroup)itr.next();
        Point endPoint = new Point(((MouseState)nextActivity.capturedMouse.getValue()).xCoord,
                                   ((MouseState)nextActivity.capturedMouse.getValue()).yCoord);
        // The end is 1 before the peeked group's time.
        long endTime = nextActivity.capturedMouse.getTime() - 1;
        // A drag needs a left press held over 300 time units and ending more than 10 pixels away;
        // for example, 400 units and 15 pixels qualify.
        if (endTime - startTime > 300 && Math.abs(endPoint.distance(startPoint)) > 10 && action == CapturedMouse.ButtonAction.lDown)
        {
          // this is a drag (hold long enough and moved far enough)
          if (!lastWasInvalid)
          {
            trans = new Transition(Transition.Type.Drag);
            trans.setStartTime(startTime);
            trans.setEndTime(endTime);
            trans.setEndPoint(endPoint);
            transitions.add(trans);
            Logger3.debug((Object)("Adding transition: " + trans));
          }
          else
          {
            Logger3.debug((Object)("Ignoring transition since drag started off screen: " + startTime));
            // When a drag that began off screen is dropped, the previous transition is stretched
            // over the drag's time if it ended just before the drag.
            if (!transitions.isEmpty())
            {
              Transition fixPrev = (Transition)transitions.get(transitions.size() - 1);
              if (fixPrev.getEndTime() == startTime - 1)
              {
                Logger3.debug((Object)("Fixing up last transition to ignore this drag as well: " + endTime + " (was: " + fixPrev.getEndTime() + ")"));
                fixPrev.setEndTime(endTime);
              }
            }
          }
        }
        else if (action != CapturedMouse.ButtonAction.noAction)
        {
          // this is a click (lDown or rDown)
          trans = new Transition(action == CapturedMouse.ButtonAction.lDown ? Transition.Type.Click : Transition.Type.RightClick);
          trans.setStartTime(startTime);
          if (itr.hasNext())
          {
            // A click skips the peeked group and ends 1 before the group after it; with nothing
            // left, it ends at totalDuration - 1.
            nextActivity = (ActivityGroup)itr.next();
            trans.setEndTime(nextActivity.capturedMouse.getTime() - 1);
          }
          else
            trans.setEndTime(totalDuration - 1);
          transitions.add(trans);
          Logger3.debug((Object)("Adding transition: " + trans));
          continue;
        }
        else if (thisActivity.keys != null)
        {
          // check whether every key press is the same key
          int count = 0;
          KeyPress basePress = (KeyPress)((KeyPressGroup)thisActivity.keys.get(0)).keyPresses.get(0);
          boolean isTyping = true;
          Iterator<KeyPressGroup> itr1 = thisActivity.keys.iterator();
          while (itr1.hasNext())
          {
            KeyPressGroup group = itr1.next();
            Iterator<KeyPress> itr2 = group.keyPresses.iterator();
            while (itr2.hasNext())
            {
              KeyPress key = itr2.next();
              if (!key.equals(basePress))
              {
                isTyping = false;
                break;
              }
              count++;
            }
          }
          if (isTyping)
          {
            // uninterrupted repeated key press - combine as one transition
            trans = new Transition(Transition.Type.Press);
            trans.setKeyPress(basePress);
            trans.setCount(count);
            trans.setStartTime(startTime);
            // For example, a peeked group at 5000 gives endTime 4999 and a press end of 4899.
            trans.setEndTime(endTime - 100);  // end shortly before the next activity
            transitions.add(trans);
          }
          else
          {
            // actual typing
            trans = new Transition(Transition.Type.Type);
            trans.setStartTime(startTime);
            // Typing ends at its last key group's time, not before the next activity.
            trans.setEndTime(((KeyPressGroup)thisActivity.keys.get(thisActivity.keys.size() - 1)).time);
            transitions.add(trans);
          }
          continue;
        }
        else
        {
          Logger3.debug((Object)"Hm not sure why we didn't find a click/drag/keypress to handle in look.");
        }
      }
      // Drags and unhandled groups reach here, which also moves past the peeked group.
      nextActivity = itr.hasNext() ? (ActivityGroup)itr.next() : null;
    }

    trans = new Transition(Transition.Type.End);
    // End sits at the final instant, totalDuration - 1.
    trans.setStartTime(totalDuration - 1);
    trans.setEndTime(-1L);
    transitions.add(trans);
  }
}
