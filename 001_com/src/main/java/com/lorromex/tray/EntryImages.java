package com.lorromex.tray;

import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.PublishedShotInfo;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/** The popup images of the tray's list entries, by key "TIME:NAME" of the entry. */
class EntryImages implements TrayImageProvider {
	final boolean videos;

	EntryImages(boolean videos) {
		this.videos = videos;
	}

	public Dimension resolveDimension(String name, Dimension sized) {
		return sized;
	}

	public BufferedImage loadImage(String name) {
		String[] parts = name.split(":", 2);
		long time = Long.parseLong(parts[0]);
		return videos ? new PublishedShotInfo(time, parts[1]).getPopupImage() : new LocalShotInfo(time, parts[1]).getPopupImage();
	}

	/** The size part of an image spec "WIDTHxHEIGHT:TIME:NAME". */
	static Dimension sizeOf(String spec) {
		String[] size = spec.split(":", 2)[0].split("x");
		return new Dimension(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
	}
}
