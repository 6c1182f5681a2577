package com.lorromex.display;

import java.awt.Dimension;

/**
 * Keeps the size label in step with the capture region while the frame is being dragged.
 */
class FrameResizeListener implements DraggableFrameListener {

	final ControlFrame controlFrame;
	final ToolItem label;

	FrameResizeListener(ControlFrame controlFrame, ToolItem label)
    {
        super();
        this.controlFrame = controlFrame;
        this.label = label;
	}

	@Override
	public void onDragStarted(DraggableFrame frame, boolean resizing)
    {
    }

    @Override
    public void onDragUpdated(DraggableFrame frame, boolean resizing)
    {
        // Only updates with resizing set. The label then shows the region size, for example "1280 x
        // 720", and the controls are laid out and repainted again.
        if(resizing)
        {
            Dimension dimension = controlFrame.captureFrame.getRegion().getSize();
            label.setText(new String[] {
                dimension.width + " x " + dimension.height
            });
            controlFrame.relayout();
            controlFrame.renderControls();
            controlFrame.draggableFrame.repaintWindow();
        }
    }

    @Override
    public void onDragEnded(DraggableFrame frame, boolean resizing)
    {
    }
}
