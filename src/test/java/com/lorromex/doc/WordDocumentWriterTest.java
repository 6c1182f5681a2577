package com.lorromex.doc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.TimedImage;
import com.lorromex.TimedValueSource;
import com.lorromex.common.TestSession;
import com.lorromex.doc.word.WordDocumentWriter;
import com.lorromex.editor.EditorDisplayProperties;

/** A step document of two steps written as .docx: its parts are well-formed XML holding the steps' titles and pictures. */
class WordDocumentWriterTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void twoStepsAreWrittenWithTheirTextAndPictures() throws Exception {
		PageLayout layout = new PageLayout();
		PageRenderer[] renderer = new PageRenderer[1];
		TimedValueSource frames = new TimedValueSource() {
			@Override
			public Object valueAt(long time) {
				return new StaticImageSource(renderer[0], new TimedImage(TestSession.image(320, 240, time < 500 ? Color.ORANGE : Color.CYAN), time));
			}
		};
		renderer[0] = new DocumentSettings(new Dimension(320, 240), layout, frames, frames);
		List<Page> pages = new ArrayList<>();
		for (String title : new String[] { "Open the menu", "Click <Save>" }) {
			Page page = new Page();
			page.setTitle(title);
			page.setPosMS(pages.size() * 1000);
			pages.add(page);
		}
		ByteArrayOutputStream docx = new ByteArrayOutputStream();
		new WordDocumentWriter(new EditorDisplayProperties(), layout, renderer[0], progress -> { }).writeDocx(docx, pages);

		Map<String, byte[]> parts = new HashMap<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(docx.toByteArray()))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				parts.put(e.getName(), zip.readAllBytes());
		}
		for (Map.Entry<String, byte[]> part : parts.entrySet())
			if (part.getKey().endsWith(".xml") || part.getKey().endsWith(".rels"))
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(part.getValue()));
		String document = new String(parts.get("word/document.xml"), StandardCharsets.UTF_8);
		assertTrue(document.contains(">1. Open the menu<") && document.contains(">2. Click &lt;Save&gt;<"), document);
		assertTrue(document.contains("r:embed=\"image1\"") && document.contains("r:embed=\"image2\""), document);
		assertTrue(new String(parts.get("word/_rels/document.xml.rels"), StandardCharsets.UTF_8).contains("Target=\"media/image2.png\""));
		BufferedImage second = ImageIO.read(new ByteArrayInputStream(parts.get("word/media/image2.png")));
		assertEquals(Color.CYAN, new Color(second.getRGB(second.getWidth() / 2, second.getHeight() / 2)), "the second step's picture");
	}
}
