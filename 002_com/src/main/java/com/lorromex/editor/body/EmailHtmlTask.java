/*
 * Builds one HTML document from a list of pages, uploads each page's images through the encoder,
 * and hands the result to a share target. run times buildEmailHtml, calls share, records the
 * outcome in doneState, title, detail and message, and posts a SessionInfo whatever happens.
 * buildEmailHtml fills string templates read from the body's settings: a title block and a page
 * block for each page, all spliced into a body template. Progress goes out as doSendEmail events
 * carrying a percent.
 */
package com.lorromex.editor.body;

import com.lorromex.SessionInfo;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Log;
import com.lorromex.doc.DocumentSettings;
import com.lorromex.doc.Page;
import com.lorromex.editor.BaseEditorTask;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorTask.DoneState;
import com.lorromex.editor.ScreenshotUploader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

class EmailHtmlTask extends BaseEditorTask{
  EmailHtmlTask(DocBody body, String subject, String htmlId, List pages,
                ShareTarget sender, ScreenshotUploader imageEncoder
  ){
    this.body=body;
    this.subject=subject;
    this.htmlId=htmlId;
    this.pages=pages;
    this.sender=sender;
    this.imageEncoder=imageEncoder;
    detail=subject;
    title=htmlId;
  }

  final DocBody body;
  final String subject;
  final List pages;
  final String htmlId;
  final ShareTarget sender;
  final ScreenshotUploader imageEncoder;

  /**
   * The first value of a doSendEmail event becomes the status message, so "25" gives "25%".
   */
  public void onEvent(String key, String... data) {
    if(key.equals("doSendEmail")){
      message = data[0] + "%";
    }
  }

  public void run() {
    // The session record is posted in the finally block, so failures and the early return are
    // reported too; it is hidden only on success.
    SessionInfo sessionInfo = new SessionInfo(body.docId, "screenshots-htmltoclipboard");
    sessionInfo.addTag("Pages-" + pages.size());

    String emailHtml;
    try {
      long start = System.currentTimeMillis();
      emailHtml = buildEmailHtml();
      sessionInfo.setStopTime(System.currentTimeMillis()-start);

      // The encoder's session and session type go with the HTML, and 100 percent is reported only
      // after share returns.
      sender.share(emailHtml, this.imageEncoder.getSession(), this.imageEncoder.getSessionType());

      EditorController.notifyTaskListeners("doSendEmail", new String[]{String.valueOf(100)});
      sessionInfo.setHidden(true);
      doneState = DoneState.success;
      title = sender.getName();
      detail = sender.getHtml();

    } catch (Exception e) {
      // There are three outcomes. An exiting editor marks the task interrupted. The message
      // "NOSESSION" gives a login prompt. Any other exception is logged as a failure, including a
      // list item that is not a Page and fails the cast.
      sessionInfo.setLabel(e.getMessage());
      if(EditorController.isExiting()){
        Log.info("Cancelled emailing for subject: " + subject);
        doneState = DoneState.interrupted;
      } else if("NOSESSION".equals(e.getMessage())){
        doneState = DoneState.failed;
        message = "Please login at Screencast-O-Matic.com then try again";
      } else {
        Log.error("Failed to email for subject: " + subject, e);
        doneState = DoneState.failed;
        message = "Error emailing to screenshots";
      }
      return;
    } finally {
      sessionInfo.postAsync();
    }
  }

  private String buildEmailHtml(){
    final String pageTitleTemplate = body.settings.getString(body.section, "create.email.html.title");
    final String pageTitlePicTemplate = body.settings.getString(body.section, "create.email.html.titlewithpic");
    final String picTemplate = body.settings.getString(body.section, "create.email.html.pic");
    final String picWithTextTemplate = body.settings.getString(body.section, "create.email.html.picwithtext");

    int pageNumber = 1;
    String pagesHtml = "";
    DocumentSettings settings = body.doc.getEditContext();

    for (Object o : pages) {
      Page page = (Page) o;

      // Gives the percent of pages done before this one; with 4 pages that is 0, 25, 50 and 75. It
      // is capped at 99 so that 100 is sent only after sharing.
      int progressPct = (pageNumber - 1) * 100 / pages.size();
      progressPct = Math.min(99, progressPct);

      EditorController.notifyTaskListeners(
          "doSendEmail",
          new String[]{String.valueOf(progressPct)}
      );

      // Text counts only when it is non-null and non-empty; this choice sets the image size here
      // and the template below.
      boolean pageText = (page.getText() != null && page.getText().length() > 0);
      Dimension uploadDim = settings.getImageSize(pageText);

      // Compose the page html
      int pageDecimal = pageNumber++;
      // One part means a plain title. Otherwise part 0 is the title text, part 1 is a
      // BufferedImage, and an optional part 2 is a second title.
      List items = settings.getTitleParts(page);

      if (items.size() == 1) {
        String title = (pages.size() > 1 ? (pageDecimal + ". " + page.getTitle()) : page.getTitle());

        // TITLE_MARGIN must be replaced before TITLE, because TITLE is a prefix of it; a layout
        // margin of 20 becomes 14.
        pagesHtml += pageTitleTemplate
            .replace("TITLE_MARGIN", String.valueOf(body.layout.getTitleMargin() - 6))
            .replace("TITLE", FormUtils.escapeHtml(title))
        ;
      } else {
        String title1 = (pages.size() > 1 ? (pageDecimal + ". " + items.get(0).toString()) : items.get(0).toString());
        BufferedImage sourceImage = (BufferedImage) items.get(1);
        // Drawn onto an opaque RGB canvas filled with white, so transparent areas upload as white.
        BufferedImage pageImage = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = pageImage.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, pageImage.getWidth(), pageImage.getHeight());
        g.drawImage(sourceImage, 0, 0, null);
        g.dispose();

        String title2 = items.size() > 2 ? items.get(2).toString() : "";

        String imageUrlEtc = imageEncoder.uploadImage(pageImage);

        final String newsSrc = imageUrlEtc;

        String newSection = pageTitlePicTemplate
            .replace("MEDIA_SRC", newsSrc)
            .replace("TITLE_MARGIN", String.valueOf(body.layout.getTitleMargin() - 6))
            .replace("TITLE_1", FormUtils.escapeHtml(title1))
            .replace("PIC_WIDTH", String.valueOf(pageImage.getWidth(null)))
            .replace("PIC_HEIGHT", String.valueOf(pageImage.getHeight(null)))
            .replace("TITLE_2", FormUtils.escapeHtml(title2))
        ;

        pagesHtml += newSection;
      }

      String pageTemplate = pageText ? picWithTextTemplate : picTemplate;
      // Escaping happens before newlines become <br/>, so the break tags themselves are not
      // escaped.
      String pageText2 = pageText ? FormUtils.escapeHtml(page.getText()).replace("\n", "<br/>") : "";

      BufferedImage pageImage = settings.renderPage(page, pageText, true);
      String imageUrlEtc = imageEncoder.uploadImage(pageImage);

      // TEXT goes last because TEXT_WIDTH and TEXT_MARGIN start with it; this order also keeps the
      // page's own text out of the other replacements. TEXT_WIDTH is the image width plus the text
      // margin.
      String newSection2 = pageTemplate
          .replace("MEDIA_SRC", imageUrlEtc)
          .replace("TEXT_WIDTH", String.valueOf(settings.getImageWidth() + body.layout.getTextMargin()))
          .replace("PAGE_MARGIN", String.valueOf(body.layout.getPageMargin()))
          .replace("TEXT_MARGIN", String.valueOf(body.layout.getTextMargin()))
          .replace("PIC_WIDTH", String.valueOf(uploadDim.width))
          .replace("PIC_HEIGHT", String.valueOf(uploadDim.height))
          .replace("TEXT", pageText2)
      ;

      pagesHtml += newSection2 + "\n";
    }

    String bodyTemplate = body.settings.getString(body.section, "create.email.html.body");

    bodyTemplate = bodyTemplate
        .replace("PAGES_HTML", pagesHtml)
        .replace("PAGE_WIDTH", String.valueOf(body.layout.getPageSize().width))
        .replace("PAGE_MARGIN", String.valueOf(body.layout.getPageMargin()));

    return bodyTemplate;
  }

}
