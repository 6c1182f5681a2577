/*
 * Screenshot body with two modes chosen by the editor state. In the shot state, it clears any
 * earlier selection, overlays and resize, then shows the full screenshot in a canvas where the
 * user drags out an area; refresh saves that selection to the session. In the other state, it
 * crops and resizes the saved image, starts a worker thread on it, and shows a publish page whose
 * size options and layout task come from buildPublishHtml. Uploads reuse the last link when the
 * image bytes match.
 */
package com.lorromex.editor.body;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.PlatformInfo;
import com.lorromex.common.PropertyStore;
import com.lorromex.common.ScreenShotSession;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.SomImageUpload;
import com.lorromex.editor.gui.EditorPanel;
import com.lorromex.editor.gui.HtmlView;
import com.lorromex.modify.ModSelectedOverlayImg;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JPanel;

public class ShotBody extends BaseBody {
   
	/**
	 * Replaced on each buildPublishHtml call and queued after the publish view is built; it
	 * carries the current resize width and height ratio.
	 */
	Runnable layoutTask;
	JPanel bodyPanel;
	ScreenShotSession shotData;
	HtmlView htmlView;
	EditorPanel editorPanel;
	/**
	 * When true, refresh and finishShot skip saving the session.
	 */
	boolean finished;
	private Thread workerThread;
	private Dimension imageSize;
	private ComponentListener resizeListener;

	/**
	 * Area chosen in the full screenshot, in image pixels; null means the whole image.
	 */
	Rectangle selection;
	
	public void showPanel(JPanel bodyPanel) {
		this.bodyPanel = bodyPanel;
		// A stored screenshot id reopens that session; otherwise a new session is created.
		String saved = settings.getValue("screenshot", "id");
		if (saved != null)
			shotData = new ScreenShotSession(saved);
		else
			shotData = new ScreenShotSession();
		
		BufferedImage origImg = shotData.getScreenShot();
		selection = shotData.getArea();
		// Image size follows the selection when there is one. For example, a 300x200 area of a
		// 1920x1080 shot gives 300x200.
		if (selection != null)
			imageSize = selection.getSize();
		else
			imageSize = new Dimension(origImg.getWidth(), origImg.getHeight());

		// Shot state resets the session, so the area is picked again from scratch.
		if (settings.getState() == EditorDisplayProperties.State.shot) {
			shotData.setReady(false);
			shotData.getStore().remove(ModSelectedOverlayImg.StateValue.overlays);
			shotData.setResize((Dimension)null);
			selection = null;

			// View in which the user drags out the area of the shot
			final ShotCanvas c = new ShotCanvas(this) {
				{ selectedDim = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F); }

				{
					SelectionMouseHandler handler = new SelectionMouseHandler(this);
					addMouseListener(handler);
					addMouseMotionListener(handler);
					setDecorator(new ShotSelectionPainter(this));
				}

				// Selection translated into view coordinates
				final Rectangle getScaledSelection() {
					Rectangle rectangle = new Rectangle();
					// Each value is scaled, and x and y are then shifted by the view offset. For
					// example, x 100 at scale 0.5 with offset 20 lands at 70.
					rectangle.x = (int)(ShotBody.this.selection.x * m_scale);
					rectangle.y = (int)(ShotBody.this.selection.y * m_scale);
					rectangle.width = (int)(ShotBody.this.selection.width * m_scale);
					rectangle.height = (int)(ShotBody.this.selection.height * m_scale);
					rectangle.x += m_scaleX;
					rectangle.y += m_scaleY;
					return rectangle;
				}
			};
			if (PlatformInfo.needsWorkaround()) {
				c.applyWorkaround();
			}
			JPanel p = new JPanel(new BorderLayout(0,0));
			p.add(c, BorderLayout.CENTER);
			p.setBackground(Color.GRAY.darker());
			bodyPanel.setLayout(new BorderLayout(0,0));
			bodyPanel.add(p, BorderLayout.CENTER);
			bodyPanel.validate();
			c.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			p.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			// The first display is queued; later resizes of the panel or the canvas show the image
			// again through the two listeners set below.
			EventQueue.invokeLater(new ShowImageTask(this, c, origImg));
			// Kept in a field so refresh can remove it from the panel.
			bodyPanel.addComponentListener(resizeListener = new ContainerResizeListener(this, c, bodyPanel, origImg));
			c.setResizeListener(new ShowImageOnResizeListener(this, c, origImg));
		}
		else {
			shotData.setReady(true);
		
			// Crop original image based on selection
			BufferedImage imageData = cropAndResize(origImg);
			// Listeners get the selection size, not the resized size.
			Editor.notifyEvent("shotReady", String.valueOf(imageSize.width), String.valueOf(imageSize.height));
			
			editorPanel = new EditorPanel();
			final PropertyStore store = shotData.getStore();
			workerThread = ThreadUtils.startThread("ShotEditorThread", new ShotEditorThread(this, store, imageData));
			// buildPublishHtml also sets layoutTask, so it must run before layoutTask is queued
			// below.
			htmlView = new HtmlView(buildPublishHtml(null), new ScreenshotAction(this, store, imageData));
			EditorController.registerStateHandler("screenshot", new PublishMessageListener(this));
			editorPanel.getContentPanel().setLayout(new BorderLayout(0,0));
			editorPanel.getContentPanel().add(htmlView.getComponent(), BorderLayout.CENTER);

			EventQueue.invokeLater(layoutTask);

			bodyPanel.setLayout(new BorderLayout(0,0));
			// Add our editor panel here
			bodyPanel.add(editorPanel.getRoot(), BorderLayout.CENTER);
		
			bodyPanel.validate();
		}
		
		
	}


	/** Shows the page without its notice again a few seconds after a notice was shown. */
	final Runnable clearStatus = new ClearNoticeTask(this);

	/** A share, copy or save went through: the uploaded image and its link are kept for next time. */
	final void onShareComplete() {
		shotData.save();
	}

	/**
	 * Hides the editor controls while the busy notice is up; hideWorking undoes both steps in
	 * reverse order.
	 */
	final void showWorking() {
		editorPanel.getControls().setVisible(false);
		Editor.showBusy("<b>Working...</b>");
	}
	final void hideWorking() {
		Editor.hideBusy();
		editorPanel.getControls().setVisible(true);
	}


	/**
	 * Returns the link for the image. When the last uploaded image has a link and the same bytes
	 * as this one, that link is reused. Otherwise the image is uploaded, and the new link and the
	 * image are stored on the session for the next call.
	 */
	String getImageId(BufferedImage imageData) {
		BufferedImage sImg = shotData.getLastImage();
		String imageId = shotData.getLastImageUrl();
		
		String imgSrc;
		if (sImg != null && imageId != null &&
				Arrays.equals(ImageUtils.toBytes(imageData), ImageUtils.toBytes(sImg))) {
			imgSrc = imageId;
		}
		else {
			
			SomImageUpload f = new SomImageUpload();
			imgSrc = f.uploadImage(imageData);
			shotData.setLastImageUrl(imgSrc);
			shotData.setLastImage(imageData);
		}
		return imgSrc;
	}
	/**
	 * Saves the session unless finished, then leaves the editor.
	 */
	final void finishShot() {
		if (!finished)
			shotData.save();
		Editor.exitEditor();
	}

	@Override
	public void refresh() {
		if (workerThread != null)
			workerThread.interrupt();
		if (!finished) {
			shotData.setArea(selection);
			shotData.save();
		}
		bodyPanel.removeComponentListener(resizeListener);
	}
	
	/**
	 * Crops to the selection, or to the whole image when there is none, then resamples to the
	 * session's resize size only when its width differs. For example, a 400x300 crop with resize
	 * 200x150 is scaled, while with resize 400x300 it is kept.
	 */
	private BufferedImage cropAndResize(BufferedImage imageData) {
		Rectangle s = selection;
		if (s == null)
			s = new Rectangle(imageData.getWidth(), imageData.getHeight());
		BufferedImage finalImage = ImageUtils.crop(imageData, s.x, s.y, s.width, s.height);
	
		// Resize selected image
		Dimension d = shotData.getResize();
		if (d != null) {
			if (d.width != s.width)
				finalImage = ImageUtils.copyImage(new com.mortennobel.imagescaling.ResampleOp(d.width, d.height).filter(finalImage, null));
		}
		
		return finalImage;
	}
	
	/**
	 * Builds the publish page with a notice and a list of size options. The first option is the
	 * full size; the rest step down by 50 from the full width rounded down to a multiple of 50,
	 * ending above 100, each with a height from the ratio. The option equal to the resize width,
	 * or the full width when there is no resize, is marked selected.
	 */
	String buildPublishHtml(String status) {
		Dimension resizeDim = shotData.getResize();
		if (resizeDim == null)
			resizeDim = imageSize; 
		int resizeWidth = resizeDim.width;
		float heightRatio = this.imageSize.height*1.0f / this.imageSize.width*1.0f;
		
		String options = "";
		int value = imageSize.width;
		options += String.format("<OPTION value=\"%d\" %s>&nbsp;&nbsp;&nbsp;&nbsp;%d x %d&nbsp;&nbsp;&nbsp;&nbsp;</OPTION>",
			value, ((imageSize.width == resizeDim.width) ? "selected=true" : ""), value, imageSize.height);
		// For example, width 430 and height 215 give 430x215, then 400x200, 350x175, 300x150,
		// 250x125, 200x100 and 150x75.
		for (int i = imageSize.width/50*50; i > 100; i -= 50) {	
			value = i;
			options += String.format("<OPTION value=\"%d\" %s>&nbsp;&nbsp;&nbsp;&nbsp;%d x %d&nbsp;&nbsp;&nbsp;&nbsp;</OPTION>",
					value, ((i == resizeDim.width) ? "selected=true" : ""), value, (int)(value*heightRatio));
		}
		
		String html = settings.getText("shot.publish", "html");
		// A null status gives an empty notice; otherwise the status fills NOTICE in the notice
		// template.
		String noticeHtml = (status == null ? "" : settings.getTemplate("shot.notice", "html", Collections.singletonMap("NOTICE", status)));
		// Rebuilt here so each page built has a task with its own width and ratio.
		layoutTask = new ResizeOptionsTask(this, resizeWidth, heightRatio);
		return html.replace("NOTICE", noticeHtml).replace("RESIZE_OPTIONS", options);		
	}
}
