/*
 * Adapts a GifExporter to TimedValueSource; every time yields the exporter's source field, so the
 * time is ignored.
 */
package com.lorromex;

class FrameSourceAdapter implements TimedValueSource
{
  final GifExporter source;

  FrameSourceAdapter(GifExporter gifExporter)
  {
    source = gifExporter;
  }

  public FrameSource2 getFrame(long frameTimeMs)
  {
    return source.source;
  }

  @Override
  public Object valueAt(long time)
  {
    return getFrame(time);
  }

}
