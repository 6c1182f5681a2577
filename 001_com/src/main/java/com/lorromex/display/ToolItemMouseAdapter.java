/*
 * Each handler updates the shared service state first and then the item. fireShow, fireHide and
 * fireUpdate mark a press, an accepted click and a hover. A release counts as a click only when
 * this item was down or a drag was under way, and more than 100 ms after the last recorded click.
 */
package com.lorromex.display;

import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.event.MouseInputAdapter;

/**
 * Mouse handler for one ToolItem. With a shared ItemService, the service tracks down, hover,
 * drag and click timing across items; without one, the item's own pressed flag is used.
 */
public class ToolItemMouseAdapter extends MouseInputAdapter {

    protected ItemService service;
    protected ToolItem item;


    public ToolItemMouseAdapter(ToolItem aItem, ItemService aService) {
        super();
        Objects.requireNonNull(aItem);
        service = aService;
        item = aItem;
    }

    /**
     * The item is marked pressed even when a service exists; the raw event is then forwarded and
     * the source component repainted.
     */
    @Override
    public void mousePressed(MouseEvent aEvent) {
        if (service != null) {
            service.setDownItem(item);
        }
        if (!item.getPressed()) {
            item.setPressed(true);
        }
        item.fireShow();
        item.dispatchMouse(aEvent);
        aEvent.getComponent().repaint();
    }

    @Override
    public void mouseReleased(MouseEvent aEvent) {

        boolean validClick;

        if (service != null) {
            validClick = service.getDownItem() == item || service.isDragging();
            // Debounce: with the last click at 1000 and the clock at 1080, 80 is not above 100, so
            // nothing fires. The stored time comes from the event's timestamp, while the
            // comparison uses the current clock.
            validClick = validClick && (System.currentTimeMillis() - service.getLastClickTime()) > 100;
        } else {
            validClick = item.getPressed();
        }

        if (validClick) {

            item.fireHide();

            if (item.performAction(aEvent)) {
                aEvent.consume();
            }

            // Pressed is cleared here only for an accepted click.
            item.setPressed(false);

            if (service != null) {
                service.setLastClickTime(aEvent.getWhen());
            }

        }

        // Drag and down state are reset on every release, accepted or not, so the next press
        // starts fresh.
        if (service != null) {
            service.setDragging(false);
            service.setDownItem(null);
        }
    }

    /**
     * Entering acts like a move, so this item takes hover at once.
     */
    @Override
    public void mouseEntered(MouseEvent aEvent) {
        mouseMoved(aEvent);
    }

    @Override
    public void mouseExited(MouseEvent aEvent) {

        boolean repaint = true;

        if (service != null) {
            // With a service, hover is cleared and the component repainted only when this item
            // holds hover and no drag is running. A drag that leaves the item keeps its hover.
            repaint = !service.isDragging() && service.getHoveredItem() == item;
            if (repaint) {
                service.setHoveredItem(null);
            }
        }

        if (repaint) {
            aEvent.getComponent().repaint();
        }
    }

    @Override
    public void mouseDragged(MouseEvent aEvent) {

        if (service != null) {
            ToolItem down = service.getDownItem();
            // Only the item that received the press gets drag events, and only if it has a mouse
            // handler. The first such drag sets the dragging flag, which later lets the release
            // count as a click.
            if (down == item && down.hasMouseHandler()) {
                down.dispatchMouse(aEvent);
                aEvent.getComponent().repaint();
                service.setDragging(true);
            }
        } else if (item.getPressed() && item.hasMouseHandler()) {
            item.dispatchMouse(aEvent);
            aEvent.getComponent().repaint();
        }
    }

    @Override
    public void mouseMoved(MouseEvent aEvent) {

        if (service != null) {
            // During a drag, hover does not move to other items.
            if (service.isDragging()) {
                return;
            }
            service.setHoveredItem(item);
        }

        item.fireUpdate();

        // Repaints only when the item reports that it handled the update.
        if (item.getHandled()) {
            aEvent.getComponent().repaint();
        }
    }

}
