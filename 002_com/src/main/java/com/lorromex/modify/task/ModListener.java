package com.lorromex.modify.task;

/**
 * Mod info callback.
 */
public interface ModListener {

    /**
     * Called once per selection in list order. Size is either milliseconds or WxH.
     */
    public void onMod(String label, long startMS, long lengthMS, String size, long trimOffsetMS, boolean hidden);

    /**
     * True if completed or false if failed.
     */
    public void onComplete(boolean successful);

}
