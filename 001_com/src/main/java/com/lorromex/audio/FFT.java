/*
 * Runs an in-place FFT on n real floats, treated as n/2 complex points stored as interleaved real
 * and imaginary parts. The constructor fills the bit-reversal and twiddle tables once, and both
 * transforms reuse them. forwardTransform puts DC in slot 0 and Nyquist in slot 1, with the other
 * bins in bit-reversed order, read through bitReverse[j]. inverseTransform takes a spectrum in
 * natural order and returns samples, again in bit-reversed order.
 */
package com.lorromex.audio;

public class FFT {
  /**
   * Number of complex points, half the real length; the tables only form a permutation when this
   * is a power of two.
   */
  int size;
  float[] twiddle;
  int[] bitReverse;
  
  public FFT(int n) {
    size = n / 2;
    twiddle = new float[size * 2];
    bitReverse = new int[size];
    int i,j; // index variables
    
    // precompute bit reversal values
    for(j=0; j<size; j++) {
      bitReverse[j] = 0;
      
      for(i=size/2; i>0; i>>=1) {
        // Builds each offset one bit at a time, from the top bit down; for size 4 the table is {0,
        // 4, 2, 6}, which is twice the bit-reversed index, so each entry points straight at a real
        // slot.
        bitReverse[j] = (bitReverse[j] >> 1) + ((j&i) != 0 ? size : 0);
      }
    }
    
    // precompute twiddle values
    for(i=0; i<size; i++) {
      // Twiddles are stored at bit-reversed positions so that each butterfly stage can read them
      // in order, one sine/cosine pair per block.
      twiddle[bitReverse[i]] = (float)-Math.sin((2*Math.PI*i) / (2*size));
      twiddle[bitReverse[i]+1] = (float)-Math.cos((2*Math.PI*i) / (2*size));
    }
  }
  
  void forwardTransform(float a[]) {
    int p, q, i, j, k, end; // index variables
    float tmpReal, tmpImag; // temporaries for complex math
    float cosine, sine; // precomputed twiddle factor
    
    //Danielson-Lanczos lemma
    for(i=size/2; i>0; i>>=1) {
      for(p=0, q=i*2, k=0; p<size*2; p=q, q+=i*2, k+=2) {
        sine = twiddle[k];
        cosine = twiddle[k+1];
        
        for(end=q; p<end; ) {
          tmpReal = a[q]*cosine + a[q+1]*sine;
          tmpImag = a[q]*sine - a[q+1]*cosine;
          
          a[q] = a[p] + tmpReal;
          // a[q] already holds a[p]+t, so subtracting 2t leaves a[p]-t without a second temporary.
          a[p++] = a[q++] - 2 * tmpReal;
          a[q] = a[p] - tmpImag;
          a[p++] = a[q++] + 2 * tmpImag;
        }
      }
    }
    
    // combine mirrored bins into the spectrum of the real input
    for (i = 1, j = size - 1; i < j; i++, j--) {
      cosine = twiddle[bitReverse[i]];
      sine = twiddle[bitReverse[i] + 1];
      
      float e,f,g,h;
      
      e = a[bitReverse[i]] - a[bitReverse[j]];
      f = e + 2 * a[bitReverse[j]];
      g = a[bitReverse[i] + 1] - a[bitReverse[j] + 1];
      h = g + 2 * a[bitReverse[j] + 1];
      
      tmpReal = cosine * e - sine * h;
      tmpImag = sine * e + cosine * h;
      
      a[bitReverse[i]] = 0.5f * (f + tmpReal);
      a[bitReverse[j]] = a[bitReverse[i]] - tmpReal;
      a[bitReverse[i] + 1] = 0.5f * (g + tmpImag);
      a[bitReverse[j] + 1] = a[bitReverse[i] + 1] - g;
    }
    // When the loop ends, i equals j at size/2, the bin that is its own mirror; only its imaginary
    // part is negated.
    a[bitReverse[i]+1] = -a[bitReverse[i]+1];
    
    // special points: 0 and n
    tmpReal = a[0];
    a[0] += a[1];
    a[1] = tmpReal - a[1];
  }
  
  
  void inverseTransform(float a[]) {
    int i, j, k, end; // index variables
    int p,q;
    float tmpReal, tmpImag; // temporaries
    float cosine, sine; // precomputed twiddle factor
    
    // separate mirrored bins before the complex transform
    for(i=2, j=size*2 - 2; i<j; i+=2, j-=2) {
      cosine = twiddle[bitReverse[i/2]];
      sine = twiddle[bitReverse[i/2]+1];
      
      float e, f, g, h;
      e = a[i] - a[j];
      f = e + 2 * a[j];
      g = a[i + 1] - a[j + 1];
      h = g + 2 * a[j + 1];
      
      tmpReal = cosine * e + sine * h;
      tmpImag = sine * e - cosine * h;
      
      a[i] = (f + tmpReal) * 0.5f;
      a[j] = a[i] - tmpReal;
      a[i+1] = (g - tmpImag) * 0.5f;
      a[j+1] = a[i+1] - g;
    }
    a[i+1] = -a[i+1];
    
    // recompose points 1 and size
    tmpReal = (a[0] + a[1]) * 0.5f;
    tmpImag = (a[0] - a[1]) * 0.5f;
    a[0] = tmpReal;
    a[1] = tmpImag;
    
    // and recurse FFT
    for (i = size/2; i > 0; i >>= 1) {
      for(p=0, q=i*2, k=0; p<size*2; p=q, q+=i*2) {
        sine = twiddle[k++];
        cosine = twiddle[k++];
        
        for(end=q; p < end; ) {
          tmpReal = a[q] * cosine - a[q+1] * sine;
          tmpImag = a[q] * sine + a[q+1] * cosine;
          // Every butterfly halves its outputs, so over log2(size) stages the result is scaled by
          // 1/size.
          a[q] = (a[p] + tmpReal) * 0.5f;
          a[p++] = a[q++] - tmpReal;
          a[q] = (a[p] + tmpImag) * 0.5f;
          a[p++] = a[q++] - tmpImag;
        }
      }
    }
  }
}
