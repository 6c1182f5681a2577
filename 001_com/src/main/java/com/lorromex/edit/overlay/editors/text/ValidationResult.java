/*
 * Holds the outcome of a text layout check: a validity flag, a size that getSize returns as a
 * fresh copy, and the laid-out lines held in key order.
 */
package com.lorromex.edit.overlay.editors.text;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Objects;
import java.util.SortedMap;

class ValidationResult
{
    public ValidationResult(boolean valid, Dimension size, SortedMap<Integer, StringBuilder> lines)
    {
        // Only size is required to be non-null; lines is stored as given, and lineCount and
        // sameLinesAs dereference it.
        Objects.requireNonNull(size);
        this.valid = valid;
        this.size = size;
        this.lines = lines;
    }

    boolean valid;

    Dimension size;

    SortedMap<Integer, StringBuilder> lines;

    public boolean isValid()
    {
        return this.valid;
    }

    public Dimension getSize()
    {
        return new Dimension(this.size);
    }

    public String toString()
    {
        return "ValidationResult[ isValid=" + isValid() + ", size=" + getSize() + ", lines=" + this.lines + "]";
    }

    public int lineCount()
    {
        return this.lines.size();
    }

    /**
     * Compares line text in key order and ignores the keys, so {0:"a", 1:"b"} and {5:"a", 9:"b"}
     * match.
     */
    public boolean sameLinesAs(ValidationResult other)
    {
        // Equal sizes are checked first, so the second iterator never runs out inside the loop.
        if (this.lines.size() != other.lines.size())
            return false;
        Iterator<StringBuilder> thisIterator = this.lines.values().iterator();
        Iterator<StringBuilder> otherIterator = other.lines.values().iterator();
        while (thisIterator.hasNext())
        {
            StringBuilder thisLine = thisIterator.next();
            StringBuilder otherLine = otherIterator.next();
            if (!thisLine.toString().equals(otherLine.toString()))
                return false;
        }
        return true;
    }
}
