package com.lorromex.editor.body;

/**
 * Where a shared document's texts come from, and where its finished html is kept.
 */
interface TemplateSource {
    String getTitle();

    String getBody();

    void storeTemplate(String html, String sessionType, String session);
}
