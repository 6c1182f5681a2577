/*
 * Applies a text result as the container's text size, then refreshes the menu.
 */
package com.lorromex.capture;

import com.lorromex.common.ResultCallback;

class IntInputListener implements ResultCallback
{
    final AnnotationPlayImageContainer container;

    IntInputListener(AnnotationPlayImageContainer container)
    {
        this.container = container;
    }
    public void applyIntInput(String valueInput)
    {
        // Integer.valueOf throws NumberFormatException for text that is not a whole number.
        this.container.setTextSize(Integer.valueOf(valueInput));
        this.container.m_menuControl.refresh();
    }

    @Override
    public void onResult(Object result)
    {
        applyIntInput((String) result);
    }
}
