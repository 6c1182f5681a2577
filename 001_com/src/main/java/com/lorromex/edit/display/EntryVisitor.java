/*
 * Callback interface that takes one DescribedItem per accept call.
 */
package com.lorromex.edit.display;

public abstract interface EntryVisitor {
    public abstract void accept(DescribedItem item);
}
