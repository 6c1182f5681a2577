/*
 * Background task that turns a list of pages into one HTML email body and hands that HTML to a
 * TemplateSource, which stores or sends it. Each rendered page image and each title image is
 * uploaded through the image source. run times the build, keeps a SessionStats record that is
 * posted on every outcome, and maps the result to a done state and detail text. buildEmailHtml
 * fills text templates from the body's properties and reports per-page progress on the
 * "doSendEmail" event; run sends 100 at the end.
 */
package com.lorromex.editor.body;

import com.lorromex.SessionStats;
import com.lorromex.common.Log;
import com.lorromex.doc.Page;
import com.lorromex.doc.PageRenderer;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorEventBus;
import com.lorromex.editor.EditorTask;
import com.lorromex.editor.EditorTaskBase;
import com.lorromex.editor.SomImageUpload;
import com.lorromex.userdata.LocationObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

class EmailSendTask extends EditorTaskBase {
   final String subject;
   final String emailTitle;
   /**
    * An untyped list whose elements are read as Page.
    */
   final List pages;
   /**
    * Receives the finished HTML and afterwards supplies the texts shown for a successful task.
    */
   final TemplateSource sharer;
   final SomImageUpload imageSource;
   final DocBody body;

   EmailSendTask(DocBody body, LocationObject location, String subject, String emailTitle, List pages, TemplateSource sharer, SomImageUpload imageSource) {
      super(location);
      this.body = body;
      this.subject = subject;
      this.emailTitle = emailTitle;
      this.pages = pages;
      this.sharer = sharer;
      this.imageSource = imageSource;
      // The subject and email title are shown until a success replaces them with the sharer's body
      // and title texts.
      this.subtitle = subject;
      this.title = emailTitle;
   }

   /**
    * Messages passed here are discarded.
    */
   public void addMessage(String message, String... args) {
   }

   public void run() {
      // The stats are posted in the finally block, so they go out on success, on failure and on
      // both early returns.
      SessionStats stats = new SessionStats(this.location.getTmpDir(), this.body.htmlId, "screenshots-htmltoclipboard");
      stats.addMode("Pages-" + this.pages.size());

      try {
         // The measured upload time covers the whole HTML build, including every image upload
         // inside it.
         long start = System.currentTimeMillis();
         String html = this.buildEmailHtml();
         stats.setUploadTime(System.currentTimeMillis() - start);
         this.sharer.storeTemplate(html, this.imageSource.getSessionType(), this.imageSource.getSession());
         // Sent only after the template is stored, because the loop never reports more than 99.
         EditorEventBus.broadcast("doSendEmail", String.valueOf(100));
         stats.setSuccess(true);
         this.doneState = EditorTask.DoneState.success;
         this.title = this.sharer.getBody();
         this.subtitle = this.sharer.getTitle();
      } catch (Exception ex) {
         stats.setError(ex.getMessage());
         // Cancellation is checked first, so a cancelled send ends as interrupted and is logged at
         // info level, not as an error.
         if (Editor.isTaskCancelling()) {
            Log.info((Object)("Cancelled emailing for subject: " + this.subject));
            this.doneState = EditorTask.DoneState.interrupted;
            return;
         }

         // An exception whose message is exactly "NOSESSION" fails with a login hint instead of
         // the generic error text.
         if ("NOSESSION".equals(ex.getMessage())) {
            this.doneState = EditorTask.DoneState.failed;
            this.detail = "Please login at account.example then try again";
            return;
         }

         Log.error("Failed to email for subject: " + this.subject, ex);
         this.doneState = EditorTask.DoneState.failed;
         this.detail = "Error emailing to screenshots";
      } finally {
         stats.post();
      }

   }

   private String buildEmailHtml() {
      // The four templates are plain text, and their placeholders are filled with String.replace
      // below.
      String titleTemplate = this.body.properties.getText(this.body.configPrefix, "create.email.html.title");
      String titleWithPicTemplate = this.body.properties.getText(this.body.configPrefix, "create.email.html.titlewithpic");
      String picTemplate = this.body.properties.getText(this.body.configPrefix, "create.email.html.pic");
      String picWithTextTemplate = this.body.properties.getText(this.body.configPrefix, "create.email.html.picwithtext");
      int pageNumber = 1;
      PageRenderer renderer = this.body.doc.getEditContext();
      String pagesHtml = "";

      for (Page page : (List<Page>) this.pages) {
         // For example, 4 pages report 0, 25, 50 and 75 before each page is built. The cap of 99
         // leaves 100 for run.
         int percent = Math.min(99, (pageNumber - 1) * 100 / this.pages.size());
         EditorEventBus.broadcast("doSendEmail", String.valueOf(percent));
         // Whether the page has text decides the page size, the page template and the render mode.
         boolean hasText = page.getText() != null && page.getText().length() > 0;
         Dimension pageSize;
         if (hasText) {
            pageSize = renderer.getPageSize(true);
         } else {
            pageSize = renderer.getPageSize(false);
         }

         int number = pageNumber++;
         List titleParts = renderer.splitTitleParts(page);
         String titleHtml;
         // A single part means a text-only title. Otherwise part 0 is the text, part 1 is a
         // BufferedImage and an optional part 2 is a second line.
         if (titleParts.size() == 1) {
            // Titles are numbered only when there are several pages, for example "2. Intro".
            String pageTitle = escapeHtml(this.pages.size() > 1?number + ". " + page.getTitle():page.getTitle());
            // "TITLE_MARGIN" is replaced before "TITLE" because "TITLE" is its prefix and would
            // corrupt it. A title margin of 20 yields 14. Prepending pagesHtml lets each page
            // extend the text accumulated so far.
            titleHtml = pagesHtml + titleTemplate.replace("TITLE_MARGIN", String.valueOf(this.body.layout.getTitleMargin() - 6)).replace("TITLE", pageTitle);
         } else {
            String pageTitle;
            if (this.pages.size() > 1) {
               pageTitle = number + ". " + titleParts.get(0).toString();
            } else {
               pageTitle = titleParts.get(0).toString();
            }

            pageTitle = escapeHtml(pageTitle);

            BufferedImage titleImage = (BufferedImage)titleParts.get(1);

            // flatten the title image onto a white background
            BufferedImage opaqueImage = new BufferedImage(titleImage.getWidth(), titleImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            // A new TYPE_INT_RGB image starts black and has no alpha, so without the white fill
            // the transparent parts of the title image would come out black.
            Graphics2D g = opaqueImage.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, opaqueImage.getWidth(), opaqueImage.getHeight());
            g.drawImage(titleImage, 0, 0, null);
            g.dispose();
            String secondLine = "";
            if (titleParts.size() > 2) {
               secondLine = escapeHtml(titleParts.get(2).toString());
            }

            // The URL returned by the upload becomes the MEDIA_SRC value.
            String titleImageUrl = this.imageSource.uploadImage(opaqueImage);
            titleHtml = pagesHtml + titleWithPicTemplate.replace("MEDIA_SRC", titleImageUrl).replace("TITLE_MARGIN", String.valueOf(this.body.layout.getTitleMargin() - 6)).replace("TITLE_1", pageTitle).replace("PIC_WIDTH", String.valueOf(opaqueImage.getWidth(null))).replace("PIC_HEIGHT", String.valueOf(opaqueImage.getHeight(null))).replace("TITLE_2", secondLine);
         }

         String pageTemplate;
         if (hasText) {
            pageTemplate = picWithTextTemplate;
         } else {
            pageTemplate = picTemplate;
         }

         String text = "";
         if (hasText) {
            // Escaping comes before the newline replacement, so the inserted br tags are not
            // themselves escaped.
            text = escapeHtml(page.getText()).replace("\n", "<br/>");
         }

         BufferedImage pageImage = renderer.renderPage(page, hasText, true);
         String pageImageUrl = this.imageSource.uploadImage(pageImage);
         // TEXT_WIDTH and TEXT_MARGIN are replaced before TEXT for the same prefix reason as
         // TITLE. The text width is the renderer's page width plus the text margin.
         String pageHtml = titleHtml + pageTemplate.replace("MEDIA_SRC", pageImageUrl).replace("TEXT_WIDTH", String.valueOf(renderer.getPageWidth() + this.body.layout.getTextMargin())).replace("PAGE_MARGIN", String.valueOf(this.body.layout.getPageMargin())).replace("TEXT_MARGIN", String.valueOf(this.body.layout.getTextMargin())).replace("PIC_WIDTH", String.valueOf(pageSize.width)).replace("PIC_HEIGHT", String.valueOf(pageSize.height)).replace("TEXT", text);
         // pagesHtml now holds every page built so far, each followed by a newline.
         pagesHtml = pageHtml + "\n";
      }

      // The accumulated pages go into the body template's PAGES_HTML slot, together with the
      // layout's page width and margin.
      return this.body.properties.getText(this.body.configPrefix, "create.email.html.body").replace("PAGES_HTML", pagesHtml).replace("PAGE_WIDTH", String.valueOf(this.body.layout.getPageSize().width)).replace("PAGE_MARGIN", String.valueOf(this.body.layout.getPageMargin()));
   }

   /**
    * Returns null for null. Otherwise it replaces &, <, >, double quote and single quote with
    * entities, so a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
    */
   private static String escapeHtml(String value) {
      if (value == null) {
         return null;
      }

      StringBuilder sb = new StringBuilder(value.length());
      for (char c : value.toCharArray()) {
         switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }

      return sb.toString();
   }
}
