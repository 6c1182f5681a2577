/*
 * Background task that turns a list of document pages into one HTML email body and sends it
 * through the mailer. run times buildEmailHtml, which reads four page templates and one body
 * template from the display properties, uploads page images through the image uploader and fills
 * in their placeholders. The mailer then sends the result using the uploader's session type and
 * session. Progress travels as "doSendEmail" broadcasts with a percent argument, which notifyEvent
 * turns into the hint text. The outcome is left in doneState, summary, status and hint for whoever
 * reads the task afterwards.
 */
package com.lorromex.editor.body;

import com.lorromex.UploadProgress;
import com.lorromex.common.Logger;
import com.lorromex.doc.DocumentLayout;
import com.lorromex.doc.Page;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.EditorNotifier;
import com.lorromex.editor.EditorTask.DoneState;
import com.lorromex.editor.BackgroundTaskBase;
import com.lorromex.editor.SomImageUploader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

class EmailSender extends BackgroundTaskBase {
  final String subject;
  final String text;
  /**
   * Raw list whose elements are cast to Page in buildEmailHtml; its size sets the progress step
   * and decides whether titles get page-number prefixes.
   */
  final List pages;
  final Mailer mailer;
  final SomImageUploader imageEncoder;
  final DocBody docBody;

  EmailSender(DocBody body, String n, String sub, String txt, List p,
    Mailer mail, SomImageUploader fac) {
    super(n);
    docBody = body;
    subject = sub;
    text = txt;
    pages = p;
    mailer = mail;
    imageEncoder = fac;

    // Until run succeeds, the task shows the subject as its status and the message text as its
    // summary; success overwrites both with the mailer's results.
    super.status = subject;
    super.summary = text;
  }
  
  
  @Override
  public void notifyEvent(String t, String ... args) {
    // Only "doSendEmail" events change the hint; args[0] is taken as a percent, so "40" becomes
    // "40%".
    if (t.equals("doSendEmail")) {
      hint = args[0] + "%";
    }
  }

  public void run() {
    UploadProgress progress = new UploadProgress(recordingId, "screenshots-htmltoclipboard");
    progress.setInfo("Pages-" + pages.size());

    try {
      long startMS = System.currentTimeMillis();
      String body = buildEmailHtml();
      // Only the HTML build, including the image uploads, is timed; the send itself is not part of
      // the recorded duration.
      progress.setDuration(System.currentTimeMillis() - startMS);

      mailer.send(body, imageEncoder.getSessionType(), imageEncoder.getSession());
      // Progress from the builder is capped at 99, so this broadcast is the only one that reports
      // 100.
      EditorNotifier.broadcast("doSendEmail", String.valueOf(100));
      progress.finish(true);
      
      doneState = DoneState.success;
      summary = mailer.getResultSummary();
      status = mailer.getResultStatus();
    } catch (Exception e) {
      progress.fail(e.getMessage());
      // When the editor reports a pending state, the failure is logged at info as a cancel and
      // marked interrupted, not failed.
      if (EditorManager.isPending()) {
        Logger.info((Object) ("Cancelled emailing for subject: " + subject));
        doneState = DoneState.interrupted;
      } else {
        // An exception whose message is exactly "NOSESSION" gets a login hint instead of the
        // generic hint and is not logged as an error.
        if ("NOSESSION".equals(e.getMessage())) {
          doneState = DoneState.failed;
          hint = "Please login at Screencast-O-Matic.com then try again";
        } else {
          Logger.error("Failed to email for subject: " + subject, e);
          doneState = DoneState.failed;
          hint = "Error emailing to screenshots";
        }
      }
    } finally {
      // close runs on every path, after finish or fail has already been called.
      progress.close();
    }
  }

  private String buildEmailHtml() {
    String htmlTitleFmt = docBody.displayProperties.getRequiredString(docBody.bodyName, "create.email.html.title");
    String htmlTitleWithTopPicFmt = docBody.displayProperties.getRequiredString(docBody.bodyName, "create.email.html.titlewithpic");
    String htmlBlankPageFmt = docBody.displayProperties.getRequiredString(docBody.bodyName, "create.email.html.pic");
    String htmlMainPageFmt = docBody.displayProperties.getRequiredString(docBody.bodyName, "create.email.html.picwithtext");
    int pageNum = 1;
    DocumentLayout layout = (DocumentLayout) docBody.doc.getEditContext();
    String htmlPages = "";
    for (Object objPage : pages) {
      Page page = (Page) objPage;
      // Progress counts pages already done: with 4 pages, page 1 reports 0 and page 3 reports
      // 100*2/4 = 50; min keeps the value at 99 or below.
      int prog = Math.min(99, 100 * (pageNum - 1) / pages.size());
      EditorNotifier.broadcast("doSendEmail", String.valueOf(prog));
      // Null or empty text counts as no text, which selects the text-free preview size and the
      // blank-page template.
      boolean hasText = page.getText() != null && page.getText().length() > 0;
      Dimension renderSize = layout.getPreviewSize(hasText);
      int curPage = pageNum++;
      List pageParts = layout.getPageContent(page);
      String html;
      // A single part from the layout means only a title block is written; otherwise part 0 is the
      // title, part 1 the image and an optional part 2 a second title.
      if (pageParts.size() == 1) {
        // Title page
        String pageTitle = pages.size() > 1 ? (curPage + ". " + page.getTitle()) : page.getTitle();
        // TITLE_MARGIN is replaced before TITLE, since replacing TITLE first would also rewrite
        // the start of TITLE_MARGIN.
        html = htmlTitleFmt
          .replace("TITLE_MARGIN", String.valueOf(docBody.pageMetrics.getTitleMargin() - 6))
          .replace("TITLE", pageTitle)
        ;
        htmlPages += html;
      } else {
        // Top label page
        String pageTitle = pages.size() > 1
          ? (curPage + ". " + pageParts.get(0).toString()) : pageParts.get(0).toString();
        BufferedImage media = (BufferedImage) pageParts.get(1);
        // The image is drawn over white on an opaque RGB copy, so transparent pixels come out
        // white in the uploaded picture.
        BufferedImage noAlpha = new BufferedImage(media.getWidth(), media.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = noAlpha.createGraphics();
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, noAlpha.getWidth(), noAlpha.getHeight());
        g2d.drawImage(media, 0, 0, null);
        g2d.dispose();

        BufferedImage newImage = noAlpha;

        String pageTitle2 = pageParts.size() > 2 ? pageParts.get(2).toString() : "";

        String location = imageEncoder.uploadImage(newImage);
        // TITLE_1 and TITLE_2 are replaced after TITLE_MARGIN for the same prefix reason; the
        // width and height come from the flattened copy.
        html = htmlTitleWithTopPicFmt
          .replace("MEDIA_SRC", location)
          .replace("TITLE_MARGIN", String.valueOf(docBody.pageMetrics.getTitleMargin() - 6))
          .replace("TITLE_1", pageTitle)
          .replace("PIC_WIDTH", String.valueOf(newImage.getWidth(null)))
          .replace("PIC_HEIGHT", String.valueOf(newImage.getHeight(null)))
          .replace("TITLE_2", pageTitle2);
        htmlPages += html;
      }

      // After its title block, every page also gets a picture block from the full render, using
      // the text template when the page has text.
      String fmtHtml = hasText ? htmlMainPageFmt : htmlBlankPageFmt;
      String text = "";
      if (hasText) {
        // Newlines become HTML line breaks; the text is otherwise inserted unchanged.
        text = page.getText().replace("\n", "<br/>");
      }
      BufferedImage pageImg = layout.render(page, hasText, true);
      String imageSrc = imageEncoder.uploadImage(pageImg);
      // TEXT_WIDTH and TEXT_MARGIN are replaced before TEXT, so the shorter placeholder cannot
      // break the longer ones.
      html = fmtHtml
        .replace("MEDIA_SRC", imageSrc)
        .replace("TEXT_WIDTH", String.valueOf(layout.getTextWidth() + docBody.pageMetrics.getTextMargin()))
        .replace("PAGE_MARGIN", String.valueOf(docBody.pageMetrics.getPageMargin()))
        .replace("TEXT_MARGIN", String.valueOf(docBody.pageMetrics.getTextMargin()))
        .replace("PIC_WIDTH", String.valueOf(renderSize.width))
        .replace("PIC_HEIGHT", String.valueOf(renderSize.height))
        .replace("TEXT", text);
      htmlPages += html + "\n";
    }

    // The body template wraps all page blocks and is sized by the page metrics' width and margin.
    String pageBody = docBody.displayProperties.getRequiredString(docBody.bodyName, "create.email.html.body");
    pageBody = pageBody
      .replace("PAGES_HTML", htmlPages)
      .replace("PAGE_WIDTH", String.valueOf(docBody.pageMetrics.getPageSize().width))
      .replace("PAGE_MARGIN", String.valueOf(docBody.pageMetrics.getPageMargin()));

    return pageBody;
  }
}
