/*
 * Template source that emails the built HTML. storeTemplate posts the recipient, sender, subject
 * and body as form parameters, and getTitle fills a configured text with the recipient and the
 * title.
 */
package com.lorromex.editor.body;

import com.lorromex.common.DownloadUrl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class EmailShareAction implements TemplateSource {
   final String to;
   final String title;
   final String from;
   final DocBody body;

   EmailShareAction(DocBody body, String to, String title, String from) {
      this.body = body;
      this.to = to;
      this.title = title;
      this.from = from;
   }

   public String getTitle() {
      return this.body.properties.getText(this.body.configPrefix + ".create.email.share", "html").replace("EMAIL_TO", this.to).replace("TITLE", this.title);
   }

   public String getBody() {
      return "Emailed Screen Shots";
   }

   public void storeTemplate(String html, String sessionKey, String sessionValue) {
      Map params = new HashMap();
      params.put(sessionKey, sessionValue);
      params.put("to", this.to);
      params.put("from", this.from);
      params.put("subject", this.title);
      // The body wraps the HTML in html and body tags. The caller's session key becomes a
      // parameter name, mapped to its session value.
      params.put("body", "<html><body>" + html + "</body></html>");
      DownloadUrl.post("https://share.example/screenshot/email", Collections.EMPTY_MAP, params);
   }
}
