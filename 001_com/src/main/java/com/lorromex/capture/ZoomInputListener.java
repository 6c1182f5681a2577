/*
 * Applies a draw width result: "inc" and "dec" step the width, and any other text is parsed as the
 * new width.
 */
package com.lorromex.capture;

import com.lorromex.common.ResultCallback;

class ZoomInputListener implements ResultCallback
{
    final AnnotationPlayImageContainer container;

    ZoomInputListener(AnnotationPlayImageContainer container)
    {
        this.container = container;
    }
    public void applyZoomInput(String zoom)
    {
        // Only the explicit-value branch refreshes the menu. Text that is not a whole number
        // throws NumberFormatException.
        if (zoom.equals("inc"))
            this.container.increaseWidth();
        else if (zoom.equals("dec"))
            this.container.decreaseWidth();
        else
        {
            this.container.setDrawWidth(Integer.valueOf(zoom));
            this.container.m_menuControl.refresh();
        }
    }

    @Override
    public void onResult(Object result)
    {
        applyZoomInput((String) result);
    }
}
