package com.lorromex.editor;

/**
 * The editor's central state: display properties, preferences, the current location and body,
 * background tasks and their statuses, the library's sort and selection.
 */
public class Editor
{
    /** A background task and where it stands. */
    public static class TaskStatus
    {
        /** States of a background editor task; the order matters: up to inprogress is active. */
        public enum Status
        {
            waiting, inprogress, completed, failed, cancelled, removed
        }
    }

    /** How the library sorts recordings. */
    public enum SortType
    {
        modifytime, createtime, duration, name
    }

    public enum SortOrderType
    {
        ascending, descending
    }

    public enum AutoBackupState
    {
        on, off
    }

    /** Which main view the editor shows. */
    public enum MainDisplay
    {
        body, tasks, publishHistory
    }
}
