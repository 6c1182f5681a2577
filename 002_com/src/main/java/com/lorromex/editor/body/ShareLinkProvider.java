/*
 * Share target that stores the built HTML in DocBody.sharedHtml under the doc id and ignores the
 * session arguments. It reports link HTML filled from a settings template with the doc id.
 */
package com.lorromex.editor.body;

class ShareLinkProvider implements ShareTarget{
  ShareLinkProvider(DocBody body){
    this.body=body;
  }

  final DocBody body;

  public String getHtml() {
    final String articleHtml = body.settings.getString(body.section + ".create.htmltoclipboard.share", "html");
    return articleHtml.replace("HTML_ID", body.docId);
  }

  public String getName() {
    return "Images uploaded";
  }

  public void share(String emailHtml, String session, String sessionType) {
    DocBody.sharedHtml.put(body.docId, emailHtml);
  }
}
