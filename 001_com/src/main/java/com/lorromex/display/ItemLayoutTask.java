/*
 * Runnable wrapper, so that updateFocusable can be scheduled to run later for one component.
 */
package com.lorromex.display;

class ItemLayoutTask implements Runnable {

    final ItemService.ItemComponent component;


    ItemLayoutTask(ItemService.ItemComponent aComponent) {
        component = aComponent;
    }

    @Override
    public void run() {
        component.updateFocusable();
    }

}
