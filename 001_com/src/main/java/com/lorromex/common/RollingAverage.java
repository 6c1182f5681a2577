/*
 * Keeps a fixed-size ring of recent samples and averages the filled slots.
 */
package com.lorromex.common;

import java.util.Arrays;

public class RollingAverage
{
   float[] samples;
   int index = 0;

   public RollingAverage(int size) {
      samples = new float[size];
      // -1 marks an unfilled slot, so the average covers only samples added so far.
      Arrays.fill(samples, -1.0f);
   }
   
   public void add(float sample) {
      samples[index++] = sample;
      // Wraps to the start, so after size additions each new sample overwrites the oldest.
      if (index == samples.length) index = 0;
   }

   public float getAverage() {
      float total = 0.0f;
      int count = 0;
      for (float f : samples) {
         if (f != -1.0f) {
            total += f;
            count++;
         }
      }
      // With size 3 after adding 2 and 4, the result is (2+4)/2 = 3; with no samples it returns 0.
      return count != 0 ? total/count : 0.0f;
   }
}
