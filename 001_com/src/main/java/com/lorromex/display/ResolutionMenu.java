/*
 * Output size picker built on RegionSelector. Opening the menu lists each size key in order and
 * selects every key whose size equals the current one: the webcam size in webcam-only mode,
 * otherwise the capture region size. A choice resizes the capture region, or in webcam-only mode
 * stores the webcam size in the config and reopens the webcam; the label is then updated and the
 * controls are relaid out and redrawn.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

class ResolutionMenu extends RegionSelector {

	final ControlFrame controlFrame;
	/**
	 * Menu keys in display order, each added with a null value.
	 */
	final List sizeKeys;
	/**
	 * Maps each key to its Dimension; a width of 0 means the current capture size.
	 */
	final Map sizes;
	final ToolItem label;

	ResolutionMenu(ControlFrame controlFrame, ToolItem item, List sizeKeys, Map sizes, ToolItem label)
    {
        super(controlFrame, item);
        this.controlFrame = controlFrame;
        this.sizeKeys = sizeKeys;
        this.sizes = sizes;
        this.label = label;
	}
	
	@Override
	protected void onSelectionOpened(ItemMenu itemMenu)
    {
        String s;
        Dimension currentSize;
        for(Iterator iterator = sizeKeys.iterator(); iterator.hasNext(); itemMenu.addItem(s, null))
            s = (String)iterator.next();

        currentSize = controlFrame.webCamOnly ? controlFrame.pipSize : controlFrame.captureFrame.getRegion().getSize();
        for(Iterator entryIterator = sizes.entrySet().iterator(); entryIterator.hasNext();)
        {
            Entry entry = (Entry)entryIterator.next();
            String key = (String)entry.getKey();
            Dimension size = (Dimension)entry.getValue();
            if(size.equals(currentSize))
                itemMenu.selectItem(key);
        }
    }

    @Override
    protected void onSelectionResult(ItemMenu itemMenu, String s, Object value)
    {
    	// Capture rectangle size read before resizing, used both as the zero-width substitute and
    	// for the full-screen test.
    	Dimension currentSize = controlFrame.getCaptureRect().getSize();
        Dimension chosenSize = (Dimension)sizes.get(s);
        // a zero width entry stands for the current capture size
        if(chosenSize.width == 0)
            chosenSize = currentSize;
        if(!controlFrame.webCamOnly)
        {
            controlFrame.captureFrame.setRegionSize(chosenSize);
            // True when the chosen size equals the capture size, as it always does for a
            // zero-width entry; then the controls window is shown, otherwise the controls are
            // centred.
            boolean fullScreen = currentSize.equals(chosenSize);
            if(fullScreen) {
            	controlFrame.draggableFrame.setVisible2(true);
            } else {
            	controlFrame.centerControls();
            }
            controlFrame.recorder.setFullScreen(fullScreen);
        } else
        {
            controlFrame.pipSize = chosenSize;
            controlFrame.config.setOutputSize(controlFrame.pipSize);
            controlFrame.openWebCam(controlFrame.webCamIndex);
            controlFrame.positionControlsBelowWebCam();
        }
        // Shows the value's text, or the key when the value is null, as it is for every entry
        // added in onSelectionOpened.
        label.setText(new String[] {
            value == null ? s : value.toString()
        });
        controlFrame.relayout();
        controlFrame.renderControls();
        controlFrame.draggableFrame.repaintWindow();
    }

}
