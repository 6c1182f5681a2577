/*
 * Frame-rate picker built on RegionSelector. Opening the menu lists each key with its Integer fps
 * value and preselects the entry matching the configured rate; a choice stores the new rate,
 * updates the label, and relays out, renders and repaints the controls. In webcam-only mode the
 * webcam is reopened at its current index and the controls are repositioned below it.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FpsMenu extends RegionSelector {

    final ControlFrame controlFrame;
	/**
	 * Menu keys in display order; each one must have an entry in fpsByKey.
	 */
	final List keys;
	/**
	 * Maps each menu key to its Integer frame rate.
	 */
	final Map fpsByKey;
	final ToolItem label;
	/**
	 * Maps an Integer frame rate to the text the label shows.
	 */
	final Map labelByFps;

	FpsMenu(ControlFrame controlFrame, ToolItem toolItem, List keys, Map fpsByKey, ToolItem label, Map labelByFps)
    {
        super(controlFrame, toolItem);
        this.controlFrame = controlFrame;
        this.keys = keys;
        this.fpsByKey = fpsByKey;
        this.label = label;
        this.labelByFps = labelByFps;
    }
	
	
    @Override
    protected void onSelectionOpened(ItemMenu itemMenu)
    {
        int i = controlFrame.config.getFrameRate();
        for(Iterator iterator = keys.iterator(); iterator.hasNext();)
        {
            String s = (String)iterator.next();
            itemMenu.addItem(s, fpsByKey.get(s));
            // Selects the entry whose fps equals the configured rate, e.g. a rate of 30 selects
            // the key mapped to 30; if none match, nothing is selected here.
            if(i == ((Integer)fpsByKey.get(s)).intValue())
                itemMenu.selectItem(s);
        }
    }
    
    @Override
    protected void onSelectionResult(ItemMenu itemMenu, String s, Object value)
    {
        // value is the Integer fps of the picked entry, and labelByFps is keyed by that Integer.
        label.setText(new String[] {
            (String)labelByFps.get((Integer)value)
        });
        controlFrame.config.setFrameRate(((Integer)value).intValue());
        if(controlFrame.webCamOnly)
        {
            Logger3.log("Reloading webcam since FPS changed on webcam only.");
            controlFrame.openWebCam(controlFrame.webCamIndex);
            controlFrame.positionControlsBelowWebCam();
        }
        controlFrame.relayout();
        controlFrame.renderControls();
        controlFrame.draggableFrame.repaintWindow();
    }
}
