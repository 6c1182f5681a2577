/*
 * Image provider backed by a map from path to image. A path that is not in the map yields null,
 * and a value that is not an Image fails the cast.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ImageProvider;

import java.awt.Image;
import java.util.Map;

class ImageMapLoader implements ImageProvider {
    public Image loadImage(String path) {
        return (Image) this.images.get(path);
    }

    ImageMapLoader(EditBody p, Map imageMap) {
        this.body = p;
        this.images = imageMap;
    }

    final EditBody body;
    final Map images;
}
