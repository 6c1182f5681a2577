package com.lorromex.display;

/**
 * Passes a choice of the drag tool's menu to the tool, then ends the drag.
 */
class DragCallback implements ValueSetter {
    final AbstractDragTool tool;

    DragCallback(AbstractDragTool tool) {
        this.tool = tool;
    }

    @Override
    public void setValue(String key, Object value) {
        // Before endDrag, which clears the session.
        tool.updateDragValue(tool.dragger, key, value);
        tool.endDrag();
    }
}
