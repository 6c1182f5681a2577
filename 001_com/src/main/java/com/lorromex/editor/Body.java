package com.lorromex.editor;

/**
 * A view that the editor shows in its body panel for the current display state. The editor
 * tells it its section and properties, gives it the body panel (setPanel), asks it before leaving
 * whether it may be unloaded, clears it when another body takes its place and lets it release
 * what it holds (refresh).
 */
public interface Body extends PanelView
{
    /** What a body answers when the editor wants to leave it. */
    public enum UnloadResponseType
    {
        ALLOW, ALLOW_BUT_ASK_FIRST_AUTO_SAVE, ALLOW_BUT_ASK_FIRST_CUSTOM, BLOCK_SILENT, BLOCK_ALERT_DISMISS, BLOCK_ALERT_DISMISS_CUSTOM
    }

    public void showMessage(String bodyId);

    public void showTask(EditorDisplayProperties properties);

    public void refresh();

    /** A body that holds nothing to lose lets the editor leave it. */
    public default UnloadResponse getUnloadResponse(boolean windowClosing, boolean popup)
    {
        return new UnloadResponse(UnloadResponseType.ALLOW);
    }
}
