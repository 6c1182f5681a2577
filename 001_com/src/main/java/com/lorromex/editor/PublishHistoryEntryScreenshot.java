package com.lorromex.editor;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.AppTmpDir.SubDir;
import com.lorromex.common.FileUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.StoredImage;
import com.lorromex.common.TmpDir;
import com.lorromex.common.UploadVendor;
import com.lorromex.display.LineBorderSpec;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.tray.information.Screenshot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A screenshot's history entry. Images are cached in the Screenshots temp subdirectory with a
 * "-phes" suffix. The latch is transient, so it is null after deserialization, and getThumbnail
 * then skips waiting.
 */
public class PublishHistoryEntryScreenshot implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** Local timestamp of the screengrab */
	private final Date date;
	
	/** ID of the screenshot. Not unique, e.g. might have associated multiple entries if published to different destinations. */
	private final String iD;

	/** Display name of the screenshot. Might appear in multiple entries if published to different destinations.  */
	private final String name;
	
	/** Enumerated optional upload vendor ID to the destination associated with this screenshot */
	private final int uploadVendorOrdinal;
	
	/** Optional URL of an upload of this screenshot */
	private final String uploadUrl;


// Saved thumbnail and popup images
	private static ExecutorService executor;
	/**
	 * Declared above the static initializer, so dir is set when that block runs at class load.
	 */
	private static Path dir = AppTmpDir.getSubDirPath(SubDir.Screenshots);
	private static TmpDir tmpDir = AppTmpDir.getSubDirTmpDir(SubDir.Screenshots);
	
	enum Params {
		thumbnailImage,
		popupImage,
	}
	
	transient CountDownLatch latch;

	// Strip the legacy "ss-" prefix from cached image files
	static { 
		// Runs once at class load. A move onto an existing name fails and is logged, and the
		// prefixed file stays.
		for (Path f: (java.util.List<Path>) FileUtils.listFilesByGlob("ss-*", dir)) {
			Path nf = Paths.get(f.getParent().toString(), f.getFileName().toString().substring("ss-".length()));
			try {
				Files.move(f, nf);
			} catch (IOException e) {
				Logger3.logError(e, "Failed to remove prefix from \"%s\"", f);
			}
		}
	}

	public PublishHistoryEntryScreenshot(Date dateParam, String id, String name, BufferedImage image, UploadVendor vendor, String uploadUrl) {
		// Passes no Screenshot and idle false, so the given image is processed synchronously.
		this(null, false, dateParam, id, name, image, vendor, uploadUrl);
	}
	public PublishHistoryEntryScreenshot(
			Screenshot screenshot,
			boolean idle,
			Date now, 
			String id,
			String name,
			BufferedImage image,
			UploadVendor vendor,
			String uploadUrl) {
		
		this.date = now;
		this.iD = id;
		this.name = name;
		// vendor must be non-null. Only the ordinal is serialized, so reordering UploadVendor
		// constants changes which vendor stored entries map to.
		this.uploadVendorOrdinal = vendor.ordinal();
		this.uploadUrl = uploadUrl;
		
		if (null == executor) {
			executor = Executors.newFixedThreadPool(1);
		}
		// When idle is true the image argument is ignored, and the background task works from the
		// Screenshot instead.
		if (idle) {
			this.latch = new CountDownLatch(1);
			executor.submit(new ScreenshotEntryTask(this, screenshot));
		} else {
			this.latch = new CountDownLatch(0); // to make getThumbnail in loadThumbnail work
			this.saveThumbnail(image);
			this.savePopup(image);
		}
	}

	// Getter methods
	public Date getDate() {
		return (this.date);
	}
	public long getTime() {
		return (this.date.getTime());
	}
	public String getId() {
		return (this.iD);
	}
	public String getName() {
		return (this.name);
	}
	public UploadVendor getUploadVendor() {
		// Throws if the stored ordinal is beyond the current number of UploadVendor constants.
		return (UploadVendor.values()[this.uploadVendorOrdinal]);
	}
	public String getUploadUrl() {
		return (this.uploadUrl);
	}


	// Equality is based only on the ID of this screenshot and the URL of any upload of this to a destination
	@Override
	public boolean equals(Object other) {
		// Two entries are equal when their ids match and both upload URLs are null or both are
		// equal. A null URL never equals a non-null one.
		if (this == other) {
			return (true);
		}

		if (!(other instanceof PublishHistoryEntryScreenshot)) {
			return (false);
		}

		PublishHistoryEntryScreenshot that = (PublishHistoryEntryScreenshot)other;
		
		if (!this.iD.equals(that.iD)) {
			return (false);
		}
		
		if (null == this.uploadUrl && null == that.uploadUrl) {
			return (true);
		}
		if (null != this.uploadUrl && null != that.uploadUrl) {
			return (this.uploadUrl.equals(that.uploadUrl));
		}

		return (false);
	}

	@Override
	public int hashCode() {
		return (31 * this.iD.hashCode() + (null == this.uploadUrl ? 0 : this.uploadUrl.hashCode()));
	}

	private String getThumbnailFileName() {
		// For time 42 and id "abc" this gives "42-abc-phes-ti". The path form appends ".jpg".
		return String.format("%d-%s%s%s", this.getTime(), this.getId(), "-phes", "-ti");
	}
	
	private Path getThumbnailPath() {
		return dir.resolve(String.format("%d-%s%s%s%s", this.getTime(), this.getId(), "-phes", "-ti", ".jpg"));
	}
	
	private String getPopupFileName() {
		return String.format("%d-%s%s%s", this.getTime(), this.getId(), "-phes", "-pi");
	}
	
	private Path getPopupPath() {
		return dir.resolve(String.format("%d-%s%s%s%s", this.getTime(), this.getId(), "-phes", "-pi", ".jpg"));
	}

	final void saveThumbnail(BufferedImage screenshot) {
		this.makeThumbnail(screenshot);
	}
	
	private void writeThumbnail(BufferedImage thumbnail) {
		ImageUtils.writeJpegLogged(getThumbnailPath(), thumbnail);
	}
	
	final void savePopup(BufferedImage screenshot) {
		this.writePopup(this.makePopup(screenshot));
	}
	
	private void writePopup(BufferedImage popup) {
		ImageUtils.writeJpegLogged(getPopupPath(), popup);
	}

	private BufferedImage makeThumbnail(BufferedImage image) {
		TrayDisplayProperties config = TrayDisplayProperties.getInstance();
		Dimension size = config.getSizeOr("tray.ui.trayScreenshotActionLabel.thumbnail", new Dimension(110, 62));
		LineBorderSpec border = config.getLineBorder("tray.ui.trayScreenshotActionLabel.thumbnail", new LineBorderSpec());
		return this.loadThumbnail(image, size, 2, border.getThickness(), border.getColor());
	}
	
	public BufferedImage getThumbnail(Dimension size, int background, int borderThickness, Color borderColor) {
		return this.loadThumbnail(null, size, background, borderThickness, borderColor);
	}
	
	/**
	 * A null argSourceImage means a caller-requested thumbnail, so this first waits on the latch.
	 * An interrupt is logged and the method continues. Pending StateStore data is flushed to the
	 * JPEG and removed before reading. The source is chosen from, in order: the given image, the
	 * cached file, the screenshot reloaded by iD, and finally the configured default.
	 */
	private BufferedImage loadThumbnail(BufferedImage argSourceImage, Dimension size, int background, int borderThickness, Color borderColor) {
		BufferedImage sourceImage = argSourceImage;
		if (null == argSourceImage && null != latch) {
			try {
				latch.await();
			} catch (InterruptedException e) {
				Logger3.logError(e, "Failed to wait for asynchronous thumbnail image file creation.");
			}
		}
		// If thumbnail image creation is still uncompleted ...
		if (StateStore.exists(tmpDir, this.getThumbnailFileName())) {
			// Create the full-size thumbnail image
			StateStore store = new StateStore(tmpDir, this.getThumbnailFileName());
			this.writeThumbnail(((StoredImage)store.get(Params.thumbnailImage)).toBufferedImage());
			StateStore.remove(tmpDir, this.getThumbnailFileName());
		}
		// Load the full-size thumbnail image
		BufferedImage image = ImageUtils.readImage(this.getThumbnailPath());
		// If no source image was given ...
		if (null == sourceImage) {
			sourceImage = image;
		}
		// If there is still no source image ...
		if (null == sourceImage) {
			// Load the source image from the screenshot
			sourceImage = new Screenshot(this.iD).getImage();
		}
		boolean isSourceImageFile = false;
		if (null == sourceImage) {
			// Use the default thumbnail image
			sourceImage = TrayDisplayProperties
					.getInstance()
					.getImageOr("tray.ui.trayScreenshotActionLabel", "defaultThumbnailImage",
							new BufferedImage(110 - (2 * borderThickness), 62 - (2 * borderThickness), BufferedImage.TYPE_INT_ARGB));
			// The default image is always rescaled and written, even if it already fits.
			isSourceImageFile = true;
		}
		// For example, a 110x62 size with a border of 2 gives a 106x58 image area.
		int targetImageWidth = size.width - (2 * borderThickness);
		int targetImageHeight = size.height - (2 * borderThickness);
		// If the source image does not fit into the target space ...
		if (isSourceImageFile || !ImageUtils.isAlreadyFit(sourceImage, targetImageWidth, targetImageHeight)) {
			// Scale the image to fit in the target space
			BufferedImage resizedImage 
				= ImageUtils.scaleToFit(sourceImage, targetImageWidth, targetImageHeight, background);
			// Save the resized image as the full-size thumbnail image
			image = resizedImage;
			this.writeThumbnail(resizedImage);
		} else if (image != sourceImage) {
			// Save the fitting source image as the full-size thumbnail image
			image = sourceImage;
			this.writeThumbnail(sourceImage);
		}
		// Add borders to the full-size thumbnail image
		BufferedImage thumbnailImage 
			= ImageUtils.addBorder(image, size.width, size.height, background, borderThickness, borderColor);
		return thumbnailImage;
	}
	
	private BufferedImage makePopup(BufferedImage image) {
		TrayDisplayProperties config = TrayDisplayProperties.getInstance();
		// default popup image size:
		Dimension size = config.getSizeOr("tray.ui.variable.actionLabels.popupImage", new Dimension(400, 225));
		return ImageUtils.scaleToFit(image, size.width, size.height, 16);
	}
	
	/**
	 * Flushes any pending StateStore popup to disk first. If no file exists, the default image is
	 * returned and is not written.
	 */
	public BufferedImage getPopupImage() {
		// If popup image creation is still uncompleted ...
		if (StateStore.exists(tmpDir, this.getPopupFileName())) {
			// Create the popup image
			StateStore store = new StateStore(tmpDir, this.getPopupFileName());
			this.writePopup(((StoredImage)store.get(Params.popupImage)).toBufferedImage());
			StateStore.remove(tmpDir, this.getPopupFileName());
		}
		// Load the popup image
		BufferedImage popupImage = ImageUtils.readImage(this.getPopupPath());
		if (null == popupImage) {
			popupImage = TrayDisplayProperties
					.getInstance()
					.getImageOr("tray.ui.trayScreenshotActionLabel", "defaultPopupImage", new BufferedImage(400, 225, BufferedImage.TYPE_INT_ARGB));
		}
		return popupImage;
	}

	@Override
	public String toString() {
		return String.format("timestamp %d iD %s name %s uploadVendor %s uploadUrl %s", this.date.getTime(), this.iD, this.name, this.getUploadVendor().getName(), this.uploadUrl);
	}

}
