package com.lorromex.editor.body;

/**
 * Told about the images of a document as they are uploaded; gives the html to share them with and
 * the message shown when all are up.
 */
interface ImageUploadCallback {

    void onImageUploaded(String dataUrl, String imageStyle, String format);

    String getShareHtml();

    String getDoneMessage();
}
