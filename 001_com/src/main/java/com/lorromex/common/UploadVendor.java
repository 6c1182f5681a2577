/*
 * Lists upload destinations, each pairing a display name with a logo image file name.
 * NOT_AN_UPLOAD stands for no upload and carries a placeholder instead of an image name.
 */
package com.lorromex.common;

public enum UploadVendor {
	NOT_AN_UPLOAD("Not_An_Upload", "no_logo_file"),
	SCREENCAST_O_MATIC("Screencast-O-Matic", "tray_ui_upload_vendor_logo_screencast_o_matic.png"),
	VIMEO("Vimeo", "tray_ui_upload_vendor_logo_vimeo.png"),
	GOOGLE_DRIVE("Google Drive", "tray_ui_upload_vendor_logo_google_drive.png"),
	DROPBOX("Dropbox", "tray_ui_upload_vendor_logo_dropbox.png"),
	YOUTUBE("Youtube", "tray_ui_upload_vendor_logo_youtube.png");

	private String vendorName;
	private String vendorLogoFile;

	private UploadVendor(String vendorName, String vendorLogoFile) {
		this.vendorName = vendorName;
		this.vendorLogoFile = vendorLogoFile;
	}

	/**
	 * Returns the display name, not the constant's name().
	 */
	public String getName() {
		return this.vendorName;
	}

	public String getLogoFile() {
		return this.vendorLogoFile;
	}
}
