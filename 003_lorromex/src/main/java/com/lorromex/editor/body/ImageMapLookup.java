package com.lorromex.editor.body;

import com.lorromex.common.ImageProvider;

import java.awt.Image;
import java.util.Map;

class ImageMapLookup implements ImageProvider {
	@Override
	public Image getImage(String key) {
		// Unknown keys give null. Every value in the map must be an Image, or the cast throws.
		return (Image) images.get(key);
	}

    ImageMapLookup(EditBody body, Map map) {
        this.body = body;
        images = map;
    }

    final EditBody body;
    final Map images;
}
