package com.lorromex.display;

/**
 * A callback that receives the button item a click occurred on.
 */
public interface ItemClickHandler {

    public void onItemClicked(ButtonItem buttonItem);
}
