/*
 * Image upload callback for the doc body. Each uploaded data URL is stored in the static DocBody
 * map under the script id, replacing any earlier one, and the share HTML has its HTML_ID marker
 * replaced by that id.
 */
package com.lorromex.editor.body;

class DocImageCallback implements ImageUploadCallback {

    final DocBody doc;

    DocImageCallback(DocBody doc) {
        this.doc = doc;
    }

    public void onImageUploaded(String dataUrl, String imageStyle, String format) {
        DocBody.uploadedImages.put(doc.scriptId, dataUrl);
    }

    public String getShareHtml() {
        return doc.displayProperties.getText(doc.bodyName + ".create.htmltoclipboard.share", "html").replace("HTML_ID", doc.scriptId);
    }

    public String getDoneMessage() {
        return "Images uploaded";
    }
}
