/*
 * Builds a Word .docx package by streaming a fixed list of XML resources into a zip, filling
 * placeholders in the body and its relationships, then adding one png per picture. writeTo walks
 * the resource list in order. While document.xml is expanded, every title picture and page goes
 * into a shared pics list, and document.xml.rels, which comes later in the list, turns that list
 * into image relationships. Each picture's number is its position in pics, so the body's MEDIA_ID,
 * the relationship ids and the word/media/imageN.png entries line up. Progress goes to 0, then 1
 * after the XML, then up to 99 per image, and 100 once the zip is closed.
 */
package com.lorromex.doc.word;

import com.lorromex.FrameWriter;
import com.lorromex.common.StreamUtil;
import com.lorromex.doc.DocumentSettings;
import com.lorromex.doc.Page;
import com.lorromex.doc.PageLayout;
import com.lorromex.editor.EditorDisplaySettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class is used to write a Word document with pages of images.
 */
public class WordDocWriter {
    private EditorDisplaySettings options;
    private DocumentSettings pageSettings;
    private PageLayout layout;
    /**
     * XML snippets loaded once in the constructor; writeTo replaces their placeholder tokens for
     * each title and page.
     */
    private String picTemplate;
    private String picWithTextTemplate;
    private String titleTemplate;
    private String titleWithPicTemplate;
    /**
     * Receives progress values during writeTo and is called unconditionally there, so it must not
     * be null.
     */
    private ProgressListener progress;

    // Padding added around each title picture: paddingX on the left and right, paddingY at the top.
    private static int paddingX = 10;
    private static int paddingY = 0;

    /**
     * Reads the four XML snippets from the doc.create.word group of the display settings; the
     * other arguments are kept for layout, sizing and page rendering in writeTo.
     */
    public WordDocWriter(EditorDisplaySettings displayOptions, PageLayout settings, DocumentSettings pageSettings, ProgressListener progress) {
        this.options = displayOptions;
        this.pageSettings = pageSettings;
        this.layout = settings;
        this.progress = progress;
        picTemplate = options.getString("doc.create.word", "xml.pic");
        picWithTextTemplate = options.getString("doc.create.word", "xml.picwithtext");
        titleTemplate = options.getString("doc.create.word", "xml.title");
        titleWithPicTemplate = options.getString("doc.create.word", "xml.titlewithpic");
    }

    public void writeTo(OutputStream out, List pages) {
        try {
            // Copy in the files from the word resources directory which include the xml templates.
            String dir = "com.lorromex.doc.word.resources";
            // Order matters: word/document.xml must come before word/_rels/document.xml.rels,
            // because the relationships are built from pics, which is only filled while
            // document.xml is processed.
            String[] srcFiles = {
                     "com/lorromex/doc/word/resources/customXml/item1.xml",
                     "com/lorromex/doc/word/resources/customXml/itemProps1.xml",
                     "com/lorromex/doc/word/resources/customXml/_rels/item1.xml.rels",
                     "com/lorromex/doc/word/resources/docProps/app.xml",
                     "com/lorromex/doc/word/resources/docProps/core.xml",
                     "com/lorromex/doc/word/resources/word/document.xml",
                     "com/lorromex/doc/word/resources/word/fontTable.xml",
                     "com/lorromex/doc/word/resources/word/settings.xml",
                     "com/lorromex/doc/word/resources/word/styles.xml",
                     "com/lorromex/doc/word/resources/word/theme/theme1.xml",
                     "com/lorromex/doc/word/resources/word/webSettings.xml",
                     "com/lorromex/doc/word/resources/word/_rels/document.xml.rels",
                     "com/lorromex/doc/word/resources/[Content_Types].xml",
                     "com/lorromex/doc/word/resources/_rels/.rels" };
            byte[] tmp = new byte[4 * 1024];
            int size;
            ZipOutputStream zip = new ZipOutputStream(out);
            // Top-level folder names that already have a directory entry, so each folder entry is
            // written once.
            Set parents = new HashSet();
            List pics = new ArrayList();

            progress.setProgress(0);

            for (String name : srcFiles) {
                InputStream in = getClass().getResourceAsStream("/" + name);
                // Keeps only the path after the first "resources/", so entries sit at the package
                // root, e.g. word/theme/theme1.xml.
                String zipFilePath = name.split("resources/", 2)[1];
                String[] parts = zipFilePath.split("/");
                // Only the first segment gets a directory entry: word/theme/theme1.xml adds word/
                // but not word/theme/, and [Content_Types].xml has one segment and adds none.
                if (parts.length > 1) {
                    if (!parents.contains(parts[0])) {
                        zip.putNextEntry(new ZipEntry(parts[0] + "/"));
                        parents.add(parts[0]);
                    }
                }
                // The .rels name does not end in document.xml, so each file matches at most one of
                // the two branches.
                if (zipFilePath.endsWith("document.xml.rels")) {
                    String str = StreamUtil.readUtf8String(in);
                    in.close();
                    String ids = "";
                    int pid = 1;

                    // One image relationship per collected picture, numbered from 1 in pics order;
                    // e.g. three pictures give ids 1 to 3 pointing at media/image1.png to
                    // media/image3.png.
                    for (Object pic : pics) {
                        String id = "" + pid++;
                        String media = "<Relationship Id=\"imageMEDIA_ID\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" Target=\"media/PIC_FILE_NAME\"/>".replace("MEDIA_ID", id).replace("PIC_FILE_NAME", "image" + id + "." + "png");
                        ids += media + "\n";
                    }
                    String resultStr = str.replace("SOM_DOC_MEDIA_IDS", ids);
                    in = new ByteArrayInputStream(resultStr.getBytes());
                } else if (zipFilePath.endsWith("document.xml")) {
                    String str = StreamUtil.readUtf8String(in);
                    in.close();
                    String pagesXml = "";
                    int pid = 1;

                    // Page-break estimate: with margin 40 the running Y starts at 35; on a
                    // 1000-high page, blocks of 400 reach 435, then 835, and the third would reach
                    // 1235, so a break is inserted and Y restarts at 35 before adding 400.
                    int firstPageStartPoint = layout.getPageSize().height;
                    int pageStartY = layout.getMargin() - 5;

                    // Each page gets an image and optional text next to it.
                    for (Page page : (List<Page>)pages) {
                        boolean hasText = page.getText() != null && page.getText().length() > 0;
                        Dimension actualSize = pageSettings.pictureSize(hasText);
                        int pageIndex = (pid++);
                        // Estimated vertical space of one page block: the picture height plus a
                        // fixed 29, plus the layout's minWidth and topGap.
                        int pageHeight = 5 + layout.getMinWidth() + layout.getTopGap() + actualSize.height + 24;
                        if ((pageStartY + pageHeight > firstPageStartPoint)) {
                            pagesXml += "<w:br w:type=\"page\"/>\n";
                            pageStartY = layout.getMargin() - 5;
                        }
                        pageStartY += pageHeight;
                        List parts2 = pageSettings.pageParts(page);
                        // pageParts yields either the title alone, or the title text, a title
                        // picture and an optional subtitle.
                        if (parts2.size() == 1) {
                            // Titles are prefixed with their number, e.g. "2. Name", only when
                            // there is more than one page.
                            String title = (pages.size() > 1) ? pageIndex + ". " + page.getTitle() : page.getTitle();
                            pagesXml += titleTemplate.replace("TITLE", escapeXml(title));
                        } else {
                            String title = (pages.size() > 1) ? pageIndex + ". " + parts2.get(0).toString() : parts2.get(0).toString();
                            BufferedImage bi = (BufferedImage)parts2.get(1);
                            String subtitle = parts2.size() > 2 ? parts2.get(2).toString() : "";
                            // The title picture takes the next media number before the page's own
                            // picture, so its MEDIA_ID is the list size right after this add.
                            pics.add(bi);
                            String titleStr = titleWithPicTemplate
                                    .replace("MEDIA_ID", String.valueOf(pics.size()))
                                    .replace("TITLE_1", escapeXml(title))
                                    .replace("PIC_WIDTH", toEmu(bi.getWidth(null) + (2 * paddingX)))
                                    .replace("PIC_HEIGHT", toEmu(bi.getHeight(null) + paddingY))
                                    .replace("TITLE_2", escapeXml(subtitle));
                            pagesXml += titleStr;
                        }
                        String xmlTemplate = hasText ? picWithTextTemplate : picTemplate;
                        // The page itself is queued here and rendered later in the media loop; its
                        // MEDIA_ID is again the list size after adding.
                        pics.add(page);
                        String textStr = "";
                        if (hasText) {
                            // Escaping comes before the newline swap, so the inserted <w:br/> tags
                            // are not escaped themselves.
                            textStr = escapeXml(page.getText()).replace("\n", "<w:br/>");
                        }

                        // Longer tokens are replaced before their prefixes
                        // (PIC_WIDTH_WITH_TEXT_TWIPS before PIC_WIDTH, TEXT_WIDTH and TEXT_MARGIN
                        // before TEXT); otherwise the shorter replacement would break the longer
                        // token.
                        String pageStr = xmlTemplate.replace("MEDIA_ID", String.valueOf(pics.size()))
                                .replace("TEXT_WIDTH", toTwips(pageSettings.textTwipsBase() + layout.getSpacing()))
                                .replace("PAGE_MARGIN", toTwips(layout.getMargin()))
                                .replace("TEXT_MARGIN", toTwips(layout.getSpacing()))
                                .replace("PIC_WIDTH_WITH_TEXT_TWIPS", toTwips(actualSize.width + 1))
                                .replace("PIC_WIDTH", toEmu(actualSize.width))
                                .replace("PIC_HEIGHT", toEmu(actualSize.height))
                                .replace("TEXT", textStr);
                        pagesXml += pageStr + "\n";
                    }
                    // The top margin is margin - 5, the same starting point the page-break
                    // estimate uses; the other three sides use the full margin.
                    String docxStr = str.replace("SOM_DOC_PAGES", pagesXml).replace("SOM_DOC_PAGE_MARGINS", "<w:pgMar w:top=\"PAGE_MARGIN_TOP\" w:right=\"PAGE_MARGIN_RIGHT\" w:bottom=\"PAGE_MARGIN_BOTTOM\" w:left=\"PAGE_MARGIN_LEFT\" w:header=\"0\" w:footer=\"0\" w:gutter=\"0\"/>".replace("PAGE_MARGIN_TOP", toTwips(layout.getMargin() - 5)).replace("PAGE_MARGIN_BOTTOM", toTwips(layout.getMargin())).replace("PAGE_MARGIN_LEFT", toTwips(layout.getMargin())).replace("PAGE_MARGIN_RIGHT", toTwips(layout.getMargin())));
                    in = new ByteArrayInputStream(docxStr.getBytes("UTF-8"));
                }

                // Template files without placeholders are copied through unchanged; the two
                // expanded files are read from the rebuilt in-memory stream.
                zip.putNextEntry(new ZipEntry(zipFilePath));

                while ((size = in.read(tmp)) != -1) {
                    zip.write(tmp, 0, size);
                }
                zip.closeEntry();
                in.close();
            }
            progress.setProgress(1);

            // Save the screen shot to the word document.
            zip.putNextEntry(new ZipEntry("word/media/"));
            int pid = 1;
            for (Object pic : pics) {
                BufferedImage bufferedImage;
                // Title pictures are copied onto a white RGB canvas that is 2 * paddingX wider and
                // paddingY taller, matching the PIC_WIDTH and PIC_HEIGHT written into the title
                // XML; e.g. 200x30 becomes 220x30.
                if (pic instanceof Image) {
                    BufferedImage toAdd = (BufferedImage)pic;
                    bufferedImage = new BufferedImage(toAdd.getWidth() + (2 * paddingX), toAdd.getHeight() + paddingY, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = bufferedImage.createGraphics();
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
                    g.drawImage(toAdd, paddingX, paddingY, null);
                } else {
                    // Each queued page is rendered now, with or without its text area, depending
                    // on whether it has text.
                    Page page = (Page)pic;
                    boolean hasText = page.getText() != null && page.getText().length() > 0;
                    bufferedImage = pageSettings.renderPage(page, hasText, true);
                }

                // Numbering restarts at 1 in the same pics order, so each file name matches its
                // relationship target.
                zip.putNextEntry(new ZipEntry("word/media/image" + (pid++) + "." + "png"));
                FrameWriter fw = new FrameWriter(zip, "png");
                fw.writeRawFrame(bufferedImage);
                fw.close();
                zip.closeEntry();

                // pid has already advanced, so with 4 pictures the first reports 50 and the last
                // 125, capped to 99; 100 is sent only after the zip is closed.
                progress.setProgress(Math.min(99, 100 * pid / pics.size()));
            }

            // Closing the ZipOutputStream finishes the archive and also closes the caller's
            // stream.
            zip.close();

            progress.setProgress(100);
            System.out.println(srcFiles);

        } catch (Exception e) {
            // Any exception during the build is rethrown unchecked, with the original as its
            // cause.
            throw new RuntimeException("Failed to get files for creating word doc", e);
        }
    }

    /**
     * Escapes text so it can be placed inside the document XML.
     */
    private static String escapeXml(String text) {
        // & is replaced first so the ampersands of the later entities are not escaped again; e.g.
        // a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Converts pixels at 96 dpi to the Word unit of 914400 EMUs per inch.
     */
    public static String toEmu(int pixels) {
        // There are 914,400 EMUs per Inch.
        float docRatio = 914400 / 96f;
        // Each pixel is 9525 EMUs, e.g. 100 pixels gives 952500.
        return String.valueOf(Math.round(pixels * docRatio));
    }

    /**
     * The Word documents seem to make physical points 20 times larger than the expected size.
     */
    public static String toTwips(int points) {
        // A pixel at 96 dpi is 0.75 points and each point counts 20 here, so one unit becomes 15;
        // e.g. 40 gives 600.
        float docRatio = 20 * (72f / 96f);
        return String.valueOf(Math.round(points * docRatio));
    }
}
