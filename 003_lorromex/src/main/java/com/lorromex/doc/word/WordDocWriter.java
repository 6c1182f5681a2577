/*
 * Writes a Word .docx package as a ZIP onto the given stream. Template parts are copied from the
 * classpath. document.xml gets one title block and one picture block per page, and
 * document.xml.rels gets one image relationship per item in mediaList. mediaList is filled while
 * document.xml is built, so that part must stay ahead of the rels part in the resource array. The
 * last loop turns each item into word/media/imageN.png, where N is its 1-based position, and
 * progress is capped at 99 until the ZIP is closed.
 */
package com.lorromex.doc.word;

import com.lorromex.PngEncoder;
import com.lorromex.common.ObjectStreams;
import com.lorromex.doc.DocumentLayout;
import com.lorromex.doc.Page;
import com.lorromex.doc.PageMetrics;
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

public class WordDocWriter {

	private EditorDisplayProperties strings;
	private DocumentLayout layout;
	private PageMetrics pageMetrics;
	/**
	 * Templates read once from the doc.create.word strings; their uppercase placeholders are
	 * replaced for each page in writeDocument.
	 */
	private String picXml;
	private String picWithTextXml;
	private String titleXml;
	private String titleWithPicXml;
	private ProgressReporter progress;

	/**
	 * Logos get this many white pixels on the left and the right, so their PIC_WIDTH adds 2 *
	 * imagePadding to match the PNG.
	 */
	private static int imagePadding = 10;
	/**
	 * Used both as the added height and as the y offset of the logo; at 0 the logo sits at the top
	 * with no extra height.
	 */
	private static int imagePaddingBottom = 0;
	
	public WordDocWriter(EditorDisplayProperties strings, PageMetrics pageMetrics, DocumentLayout layout, ProgressReporter progress) {
		this.strings = strings;
		this.pageMetrics = pageMetrics;
		this.layout = layout;
		this.progress = progress;

		picXml = strings.getString("doc.create.word", "xml.pic");
		picWithTextXml = strings.getString("doc.create.word", "xml.picwithtext");
		titleXml = strings.getString("doc.create.word", "xml.title");
		titleWithPicXml = strings.getString("doc.create.word", "xml.titlewithpic");
	}
	
	public void writeDocument(OutputStream out, List pages) {
		try {
			String resourcePackage = "com.lorromex.doc.word.resources";
			
			String[] resources = new String[] {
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
			
			byte[] buffer = new byte[4096];
			ZipOutputStream docXOut = new ZipOutputStream(out);
			// Top-level folder names that already have a directory entry, so each one is added
			// only once.
			Set createdDirs = new HashSet();
			
			List mediaList = new ArrayList();
			
			progress.reportProgress(0);
			
			for (String resource : resources) {
				InputStream in = getClass().getResourceAsStream("/" + resource);
				
				// Path inside the package, for example word/_rels/document.xml.rels.
				String shortName = resource.split("resources/", 2)[1];
				String[] path = shortName.split("/");
				// Only the first folder gets a directory entry, for example word/ for
				// word/theme/theme1.xml; root files such as [Content_Types].xml get none.
				if (path.length > 1 && !createdDirs.contains(path[0])) {
					ZipEntry dirEntry = new ZipEntry(path[0] + "/");
					docXOut.putNextEntry(dirEntry);
					createdDirs.add(path[0]);
				}
				
				// mediaList is already filled here, because document.xml comes earlier in
				// resources.
				if (shortName.endsWith("document.xml.rels")) {
					String rels = ObjectStreams.readString(in);
					in.close();
					
					String parts = "";
					int mcount = 1;
					for (Object media : mediaList) {
						// Ids follow mediaList order, matching the MEDIA_ID values in document.xml
						// and the PNG names written later; three items give image1 to image3,
						// which target media/image1.png to media/image3.png.
						String mediaId = "" + (mcount++);
						
						String relXml = "<Relationship Id=\"imageMEDIA_ID\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" Target=\"media/PIC_FILE_NAME\"/>";
						String picName = "image" + mediaId + "." + "png";
						parts += relXml.replace("MEDIA_ID", mediaId).replace("PIC_FILE_NAME", picName) + "\n";
					}

					rels = rels.replace("SOM_DOC_MEDIA_IDS", parts);
					in = new ByteArrayInputStream(rels.getBytes());
				} else if (shortName.endsWith("document.xml")) {
					String doc = ObjectStreams.readString(in);
					in.close();

					String xml = "";

					int curPage = 1;
					int remainingHeight = pageMetrics.getPageSize().height;
					// Running height of the current Word page, starting at the same top margin
					// that pgMar gets below.
					int pageHeight = pageMetrics.getMargin() - 5;
					
					for (Object obj : pages) {

						Page page = (Page) obj;
						// Null or empty text selects the picture-only template and image size.
						boolean hasText = page.getText() != null && page.getText().length() > 0;
						Dimension picDim = layout.getImageSize(hasText);
						
						int pageNum = curPage++;
						
						// Estimated block height. Example: page height 1000, margin 40 and a 479
						// block give counts of 35, 514 and 993; the third block would reach 1472,
						// so a break is written and the count goes 35, then 514.
						int height = 5 + pageMetrics.getTitleHeight() + pageMetrics.getLineHeight() + picDim.height + 24;
						// remainingHeight stays the full page height. When a block would overflow,
						// a page break is forced and the count restarts at margin - 5.
						if (pageHeight + height > remainingHeight) {
							xml += "<w:br w:type=\"page\"/>\n";
							pageHeight = pageMetrics.getMargin() - 5;
						}
						
						pageHeight += height;
						
						List parts = layout.getPageParts(page);
						// One part is a plain title; otherwise part 0 is the title, part 1 a
						// BufferedImage logo and an optional part 2 a second label. Labels are
						// numbered, as in "2. Title", only when there are several pages.
						if (parts.size() == 1) {
							String label = pages.size() > 1 ? pageNum + ". " + page.getTitle() : page.getTitle();
							xml += titleXml.replace("TITLE", escapeXml(label));
						} else {
							String label1 = pages.size() > 1 ? pageNum + ". " + parts.get(0).toString() : parts.get(0).toString();
							BufferedImage logoPic = (BufferedImage)parts.get(1);
							String label2 = parts.size() > 2 ? parts.get(2).toString() : "";
							
							// The logo goes in before its page, so on a first page with a logo the
							// logo gets media id 1 and the page image gets id 2.
							mediaList.add(logoPic);
							xml += 
								titleWithPicXml.
									replace("MEDIA_ID", String.valueOf(mediaList.size())).
									replace("TITLE_1", escapeXml(label1)).
									replace("PIC_WIDTH", pixelsToEmu(logoPic.getWidth(null) + (2 * imagePadding))).
									replace("PIC_HEIGHT", pixelsToEmu(logoPic.getHeight(null) + imagePaddingBottom)).
									replace("TITLE_2", escapeXml(label2));
						}
						
						String xmlTemplate = hasText ? picWithTextXml : picXml;
	
						// The Page itself is stored here and only rendered to PNG in the media
						// loop.
						mediaList.add(page);
						
						String text = "";
						
						if (hasText) {
							text = page.getText();
							// Escaped here rather than by escapeXml because the newlines must
							// become w:br elements after escaping, or their angle brackets would
							// be escaped too.
							text = text.replace("&", "&amp;");
							text = text.replace("<", "&lt;");
							text = text.replace(">", "&gt;");
							text = text.replace("\n", "<w:br/>");
						}
						
						// Order matters: PIC_WIDTH_WITH_TEXT_TWIPS is replaced before its prefix
						// PIC_WIDTH, and TEXT_WIDTH and TEXT_MARGIN before TEXT. The page text
						// goes in last, so placeholder words inside it stay as written. Example:
						// width 300 gives 4515 twips and 2857500 EMU.
						xml += 
							xmlTemplate.
								replace("MEDIA_ID", String.valueOf(mediaList.size())).
								replace("TEXT_WIDTH", pixelsToTwips(layout.getTextAreaWidth() + pageMetrics.getTextMargin())).
								replace("PAGE_MARGIN", pixelsToTwips(pageMetrics.getMargin())).
								replace("TEXT_MARGIN", pixelsToTwips(pageMetrics.getTextMargin())).
								replace("PIC_WIDTH_WITH_TEXT_TWIPS", pixelsToTwips(1 + picDim.width)).
								replace("PIC_WIDTH", pixelsToEmu(picDim.width)).
								replace("PIC_HEIGHT", pixelsToEmu(picDim.height)).
								replace("TEXT", text);
						
						xml += "\n";
					}
						
					doc = doc.replace("SOM_DOC_PAGES", xml);
					
						
					// The top margin is margin - 5, matching the start of the running page height;
					// margin 40 gives 525 twips on top and 600 on each other side.
					doc = doc.replace("SOM_DOC_PAGE_MARGINS", 
						"<w:pgMar w:top=\"PAGE_MARGIN_TOP\" w:right=\"PAGE_MARGIN_RIGHT\" w:bottom=\"PAGE_MARGIN_BOTTOM\" w:left=\"PAGE_MARGIN_LEFT\" w:header=\"0\" w:footer=\"0\" w:gutter=\"0\"/>".
							replace("PAGE_MARGIN_TOP", pixelsToTwips(pageMetrics.getMargin() - 5)).
							replace("PAGE_MARGIN_BOTTOM", pixelsToTwips(pageMetrics.getMargin())).
							replace("PAGE_MARGIN_LEFT", pixelsToTwips(pageMetrics.getMargin())).
							replace("PAGE_MARGIN_RIGHT", pixelsToTwips(pageMetrics.getMargin())));
					
					in = new ByteArrayInputStream(doc.getBytes("UTF-8"));
				}
				
				ZipEntry entry = new ZipEntry(shortName);
				docXOut.putNextEntry(entry);
				
				int len;
				while ((len = in.read(buffer)) != -1) {
					docXOut.write(buffer, 0, len);
				}
				
				docXOut.closeEntry();
				in.close();
			}
			
			progress.reportProgress(1);
			
			// Directory entry for the images; the next putNextEntry closes it.
			docXOut.putNextEntry(new ZipEntry("word/media/"));
			int mediaCount = 1;
			
			for (Object media : mediaList) {

				BufferedImage img;
				
				// Logos were added as BufferedImage; every other item is a Page.
				if (media instanceof Image) {
					BufferedImage src = (BufferedImage)media;
					
					// Padded white copy: a 100x40 logo becomes 120x40, drawn at x 10, matching the
					// PIC_WIDTH written for it.
					BufferedImage npic = new BufferedImage(src.getWidth() + 2 * imagePadding, src.getHeight() + imagePaddingBottom, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = npic.createGraphics();
					g.setColor(Color.WHITE);
					g.fillRect(0, 0, npic.getWidth(), npic.getHeight());
					g.drawImage(src, imagePadding, imagePaddingBottom, null);
					
					img = npic;
				} else {
					Page page = (Page)media;
					
					boolean hasText = page.getText() != null && page.getText().length() > 0;
					
					img = layout.renderPage(page, hasText, true);
				}
				

				String curMediaId = String.valueOf(mediaCount++);
				ZipEntry picEntry = new ZipEntry("word/media/image" + curMediaId + "." + "png");
				docXOut.putNextEntry(picEntry);
				
				// The encoder writes straight into the open ZIP entry and must finish before
				// closeEntry.
				PngEncoder pngEncoder = new PngEncoder(docXOut, "png");
				pngEncoder.write(img);
				pngEncoder.finish();

				docXOut.closeEntry();
				
				// mediaCount is already incremented, so four items report 50, 75, 99 and 99. An
				// empty list skips the loop, so there is no division by zero.
				progress.reportProgress(Math.min(99, (100*mediaCount) / mediaList.size()));
			}
	
			// Closing writes the ZIP directory and also closes the caller's stream.
			docXOut.close();
			
			progress.reportProgress(100);
			System.out.println(resources);
		} catch (Exception e) {
			// Any failure ends here, and the output may already hold part of a ZIP.
			throw new RuntimeException("Failed to get files for creating word doc", e);
		}
	}
	
	// Ampersand first so the entities produced after it are not escaped again.
	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// 9525 EMU per pixel at 96 dpi
	public static String pixelsToEmu(int value) {
		// Example: 10 px gives 95250 EMU.
		return String.valueOf(Math.round(9525f * value));
	}

	// 15 twips per pixel at 96 dpi
	public static String pixelsToTwips(int value) {
		// Example: 10 px gives 150 twips.
		return String.valueOf(Math.round(15f * value));
	}
}
