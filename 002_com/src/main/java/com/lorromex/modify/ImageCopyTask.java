/*
 * Wraps one image so that running the task passes it to ImageSaver.save; the owner is stored
 * alongside it.
 */
package com.lorromex.modify;

import com.lorromex.common.ImageSaver;

import java.awt.Image;

class ImageCopyTask implements Runnable {
    final Image image;
    final Object owner;

    
    ImageCopyTask(Object owner, Image image) {
      this.owner = owner;
	    this.image = image;
    }
    
    @Override
    public void run() {
      ImageSaver.save(image);
    }
  }
