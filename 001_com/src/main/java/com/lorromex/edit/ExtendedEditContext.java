/*
 * OverlayEditContext plus a single extra update operation for implementors.
 */
package com.lorromex.edit;

public interface ExtendedEditContext extends OverlayEditContext
    {
        void update();
    }
