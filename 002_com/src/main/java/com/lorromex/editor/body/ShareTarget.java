package com.lorromex.editor.body;

/**
 * Where a shared document goes: its html and the name it is shared under.
 */
interface ShareTarget {

    String getHtml();

    String getName();

    /** Hands the built html on to the target. */
    void share(String html, String session, String sessionType);
}
