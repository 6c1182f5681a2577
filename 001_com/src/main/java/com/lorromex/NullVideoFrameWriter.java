/*
 * Writer whose writeFrame and finish do nothing and which starts no encoder thread.
 */
package com.lorromex;

final class NullVideoFrameWriter extends FileVideoFrameWriter
{

  NullVideoFrameWriter()
  {
    super();
  }

  @Override
  public void writeFrame(byte[] data)
  {
    
  }

  @Override
  public void finish()
  {
    
  }
   
}
