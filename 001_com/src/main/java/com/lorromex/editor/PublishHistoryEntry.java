package com.lorromex.editor;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.AppTmpDir.SubDir;
import com.lorromex.common.DateUtils;
import com.lorromex.common.FileUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.StoredImage;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TmpDir;
import com.lorromex.common.UploadVendor;
import com.lorromex.display.LineBorderSpec;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A publish record that survives serialization. Its thumbnail and popup images are cached as JPEG
 * files in the Videos temp subdirectory, named from the entry's time and id. The latch is
 * transient, so it is null after deserialization, and loadThumbnail then skips waiting.
 */
public class PublishHistoryEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Date published
	 */
	private Date date;
	
	/**
	 * ID of published video
	 */
	private String id;
	
	/**
	 * Type of publish action: somUpload, vimeoUpload, etc.
	 */
	private String type;
	
	/**
	 * Title of publish action
	 */
	private String title;
	
	/**
	 * Target URL of successful publish action or destination directory of local save
	 */
	private String target;
	
	/**
	 * Duration of published video
	 */
	private long duration;
	
	/**
	 * Size of published video
	 */
	private long size;
	
	/**
	 * Account name (if any) of publish action
	 */
	private String account;
	
	/**
	 * Location directory of publish action
	 */
	private String locationDir;

	/**
	 * If target was a directory, this field describes the full directory path.
	 */
	private String folder;
	
	public PublishHistoryEntry(Date date, LocationObject obj, String type, String title, String target, long duration, long size, String account) {
		this(false, date, obj, type, title, target, duration, size, account);
	}
	
	/**
	 * obj and obj.getLocation() must be non-null. Only a Recording gets images. For any other
	 * LocationObject the latch stays null and no files are written here. When idle is true, image
	 * creation is handed to the background task; otherwise the images are built and written before
	 * the constructor returns.
	 */
	public PublishHistoryEntry(boolean idle, Date date, LocationObject obj, String type, String title, String target, long duration, long size, String account) {
		this.date = date;
		this.id = obj.getId();
		this.type = type;
		this.title = title;
		this.target = target;
		this.duration = duration;
		this.size = size;
		this.account = account;
		this.locationDir = obj.getLocation().getTrial();
		// A pool of one thread runs the submitted image tasks one at a time, in the order they
		// were submitted.
		if (null == executor) {
			executor = Executors.newFixedThreadPool(1);
		}
		if (obj instanceof Recording) {
			Recording rec = (Recording) obj;
			if (idle) {
				// getThumbnail blocks on this latch until its count reaches zero.
				this.latch = new CountDownLatch(1);
				executor.submit(new HistoryEntryImageTask(this, rec));
			} else {
				this.latch = new CountDownLatch(0); // to make getThumbnail in loadThumbnail work
				BufferedImage image = rec.getFullImage();
				saveThumbnail(image);
				savePopup(image);
			}
		}
	}
	
	/**
	 * An entry for a recording known only by its id. locationDir stays null when the id maps to the
	 * app's temp folder and is that folder otherwise; no images are made, so the latch stays null.
	 */
	public PublishHistoryEntry(Date date, String id, String type, String title, String target, long duration, long size, String account) {
		this.date = date;
		this.id = id;
		this.type = type;
		this.title = title;
		this.target = target;
		this.duration = duration;
		this.size = size;
		this.account = account;
		TmpDir dir = TmpDir.lookup(id);
		if (!dir.equals(com.lorromex.common.AppDirs.getAppTmpDir())) {
			this.locationDir = dir.getDirectory().getPath();
		}
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}
	
	public Date getDate() {
		return date;
	}
	
	public long getTime() {
		return this.date.getTime();
	}
	
	public String getId() {
		return id;
	}
	
	public String getLocationDir() {
		return locationDir;
	}
	
	public String getType() {
		return type;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDisplayTitle() {
	    return title;
	}
	
	public String getEscapedTitle(boolean isGuiDisplayOnly) {
		String t = getTitle();
		if (isGuiDisplayOnly) {
			t = this.escapeHtml(t);
		}
		return t;
	}
	
	public String getTarget() {
		return target;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public long getSize() {
		return size;
	}
	
	public String getAccount() {
		return account;
	}
	
	public String getFolder() {
		return folder;
	}

	public String getTimeLabel() {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(this.date);
	}
	
	public String getDateLabel() {
		String label = "";
		Date now = new Date();
		if (DateUtils.isToday(this.date)) {
			label = TimeFormatter.getTodayLabel() + " " + this.getTimeLabel();
		} else if (DateUtils.isYesterday(this.date)) {
			label = TimeFormatter.getYesterdayLabel() + " " + this.getTimeLabel();
		} else if (new SimpleDateFormat("yyyy").format(now).equals(new SimpleDateFormat("yyyy").format(this.date))) {
			label = new SimpleDateFormat("MMM dd").format(this.date) + " - " + this.getTimeLabel();
		} else {
			label = new SimpleDateFormat("MMM dd yyyy").format(this.date) + " - " + this.getTimeLabel();
		}
		return label;
	}
	
	public String renderHtml(EditorDisplayProperties displayProperties, int titleLineLength, int targetLineLength) {
		PublishHistoryStatusService.Status status = PublishHistoryStatusService.getStatus(this);
		String template = displayProperties.getText("publish-history-entry", this.getType() + "." + status + ".html");
		String targetUrlTemplate = displayProperties.resolveValue("publish-history-entry", this.getType() + ".targeturl", "TARGET", FormUtils.toParamMap("TARGET", this.getTarget()));
		SharingPanelBuilder spb = new SharingPanelBuilder(displayProperties, this.getType(), this.getTitle(), targetUrlTemplate);
		// Order matters in the pattern: TITLE_BROKEN_FOR_STRIKE must be listed before TITLE_BROKEN,
		// and both before TITLE, because the shorter token is a prefix of the longer ones.
		// TARGET_BROKEN must come before TARGET for the same reason. All tokens are replaced in
		// one pass, so inserted values are not scanned again. The title goes to breakLines
		// unescaped because breakLines escapes the angle brackets itself.
		Map<String, String> values = new HashMap<String, String>();
		values.put("TITLE_BROKEN_FOR_STRIKE", breakLines(getTitle(), titleLineLength, false));
		values.put("TITLE_BROKEN", breakLines(getTitle(), titleLineLength, true));
		values.put("TITLE", escapeHtml(getTitle()));
		values.put("TARGET_BROKEN", breakLines(escapeHtml(getTarget()), targetLineLength, true));
		values.put("TARGET", escapeHtml(getTarget()));
		values.put("ACCOUNT", getAccount() != null ? getAccount() : "");
		values.put("FOLDER", getFolder() != null ? getFolder() : "N/A");
		values.put("SHARE_UPLOAD_LINKS", spb.buildHistoryHtml());
		Matcher m = Pattern.compile("TITLE_BROKEN_FOR_STRIKE|TITLE_BROKEN|TITLE|TARGET_BROKEN|TARGET|ACCOUNT|FOLDER|SHARE_UPLOAD_LINKS").matcher(template);
		StringBuffer buf = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(buf, Matcher.quoteReplacement(values.get(m.group())));
		}
		m.appendTail(buf);
		return buf.toString();
	}
	
	/**
	 * Escapes '<' and '>' and inserts "<br>" whenever the running count is a positive multiple of
	 * length, so length must be positive. With wrapWordBoundary, the count restarts at a space,
	 * newline or tab. For example, length 3 and "abcdefg" gives "abcd<br>efg<br>": the first line
	 * holds length+1 characters, and a trailing break can appear.
	 */
	private String breakLines(String value, int length, boolean wrapWordBoundary) {
		StringBuilder buf = new StringBuilder();
		int lineCharCount = 0;
		for (int i=0; i<value.length(); i++) {
			char c = value.charAt(i);
			if (wrapWordBoundary) {
				if (c==' ' || c=='\n' || c=='\t') {
					lineCharCount = 0;
				}
			}
			if (c=='>') {
				buf.append("&gt;");
			} else if (c=='<') {
				buf.append("&lt;");
			} else {
				buf.append(c);
			}
			if (lineCharCount>0 && lineCharCount % length == 0) {
				buf.append("<br>");
			}
			lineCharCount++;
		}
		return buf.toString();
	}
	
	/**
	 * Escapes only the angle brackets; '&' and quotes pass through unchanged.
	 */
	private String escapeHtml(String str) {
		return str.replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PublishHistoryEntry)) return false;

		PublishHistoryEntry that = (PublishHistoryEntry) o;

		if (!this.id.equals(that.id)) return false;
		if (!this.target.equals(that.target)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = this.id.hashCode();
		result = 31 * result + this.target.hashCode();
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("PublishHistoryEntry{");
		sb.append("date=").append(this.date);
		sb.append(", id='").append(this.id).append('\'');
		sb.append(", type='").append(this.type).append('\'');
		sb.append(", title='").append(this.title).append('\'');
		sb.append(", target='").append(this.target).append('\'');
		sb.append(", duration=").append(this.duration);
		sb.append(", size=").append(this.size);
		sb.append(", account='").append(this.account).append('\'');
		sb.append(", folder='").append(this.folder).append('\'');
		sb.append('}');
		return sb.toString();
	}

	// Maps the stored publish action type to its upload vendor
	public UploadVendor getUploadVendor() {
		// Publish types not listed in the switch stay NOT_AN_UPLOAD.
		UploadVendor out = UploadVendor.NOT_AN_UPLOAD;
		PublishType publishType = PublishType.fromActionType(this.type);
		
		switch (publishType) {
		case somUpload:
			out = UploadVendor.SCREENCAST_O_MATIC;
			break;
		case ytUpload:
			out = UploadVendor.YOUTUBE;
			break;
		case vimeoUpload:
			out = UploadVendor.VIMEO;
			break;
		case gdocsUpload:
			out = UploadVendor.GOOGLE_DRIVE;
			break;
		case dropboxUpload:
			out = UploadVendor.DROPBOX;
		}
		
		return (out);
	}

	public String getTargetUrl()
	{
		return (this.target);
	}

	// This is all thumbnail and popup functionality
	private static ExecutorService executor;
	/**
	 * These static fields are declared above the static initializer at the bottom, so dir is
	 * already set when that block runs at class load.
	 */
	private static Path dir = AppTmpDir.getSubDirPath(SubDir.Videos);
	private static TmpDir tmpDir = AppTmpDir.getSubDirTmpDir(SubDir.Videos);
	
	transient CountDownLatch latch;

	private String getFileKey() {
		// For time 42 and id "abc" this gives "42-abc". Thumbnail and popup files append "-phe-ti"
		// or "-phe-pi", plus ".jpg" for the image path.
		return String.format("%d-%s", this.getTime(), this.getId());
	}
	
	private String getThumbnailFileName() {
		return String.format("%s%s%s", this.getFileKey(), "-phe", "-ti");
	}
	
	private Path getThumbnailPath() {
		return dir.resolve(String.format("%s%s%s%s", this.getFileKey(), "-phe", "-ti", ".jpg"));
	}
	
	private String getPopupFileName() {
		return String.format("%s%s%s", this.getFileKey(), "-phe", "-pi");
	}
	
	private Path getPopupPath() {
		return dir.resolve(String.format("%s%s%s%s", this.getFileKey(), "-phe", "-pi", ".jpg"));
	}

	void saveThumbnail(BufferedImage screenshot) {
		this.makeThumbnail(screenshot);
	}
	
	private void writeThumbnail(BufferedImage thumbnail) {
		ImageUtils.writeJpegLogged(getThumbnailPath(), thumbnail);
	}
	
	void savePopup(BufferedImage screenshot) {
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
	 * A null argSourceImage means a caller-requested thumbnail, so this first waits for any
	 * pending background creation. An interrupt is logged and the method continues. A pending
	 * StateStore entry is flushed to the JPEG and removed before the file is read. The source is
	 * chosen from, in order: the given image, the cached file, the recording's full image, and
	 * finally the configured default.
	 */
	private BufferedImage loadThumbnail(BufferedImage argSourceImage, Dimension size, int background, int borderThickness, Color borderColor) {
		BufferedImage sourceImage = argSourceImage;
		BufferedImage fullSizeImage = null;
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
			// Load the source image from the recording
			Recording rec = Recording.getIdFile(this.id);
			if (null != rec) {
				fullSizeImage = rec.getFullImage();
			}
			sourceImage = fullSizeImage;
		}
		boolean isSourceImageFile = false;
		if (null == sourceImage) {
			// Use the default thumbnail image
			sourceImage = TrayDisplayProperties
					.getInstance()
					.getImageOr("tray.ui.trayVideoActionLabel", "defaultThumbnailImage",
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
		} else {
			// A source that already fits is the full-size thumbnail image itself.
			image = sourceImage;
		}
		// Add borders to the full-size thumbnail image
		BufferedImage thumbnailImage 
			= ImageUtils.addBorder(image, size.width, size.height, background, borderThickness, borderColor);
		return thumbnailImage;
	}
	
	private BufferedImage makePopup(BufferedImage image) {
		TrayDisplayProperties config = TrayDisplayProperties.getInstance();
		Dimension size = config.getSizeOr("tray.ui.variable.actionLabels.popupImage", new Dimension(400, 225));// default popup image size
		return ImageUtils.scaleToFit(image, size.width, size.height, 16);
	}
	
	/**
	 * A pending StateStore entry is flushed to the JPEG and removed before reading. If no file
	 * exists, the default image is returned and is not written to disk.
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
					.getImageOr("tray.ui.trayVideoActionLabel", "defaultPopupImage",
									new BufferedImage(400, 225, BufferedImage.TYPE_INT_ARGB));
		}
		return popupImage;
	}

	public static void deleteMatchingFiles(String id) {
		// Deletes every file whose name contains id anywhere, so an id that is a substring of
		// another id matches that id's files too.
		FileUtils.deleteFilesByGlob(String.format("*%s*", id), dir);
	}
	
	enum Params {
		thumbnailImage,
		popupImage,
	}

	static { // strip the legacy "vr-" prefix from cached image files
		for (Path f: (java.util.List<Path>) FileUtils.listFilesByGlob("vr-*", dir)) {
			Path nf = Paths.get(f.getParent().toString(), f.getFileName().toString().substring("vr-".length()));
			try {
				Files.move(f, nf);
			} catch (IOException e) {
				Logger3.logError(e, "Failed to remove prefix from \"%s\"", f);
			}
		}
	}

}
