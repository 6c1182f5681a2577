/*
 * Two actions applied on demand, as SpanEditActions restores a start or end span.
 */
package com.lorromex.edit;

public interface EditActionPair
{
    public void applyStart();

    public void applyEnd();
}
