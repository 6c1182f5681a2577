/*
 * Reacts to any property change of the webcam options model by reapplying the chroma key filter.
 */
package com.lorromex.display;

import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChromaKeyListener
  implements PropertyChangeListener
{
  ChromaKeyListener(AbstractWebCamOptionsUI abstractWebCamOptionsUI)
  {
    options = abstractWebCamOptionsUI;
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent)
  {
    Color color = (Color)options.getModel().getValue("chromaKeyColor");
    // The filter is applied only while chroma keying is active and no "chromaKeyColor" is set; in
    // any other case the change is ignored.
    if(options.getModel().getChromaKeyActive() && color == null)
    {
      ChromaKeyImageFilter chromaKeyImageFilter = options.getChromaKeyFilter();
      options.getModel().applyFilter(chromaKeyImageFilter);
    }
  }

  final AbstractWebCamOptionsUI options;
}
