/*
 * Applies an opacity result: "inc" and "dec" step the opacity, and any other text is parsed as the
 * new value.
 */
package com.lorromex.capture;

import com.lorromex.common.ResultCallback;

class SpinnerInputListener implements ResultCallback
{
    final AnnotationPlayImageContainer container;

    SpinnerInputListener(AnnotationPlayImageContainer container)
    {
        this.container = container;
    }
    public void applyValueInput(String valueInput)
    {
        // Only the explicit-value branch refreshes the menu here. Text that is neither "inc",
        // "dec" nor a whole number throws NumberFormatException.
        if (valueInput.equals("inc"))
            this.container.increaseOpacity();
        else if (valueInput.equals("dec"))
            this.container.decreaseOpacity();
        else
        {
            this.container.setOpacity(Integer.valueOf(valueInput).intValue());
            this.container.m_menuControl.refresh();
        }
    }

    @Override
    public void onResult(Object result)
    {
        applyValueInput((String) result);
    }
}
