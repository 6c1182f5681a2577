package com.lorromex.common;

public class PcmConverter
{
   public static float[] toFloats(byte[] pcms) {
      return toFloatsInto(pcms, pcms.length, null);
   }
   
   // converts 16-bit little-endian samples to floats, reusing the given array when its size fits
   public static float[] toFloatsInto(byte[] pcms, int length, float[] into) {
      // An odd trailing byte cannot form a whole sample, so it is dropped.
      if (length % 2 != 0) --length;
      float[] floats = into != null && into.length == length / 2 ? into : new float[length/2];
      int j = 0;
      for (int i = 0; i < length; i+=2) {
         // The high byte keeps its sign and the low byte is masked to unsigned. Bytes 0x00,0x80
         // give -32768, which is -1.0. Bytes 0xFF,0x7F give 32767, which is about 0.99997.
         floats[j] = ((pcms[i+1] << 8) | (pcms[i] & 0xff))*(1.0F/32768.0F);
         ++j;
      }
      return floats;
   }

   // converts floats to 16-bit little-endian samples, reusing the given array when its size fits
   public static byte[] toBytes(float[] floats, int length, byte[] pcms) {
      // length is a sample count, and the output is length*2 bytes.
      byte[] bytes = pcms != null && pcms.length == length*2 ? pcms : new byte[length*2];
      int j = 0;
      for (int i = 0; i < length; ++i) {
         int i16 = clampToShort(floats[i]*32768.0f);
         bytes[j+1] = (byte) (i16 >> 8);
         bytes[j] = (byte) (i16 & 0xff);
         j+=2;
      }
      return bytes;
   }
   
   // clamps to the 16-bit range and rounds half away from zero
   private static int clampToShort(float f) {
      // For example, 1.0f*32768 = 32768 clamps to 32767, and -0.66 rounds to -1.
      if (f >= Short.MAX_VALUE) return Short.MAX_VALUE;
      if (f <= Short.MIN_VALUE) return Short.MIN_VALUE;
      return f < 0 ? (int)(f-0.5f) : (int)(f+0.5f);
   }
}
