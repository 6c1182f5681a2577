/*
 * Holds one mouse sample as short screen coordinates with an optional button action, owner and
 * detail list, and can produce a scaled copy. Both coordinates start at -1, which isInvalid reads
 * as having no position.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

public class CapturedMouseEvent
{
    public short x = -1;
    public short y = -1;
    public CapturedMouse.ButtonAction buttonAction = CapturedMouse.ButtonAction.noAction;
    public CursorData owner;
    public List details;
    public float scale;
    public boolean scaled;
    public Dimension size;

    public boolean isInvalid()
    {
        // A negative value on either axis marks the event invalid, so events built with the no-arg
        // or list-only constructor are invalid until x and y are set.
        return x < 0 || y < 0;
    }

    public Point toPoint()
    {
        return new Point(x, y);
    }

    public CapturedMouseEvent()
    {
    }

    public CapturedMouseEvent(int x, int y)
    {
        // The short cast keeps only the low 16 bits, so int values from 32768 to 65535 wrap to
        // negative and the event then reads as invalid.
        this.x = (short) x;
        this.y = (short) y;
    }

    public CapturedMouseEvent(short x, short y)
    {
        this.x = x;
        this.y = y;
    }

    public CapturedMouseEvent(short x, short y, CapturedMouse.ButtonAction buttonAction)
    {
        this.x = x;
        this.y = y;
        this.buttonAction = buttonAction;
    }

    public CapturedMouseEvent(short x, short y, CapturedMouse.ButtonAction buttonAction, CursorData owner)
    {
        this.x = x;
        this.y = y;
        this.buttonAction = buttonAction;
        this.owner = owner;
    }

    public CapturedMouseEvent(short x, short y, CapturedMouse.ButtonAction buttonAction, CursorData owner, List details)
    {
        this.x = x;
        this.y = y;
        this.buttonAction = buttonAction;
        this.owner = owner;
        this.details = details;
    }

    public CapturedMouseEvent(List details)
    {
        this.details = details;
    }

    public CapturedMouseEvent scaleBy(float amount)
    {
        if (isInvalid())
        {
            // Invalid events come back unchanged, so the -1 markers are never multiplied into
            // other values and scaled stays false.
            return this;
        }
        else
        {
            // Each coordinate is multiplied and then truncated toward zero by the cast, e.g. x 101
            // scaled by 0.5 gives 50. A new event is returned and this one is left as it was.
            CapturedMouseEvent result = new CapturedMouseEvent((short) (x * amount), (short) (y * amount), buttonAction, owner, details);
            result.scaled = true;
            result.scale = scale;
            
            return result;
        }
    }
}
