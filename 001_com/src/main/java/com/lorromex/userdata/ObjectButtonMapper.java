/*
 * Keeps one display button per object of a recording source and brings that set in line with the
 * source each time sync runs. Buttons are made by a ButtonFactory and carry their object as a
 * client property, so getLocationObject can map a button back. getObjectKeys and getButtons return
 * live views of the ConcurrentHashMap, not copies.
 */
package com.lorromex.userdata;

import com.lorromex.common.Logger3;
import com.lorromex.display.EditButton;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectButtonMapper {

    /**
     * Client property key, made unique by the class name, under which each button stores its
     * object.
     */
    public static final String BUTTON_PROPERTY_KEY = ObjectButtonMapper.class.getName() + "#locObj";

    public static LocationObject getLocationObject(EditButton button) {
        return (LocationObject) button.getClientProperty(BUTTON_PROPERTY_KEY);
    }

    private RecordingSource location;

    private Map buttons = new ConcurrentHashMap();

    /**
     * Returns true when the button set changed. A source that is not equal to the previous one
     * drops every button first. Entries are removed from the set returned by getObjects, so that
     * set must be a copy.
     */
    public boolean sync(RecordingSource source, ButtonFactory buttonFactory) {
        if (location == null || !location.equals(source)) {
            buttons.clear();
            location = source;
            Logger3.debug("Resetting for new location: " + source);
        }

        final Set keys = buttons.keySet();
        final Set foundObjects = location.getObjects();

        Logger3.debug("Found " + foundObjects.size() + " objects on disk.");

        // This branch returns true even when the source has no objects.
        if (keys.isEmpty()) { // nothing mapped yet, add every object
            addButtons(foundObjects, buttonFactory);
            return true;
        }

        boolean buttonRemoved = false;
        // Each mapped object is struck from the found set. One missing there has left the source
        // and loses its button, and whatever stays in the found set is new. With buttons for A and
        // B and found objects B and C, A is dropped, C gets a button and the result is true.
        Iterator iterator = buttons.entrySet().iterator();
        while (iterator.hasNext()) {
            if (!foundObjects.remove(((Map.Entry) iterator.next()).getKey())) {
                iterator.remove();
                buttonRemoved = true;
            }
        }

        addButtons(foundObjects, buttonFactory);

        return buttonRemoved || !foundObjects.isEmpty();
    }

    public void removeButton(Object locationObject) {
        buttons.remove(locationObject);

    }

    public Set getObjectKeys() {
        return buttons.keySet();
    }

    public Map getButtons() {
        return buttons;
    }

    public EditButton getButton(Object obj) {
        return (EditButton) buttons.get(obj);
    }

    private void addButtons(Set objects, ButtonFactory buttonFactory) {
        Iterator it = objects.iterator();
        while (it.hasNext()) {
            final Object nextObject = it.next();
            final EditButton button = buttonFactory.createButton(nextObject);
            buttons.put(nextObject, button);
            button.putClientProperty(BUTTON_PROPERTY_KEY, nextObject);
        }
    }

}
