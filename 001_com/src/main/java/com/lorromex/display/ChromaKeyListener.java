package com.lorromex.display;

import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Reapplies the webcam chroma-key filter whenever an observed property changes.
 */
class ChromaKeyListener
  implements PropertyChangeListener
{
  ChromaKeyListener(AbstractWebCamOptionsUI abstractwebcamoptionsui)
  {
    options = abstractwebcamoptionsui;
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertychangeevent)
  {
    Color color = (Color)options.getModel().getValue("chromaKeyColor");
    // The filter is set only when chroma key is enabled and no chromaKeyColor is stored. Otherwise
    // the model's filter is left unchanged.
    if(options.getModel().getChromaKeyActive() && color == null)
    {
      ChromaKeyImageFilter chromakeyimagefilter = options.getChromaKeyFilter();
      options.getModel().applyFilter(chromakeyimagefilter);
    }
  }

  final AbstractWebCamOptionsUI options;
}
