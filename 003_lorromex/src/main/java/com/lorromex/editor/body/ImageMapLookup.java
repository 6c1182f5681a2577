/*
 * Image provider backed by a plain map: loadImage casts the value stored under a key to Image, and
 * getImageSize measures that same image through ImageDimensions.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.image.ImageDimensions;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Map;

class ImageMapLookup implements ImageProvider {
	@Override
	public Image loadImage(String key) {
		// A missing key yields null; a value of another type throws ClassCastException.
		return (Image) images.get(key);
	}

	@Override
	public Dimension getImageSize(String key) {
		return ImageDimensions.getImageSize(loadImage(key));
	}

    ImageMapLookup(EditBody body, Map map) {
        this.body = body;
        images = map;
    }

    final EditBody body;
    final Map images;
}
