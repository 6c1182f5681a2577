/*
 * Turns pointer input on the timeline item into seeks and span edits on owner.editor, with all
 * gesture state held in fields of the EditControls owner. handleMouse runs per pointer event.
 * While owner.enabled is false, it records the start x and picks the span under the pointer. Each
 * call computes a playhead, may move or resize the active item span, seeks with iframe true and
 * sets enabled. performAction picks a time in a similar way, clears enabled, activeIsItem and
 * previewSpan, and seeks with iframe false, so the next handleMouse starts afresh.
 */
package com.lorromex.edit;

import com.lorromex.common.AppContext;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.ItemAction;
import com.lorromex.display.ItemMouseHandler;
import com.lorromex.display.ToolItem;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

class TimelineMouseHandler implements ItemAction, ItemMouseHandler {

  int startIconWidth;
  int endIconWidth;
  final EditControls owner;

  TimelineMouseHandler(EditControls ec, ToolItem item) {
    owner = ec;
    // Widths of the item's left and right end images, 0 when an image is absent.
    startIconWidth = item.getImages().getLeftImage() != null ? item.getImages().getLeftImage().getWidth(null) : 0;
    endIconWidth = item.getImages().getRightImage() != null ? item.getImages().getRightImage().getWidth(null) : 0;
  }

  @Override
  public boolean performAction(ToolItem item, InputEvent event) {
    if (!(event instanceof MouseEvent)) {
      return false;
    }
    MouseEvent mouseEvent = (MouseEvent) event;
    
    // Jump to the potentially clicked position. Otherwise jump to the current time.
    long time = -1;
    boolean clicked = false;
    boolean hover = !(mouseEvent.getPoint().x == owner.viewportWidth);
    // With an active span, a pending seek and the pointer x still equal to the recorded start x,
    // the time is the span's anchor and the pending seek is cleared. Otherwise, while a preview
    // span is open, the current time is kept.
    if (!(owner.activeSpan == null || !owner.pendingSeek || hover)) {
      time = owner.lastClickTime;
      owner.pendingSeek = false;
    } else if (owner.previewSpan != null) {
      time = owner.currentTime;
    }
    if (time == -1) {
      // The last region at the pointer whose span is not the active span wins; a disabled entry
      // reports -1, which sends the time to the pixel fallback below.
      for (HitTestEntry selection : (List<HitTestEntry>) owner.findRegionsAt(item.getPointerPosition())) {
        if (selection.getSpan() != owner.activeSpan) {
          clicked = true;
          time = selection.getTime();
        }
      }
    }
    if (time == -1) {
      time = owner.pixelToTime(mouseEvent.getPoint().x - owner.leftPadding) + owner.viewStart;

      // use for "click to seek"
      time = Math.min(time, owner.viewStart + owner.visibleSpan);
      time = Math.max(time, owner.viewStart);
    }
    // Unless a region supplied the time, a time within SPAN_PADDING of the end snaps to the
    // duration.
    if (!clicked && owner.duration - time < EditControls.SPAN_PADDING) time = owner.duration;
    owner.enabled = false;
    owner.activeIsItem = false;
    owner.previewSpan = null;
    owner.editor.seek(time, false);
    return true;
  }

  @Override
  public boolean handleMouse(ToolItem item, MouseEvent e) {
    AppContext.assertEventThread();

    // enabled is false only until the first call of a gesture finishes, so the start x is recorded
    // once per gesture.
    if (!owner.enabled) {
      owner.viewportWidth = item.findPointer(true).x;
    }

    // Does mouse lie within a valid segment?
    boolean clicked = false;
    TimeSpan previewSpan = null;
    long playheadPosition = -1;
    if(owner.previewSpan == null && !owner.enabled) {
      owner.activeSpan = null;
      owner.pendingSeek = true;
      owner.lastClickTime = -1;

      List<HitTestEntry> regions = owner.findRegionsAt(item.findPointer(true));
      // The last region in the list is taken as the one pressed; its anchor becomes the drag
      // origin time and its flipped flag decides which edge is dragged.
      HitTestEntry selected = regions.isEmpty() ? null : regions.get(regions.size() - 1);

      // mouse has clicked on a selected span.
      if (selected != null) {
        clicked = true;
        previewSpan = selected.getSpan();
        owner.lastClickTime = selected.getAnchorTime();
        owner.scrubbing = selected.isFlipped();
        owner.activeSpan = previewSpan;

        // mouse is clicked on the current playhead position
        if (selected.getAnchorTime() == owner.currentTime){
          owner.pendingSeek = false;
        }
      }
    }

    // Drag relative to the clicked position, kept within the visible range.
    if(owner.lastClickTime != -1) {
      Point pos = item.findPointer(true);
      int dx = pos.x - owner.viewportWidth;
      // Example: with lastClickTime 4000 and the pointer 20 px right of the start, if
      // pixelToTime(20) is 500 the playhead is 4500, then clamped to the visible range.
      playheadPosition = owner.lastClickTime + owner.pixelToTime(dx);
      playheadPosition = Math.min(playheadPosition, owner.viewStart + owner.visibleSpan);
      playheadPosition = Math.max(playheadPosition, owner.viewStart);
    }

    // valid segment has been clicked
    if(owner.activeSpan != null && owner.pendingSeek){

      // is mouse position close the playhead position
      int playheadX = owner.timeToX(playheadPosition);
      int baselinePixel = owner.sliderWidth - 5;
      int maxPixel = owner.sliderWidth + 5;
      // A playhead within 5 px either side of sliderWidth falls back to the current time.
      if( playheadX >= baselinePixel && playheadX <= maxPixel) {
        playheadPosition = owner.currentTime;
      }
    }

    // Spans of added items are not treated as the active span.
    for (ItemDescriptor span : (List<ItemDescriptor>) owner.pendingSpans) {
      if (owner.activeSpan != null && span.span == owner.activeSpan) {
        owner.activeSpan = null;
        break;
      }
    }

    // No preview span, calculate position by time
    if (playheadPosition == -1) {
      List<HitTestEntry> regions = owner.findRegionsAt(item.findPointer(true));
      for (HitTestEntry selection : regions) {
        if (selection.getSpan() != owner.activeSpan) {
          clicked = true;
          playheadPosition = selection.getTime();
        }
      }
    }

    if (playheadPosition == -1) {
      playheadPosition = owner.pixelToTime(item.findPointer(true).x - owner.leftPadding) + owner.viewStart;

      // use for "click to seek"
      playheadPosition = Math.min(playheadPosition, owner.viewStart + owner.visibleSpan);
      playheadPosition = Math.max(playheadPosition, owner.viewStart);
    }

    if (!owner.enabled){
      owner.previewSpan = previewSpan;
    } else {
      owner.previewSpan = null;
    }

    // Snap to end of stream.
    if (!clicked && owner.duration - playheadPosition < EditControls.SPAN_PADDING) playheadPosition = owner.duration;

    // preview is not in effect
    if (!owner.enabled && owner.activeSpan != null) {
      owner.activeIsItem = previewSpan == owner.activeSpan;
      if (owner.activeIsItem && owner.activeSpan instanceof ValueStore) {
        owner.selectedItem = (ValueStore) owner.activeSpan;
      }
    }

    // The edit focus is a selection
    if (owner.activeIsItem) {
      // Selection potentially trimmed along the boundry
      if (owner.activeSpan == owner.nextSpan) {
        // Identify which boundry the mouse is trimming.
        if (!owner.scrubbing && playheadPosition - owner.activeSpan.getStart() > owner.activeSpan.getEnd()) {
          owner.scrubbing = true;
        } else if (owner.scrubbing && playheadPosition < owner.activeSpan.getStart()) {
          owner.scrubbing = false;
        }
      }

      owner.previewSpan = owner.activeSpan;

      boolean moved;
      // Example: a span with start 2000 and end 1000. Dragging the far edge to 3500 calls
      // moveSelection(span, 2000, 1500, ...); dragging the start to 1800 calls moveSelection(span,
      // 1800, 1000, ...). makeRealEdit is true only while enabled is still false.
      if (owner.scrubbing) {
        moved = owner.editor.moveSelection(owner.activeSpan, owner.activeSpan.getStart(), Math.max(0, playheadPosition - owner.activeSpan.getStart()), !owner.enabled);
      } else {
        moved = owner.editor.moveSelection(owner.activeSpan, playheadPosition, owner.activeSpan.getEnd(), !owner.enabled);
      }

      if (!moved) {
        // A rejected move puts the playhead back on the dragged edge.
        playheadPosition = owner.scrubbing ? owner.activeSpan.getStart() + owner.activeSpan.getEnd() : owner.activeSpan.getStart();
      }
    }

    // Keep the current time while a click on the active span is pending.
    if (owner.activeSpan != null && owner.pendingSeek) {
      playheadPosition = owner.currentTime;
    }

    // Seeks from dragging pass iframe true, while performAction passes false; enabled marks later
    // calls as part of the same gesture.
    owner.editor.seek(playheadPosition, true);
    owner.enabled = true;
    return true;
  }
}
