/*
 * Writes pages as a .docx package: a fixed list of bundled OOXML resource files is streamed into a
 * zip, and two of them are rewritten on the way. While word/document.xml is filled, every title
 * picture and page is appended to a shared media list, and each entry's 1-based position becomes
 * its image ID. word/_rels/document.xml.rels comes later in the list and emits one image
 * relationship per entry. After the XML parts, each media entry is rendered to a PNG under
 * word/media/ with the matching name, while progress goes from 0 to 100.
 */
package com.lorromex.doc.word;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.StreamUtils;
import com.lorromex.common.XmlStringCleaner;
import com.lorromex.doc.Page;
import com.lorromex.doc.PageLayout;
import com.lorromex.doc.PageRenderer;
import com.lorromex.editor.EditorDisplayProperties;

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

public class WordDocumentWriter {
    private EditorDisplayProperties properties;
    private PageRenderer pageLayout;
    private PageLayout docMetrics;
    /**
     * XML snippets read once from the doc.create.word properties; each holds placeholder tokens
     * such as MEDIA_ID, TITLE or PIC_WIDTH that writeDocx replaces for every entry.
     */
    private String picTemplate;
    private String picWithTextTemplate;
    private String titleTemplate;
    private String titleWithPicTemplate;
    private ProgressListener progressListener;
    /**
     * Padding added to each side of a title picture, both in the PNG written and in its PIC_WIDTH
     * extent, so the two stay equal; picOffsetY adds to the height in the same way.
     */
    private static int picMarginX = 10;
    private static int picOffsetY = 0;
    
    public WordDocumentWriter(EditorDisplayProperties properties, PageLayout docMetrics, PageRenderer pageLayout, ProgressListener progressListener) {
        this.properties = properties;
        this.pageLayout = pageLayout;
        this.docMetrics = docMetrics;
        this.progressListener = progressListener;

        this.picTemplate = properties.getText("doc.create.word", "xml.pic");
        this.picWithTextTemplate = properties.getText("doc.create.word", "xml.picwithtext");
        this.titleTemplate = properties.getText("doc.create.word", "xml.title");
        this.titleWithPicTemplate = properties.getText("doc.create.word", "xml.titlewithpic");
    }
    
    /**
     * Streams the whole package to out and closes it through the zip stream; pages must hold Page
     * objects. Any failure, checked or not, is rethrown as a RuntimeException with the cause
     * attached.
     */
    public void writeDocx(OutputStream out, List pages) {
        try {
            String resourcesPackage = "com.lorromex.doc.word.resources";
            // Order matters: document.xml must come before document.xml.rels, because the
            // relationship list is built from mediaFiles, and only the document.xml pass fills it.
            String [] paths = {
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
            		"com/lorromex/doc/word/resources/_rels/.rels",
            };

            byte [] buf = new byte[4096];
            InputStream in;
            int len;
            String tmp;
            String [] temp;
            ZipEntry zipEntry;
            ZipOutputStream zip = new ZipOutputStream(out);
            // Top-level folder names already written as directory entries, so each folder is added
            // only once.
            Set addedFolders = new HashSet();

            // Title BufferedImages and Page objects in document order; an entry's index plus one
            // is both its MEDIA_ID and its image file number.
            List mediaFiles = new ArrayList();
            progressListener.setProgress(0);

			for (String path : paths)
			{
				in = this.getClass().getResourceAsStream("/" + path);
				// Drops everything up to the first "resources/", e.g.
				// ".../resources/word/theme/theme1.xml" becomes "word/theme/theme1.xml", the name
				// used inside the zip.
				tmp = path.split("resources/", 2)[1];
				temp = tmp.split("/");

				// Only the first path segment gets a directory entry, e.g. "word/" for
				// "word/theme/theme1.xml"; a name without a slash, such as "[Content_Types].xml",
				// gets none.
				if (temp.length > 1)
				{
					
					if (!addedFolders.contains(temp[0]))
					{
						zip.putNextEntry(new ZipEntry(temp[0] + "/"));
						addedFolders.add(temp[0]);
					}
				}
				
				if (tmp.endsWith("document.xml.rels")) {
                    String xml = StreamUtils.readString(in);
                    in.close();
                    // Builds one Relationship per media entry, numbered from 1; e.g. three entries
                    // give image1 to image3 targeting media/image1.png to media/image3.png. Only
                    // the count matters here; the loop variable is not read.
                    int i = 1;
                    String tn = "";
                    for (Object mediaFile : mediaFiles) {
                        String id = "" + (i++);
                        tn = tn + "<Relationship Id=\"imageMEDIA_ID\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" Target=\"media/PIC_FILE_NAME\"/>"
                                        .replace("MEDIA_ID", id).replace("PIC_FILE_NAME","image" + id + "." + "png") + "\n";
                    }

                    // With no media the placeholder becomes empty.
                    xml = xml.replace("SOM_DOC_MEDIA_IDS", tn);
                    in = new ByteArrayInputStream(xml.getBytes());
                }

				else if (tmp.endsWith("document.xml")) {
					String xml = StreamUtils.readString(in);
					in.close();
					int count = 1;
					int pageNumber = 1;
					String tn = "";
					int totalHeight = docMetrics.getPageSize().height;
					// pageHeight tracks the space used on the current Word page; it starts at
					// margin minus 5, the same value written as the top margin below.
					int pageHeight = docMetrics.getMargin() - 5;
					for (Object ox : pages) {
						Page page = (Page) ox;
						boolean hasNotes = page.getNotes() != null
								&& page.getNotes().length() > 0;
						
						Dimension pageSize = this.pageLayout.getPageSize(hasNotes);
						pageNumber = count++;

						// Space one entry takes: its picture height plus header and footer plus 29
						// pixels. E.g. with totalHeight 1100, margin 50, header and footer 20 each
						// and a 400-pixel page, the need is 469, so the entries end at 514 and
						// 983, and the third (983 + 469 = 1452) starts a new page and ends at 45 +
						// 469.
						int neededHeight = 5 +
							docMetrics.getFooterHeight() +
							docMetrics.getHeaderHeight() + pageSize.height + 25 - 1;
						// start a new Word page when this entry would not fit on the current one
						if (pageHeight + neededHeight > totalHeight)
						{
			                tn = tn + "<w:br w:type=\"page\"/>" + "\n";
							// Reset to the starting offset so this entry is measured from the top
							// of the new page.
							pageHeight = docMetrics.getMargin() - 5;
						}

						pageHeight += neededHeight;

						// splitTitleParts yields either just the title text, or the text, a
						// BufferedImage and optional trailing text; only the second form adds a
						// picture to mediaFiles.
						List titleParts = this.pageLayout.splitTitleParts(page);
						if (titleParts.size() == 1) {
                            // Titles are numbered only when there is more than one page, e.g. the
                            // third of five pages titled Intro becomes "3. Intro".
                            String title =
                                    pages.size() > 1 ?
                                        ((pageNumber) + ". " + page.getTitle())
                                        : page.getTitle();
                            tn = tn + this.titleTemplate.replace("TITLE",
                                            XmlStringCleaner.cleanString(title));
                        } else {
                            String title =
                                    pages.size() > 1 ? 
                                        ((pageNumber) + ". " + titleParts.get(0).toString())
                                        : titleParts.get(0).toString();
                            BufferedImage img = (BufferedImage) titleParts.get(1);
                            String titleEnd = "";
                            if (titleParts.size() > 2) {
                                titleEnd = titleParts.get(2).toString();
                            }
                            // The picture is added before its page, so a page with a title picture
                            // takes two consecutive media IDs, picture first.
                            mediaFiles.add(img);
                            tn = tn + this.titleWithPicTemplate
                                    .replace("MEDIA_ID",
                                            mediaFiles.size() + "")
                                    .replace("TITLE_1",
                                            XmlStringCleaner.cleanString(title))
                                    .replace(
                                            "PIC_WIDTH",
                                            toEmu(img.getWidth(null)
                                                    + picMarginX * 2))
                                    .replace(
                                            "PIC_HEIGHT",
                                            toEmu(img
                                                    .getHeight(null)
                                                    + picOffsetY))
                                    .replace(
                                            "TITLE_2",
                                            XmlStringCleaner
                                                    .cleanString(titleEnd));
						}
						
                        // The same hasNotes flag chose the page size above and here picks the
                        // template that places text beside the picture.
                        String template =
                                hasNotes ? this.picWithTextTemplate
                                        : this.picTemplate;
                        mediaFiles.add(page);
                        String text = "";
                        if (hasNotes) {
                            // Notes are cleaned first and newlines become <w:br/> afterwards, so
                            // the inserted break tags never pass through the cleaner.
                            text = XmlStringCleaner.cleanString(page.getNotes()).replace("\n", "<w:br/>");
                        }
                        // Order matters: PIC_WIDTH_WITH_TEXT_TWIPS goes before PIC_WIDTH, and
                        // TEXT_WIDTH and TEXT_MARGIN before TEXT, because each shorter token is a
                        // prefix of the longer one and would otherwise break it. TEXT goes last,
                        // so token names inside note text stay as written.
                        tn =
                                tn
                                        + template
                                                .replace("MEDIA_ID",
                                                        mediaFiles.size() + "")
                                                .replace(
                                                        "TEXT_WIDTH",
                                                        toTwips(this.pageLayout
                                                                .getPageWidth()
                                                                + docMetrics
                                                                        .getGap()))
                                                .replace(
                                                        "PAGE_MARGIN",
                                                        toTwips(docMetrics
                                                                .getMargin()))
                                                .replace(
                                                        "TEXT_MARGIN",
                                                        toTwips(docMetrics
                                                                .getGap()))
                                                .replace(
                                                        "PIC_WIDTH_WITH_TEXT_TWIPS",
                                                        toTwips(pageSize.width + 1))
                                                .replace("PIC_WIDTH", toEmu(pageSize.width))
                                                .replace("PIC_HEIGHT",
                                                        toEmu(pageSize.height))
                                                .replace("TEXT", text);
                        tn = tn + "\n";
					}
					// Page margins are written in twips: the top is margin minus 5, matching the
					// pageHeight start, and the other sides use the full margin, e.g. margin 50
					// gives top 675 and 750 elsewhere.
					xml = xml
							.replace("SOM_DOC_PAGES", tn)
							.replace(
							        "SOM_DOC_PAGE_MARGINS",
	                                ("<w:pgMar w:top=\"PAGE_MARGIN_TOP\" w:right=\"PAGE_MARGIN_RIGHT\" "
	                                + "w:bottom=\"PAGE_MARGIN_BOTTOM\" w:left=\"PAGE_MARGIN_LEFT\" "
	                                + "w:header=\"0\" w:footer=\"0\" w:gutter=\"0\"/>")
	                                .replace("PAGE_MARGIN_TOP",
	                                        toTwips(docMetrics.getMargin() - 5))
	                                .replace("PAGE_MARGIN_BOTTOM",
	                                        toTwips(docMetrics.getMargin()))
	                                .replace("PAGE_MARGIN_LEFT",
	                                        toTwips(docMetrics.getMargin()))
	                                .replace("PAGE_MARGIN_RIGHT",
	                                        toTwips(docMetrics.getMargin()))
							);
					in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				}
				
				// Every resource, rewritten or not, is copied in 4096-byte chunks into an entry
				// named by its path below resources/.
				zipEntry = new ZipEntry(tmp);
				zip.putNextEntry(zipEntry);
				int count = 0;
				while ((len = in.read(buf)) != -1) {
					zip.write(buf, 0, len);
				}
				zip.closeEntry();
				in.close();
			}
			// 1 marks that all XML parts are written; image rendering fills the rest of the range.
			progressListener.setProgress(1);
			zip.putNextEntry(new ZipEntry("word/media/"));
			int count = 1;
			for (Object ox : mediaFiles) {
				BufferedImage bi;
				// Title pictures are drawn onto a white RGB canvas with picMarginX on both sides
				// and picOffsetY on top, so it matches the PIC_WIDTH and PIC_HEIGHT written for
				// them.
				if (ox instanceof Image) {
                    BufferedImage img = (BufferedImage) ox;
                    BufferedImage bim =
                            new BufferedImage(img.getWidth() + picMarginX * 2,
                                    img.getHeight() + picOffsetY,
                                    BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = bim.createGraphics();
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, bim.getWidth(), bim.getHeight());
                    g.drawImage(img, picMarginX, picOffsetY, null);
                    bi = bim;
				}
				else {
					// Pages are rendered only now, using the same notes test as the layout pass.
					Page page = (Page) ox;
					boolean hasNotes = page.getNotes() != null
							&& page.getNotes().length() > 0;
					bi = pageLayout.renderPage(page, hasNotes, true);
				}
				// Names run from image1.png in mediaFiles order, matching the relationship
				// targets.
				zip.putNextEntry(new ZipEntry("word/media/image" + (count++) +  "." + "png"));
				ImageUtils.writeImage(zip, bi, "png");
				zip.closeEntry();
				// count is already one past the image just written, so with 4 images progress
				// reads 50, 75, then 99 twice. The body only runs for a non-empty list, so the
				// divisor is never zero.
				progressListener.setProgress(Math.min(99, 100 * count / mediaFiles.size()));
			}
			// Closing the zip stream also closes out.
			zip.close();
			progressListener.setProgress(100);
            System.out.println(paths);
        } catch (Exception ex) {
            throw new RuntimeException(
                    "Failed to get files for creating word doc", ex);
        }
    }
    
    // pixels to EMU (9525 per pixel)
    public static String toEmu(int pixelSize) {
        // Rounds after scaling, e.g. 100 pixels give "952500".
        return String.valueOf(Math.round(pixelSize * 9525f));
    }

    // pixels to twips (15 per pixel)
    public static String toTwips(int pixelSize) {
        // E.g. 100 pixels give "1500" and a top margin of 45 gives "675".
        return String.valueOf(Math.round(pixelSize * 15f));
    }
}
