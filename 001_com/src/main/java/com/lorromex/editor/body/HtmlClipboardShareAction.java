/*
 * Template source for copying email HTML. storeTemplate keeps the HTML in DocBody.clipboardHtmlMap
 * under the body's htmlId, and the title text comes from the properties with HTML_ID replaced.
 */
package com.lorromex.editor.body;

class HtmlClipboardShareAction implements TemplateSource {
   final DocBody body;

   HtmlClipboardShareAction(DocBody body) {
      this.body = body;
   }

   public String getTitle() {
      return this.body.properties.getText(this.body.configPrefix + ".create.htmltoclipboard.share", "html").replace("HTML_ID", this.body.htmlId);
   }

   public String getBody() {
      return "Images uploaded";
   }

   public void storeTemplate(String html, String sessionKey, String sessionValue) {
      // A later store for the same htmlId replaces the earlier HTML.
      DocBody.clipboardHtmlMap.put(this.body.htmlId, html);
   }
}
