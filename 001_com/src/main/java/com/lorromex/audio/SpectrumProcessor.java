package com.lorromex.audio;

import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.Supplier;

/**
 * Noise suppressor built as a streaming filter.
 */
public class SpectrumProcessor {

  float[] noiseFloor;
  int freqSmoothingBands;
  int attackDecayWindows;
  /**
   * inr, ini, bgMin and gs are indexed [window][bin]. Window 0 is the newest and there are 1025
   * bins for 2048-sample frames.
   */
  float[][] inr; float[][] ini;
  int ibuf; 
  FFT thisFFT;
  float bgMin[][];
  float gs[][];
  float in[];
  float W[];
  float o[];
  float ot[];
  float scratch[];
  float suppress,attackDecayFactor,NoiseThreshold;
  int WindowRads;
  int NWindows;


  ResultCallback sink; 
  int position;
  int total;

  public SpectrumProcessor(double sensitivityFactor, double dbValFromUI, double freqSmoothingHz, double attackDecayTimeSeconds,
                     double rate, float[] noiseProfile, ResultCallback sink) {
    this.sink = sink;

    // A bin is rate/2048 Hz wide: 200 Hz at 44100 gives 9 bins each side.
    freqSmoothingBands = (int) (freqSmoothingHz * 2048.0 / rate);
    // Hop size is 1024 samples: 0.15 s at 44100 gives 1+6 = 7 windows, never fewer than 1.
    attackDecayWindows = 1 + (int) (attackDecayTimeSeconds * rate / 1024.0);

    // dB to amplitude gain: -12 gives about 0.251. Gains are never lowered below this value.
    suppress = (float) Math.pow(10.0, sensitivityFactor/20.0);//Max. Noise Suppression gain
    // Applied once per window, so over attackDecayWindows steps the gain changes by
    // 10^(sensitivityFactor/10).
    attackDecayFactor = (float) Math.pow(10.0, sensitivityFactor/(10.0*attackDecayWindows));//Ratio that determines attack/decay of frequency tracking
    // Power ratio, because it is compared against squared magnitudes.
    NoiseThreshold = (float) Math.pow(10.0,dbValFromUI/10.0);//Noise Threshold
    double tn = 0.05f;
    // 0.05 s at 44100 gives 2 windows.
    WindowRads = (int) (tn * rate / 1024.0);//Number of windows used when determining noise
    if(WindowRads < 1) {
      WindowRads = 1;
    }

    // 7 attack/decay windows give 13.
    NWindows = 2 * attackDecayWindows - 1; //Number of past windows used in noise calculations
    if(NWindows < WindowRads) {
      NWindows = WindowRads;
    }

    // The noise floor is built before any process() call; noiseProfile must not be null.
    run(noiseProfile);
  }

  /**
   * Reads float[] buffers until null and emits 1024-sample blocks to sink. Always returns true.
   */
  public boolean process(Supplier source) {
    resetBuffers();
    float[] buf;
    while ((buf = (float[]) source.get()) != null) {
      total += buf.length;
      fill(buf.length, buf, false);
    }
    flush(false);
    return true;
  }

  /**
   * Builds the per-bin noise floor from the given noise sample.
   */
  private void run(float[] noiseProfile) {
    noiseFloor = new float[1025];
    resetBuffers();
    // total is the profile length, so flush(true) feeds silence until every profile sample has
    // been analysed.
    fill(total = noiseProfile.length, noiseProfile, true);
    flush(true);
    smoothOutNoiseProfile(noiseFloor);
  }

  /**
   * Box average over ±freqSmoothingBands, clipped at the ends. With 2 bands, bin 0 averages bins
   * 0..2. tmpBG keeps later bins from seeing already-smoothed values.
   */
  private void smoothOutNoiseProfile(float[] profile) {
    float[] tmpBG=new float[1025];

    for(int j=0;j<1025;j++) {
      int lobin=Math.max(0,j-freqSmoothingBands);
      int hibin=Math.min(1024,j+freqSmoothingBands);

      tmpBG[j]=0.0f;
      for(int i=lobin;i<=hibin;i++) {
        tmpBG[j]+=profile[i];
      }
      tmpBG[j]=tmpBG[j]/(float)(1+hibin-lobin);
    }
    System.arraycopy(tmpBG, 0, profile, 0, 1025);
  }

  /**
   * Called before both profiling and processing; all window state is reallocated, and only
   * noiseFloor survives.
   */
  private void resetBuffers() {
    bgMin = new float[NWindows][1025];
    gs = new float[NWindows][1025];
    inr = new float[NWindows][1025];
    ini = new float[NWindows][1025];
    thisFFT = new FFT(2048);
    ot = new float[2048];
    in = new float[2048];
    W = new float[2048];
    scratch = new float[2048];
    o = new float[2048];

    // Hann window definition
    for (int i = 0; i < 2048; i++) {
      // Periodic Hann (divides by 2048), whose copies at a 1024 hop sum to 1 for overlap-add.
      W[i] = (float) (0.5 - 0.5 * Math.cos((2.0 * Math.PI * i) / 2048.0));
    }

    for(int ii=0;ii<NWindows;ii++)
      for(int jj=0;jj<1025;jj++)
        gs[ii][jj]=suppress;//Initially assume noise reductions

    ibuf=0;
    total=0;

    // With 13 windows this starts at -12288, so the first 12 hops produce no output.
    position = -1024*(NWindows-1);//make sure no samples get output before the first spectral update
  }

  private void fill(int cnt, float[] buf, boolean bufferedOutput) {
    int idx = 0;
    // Input arriving once position has reached total is dropped.
    while(cnt!=0 && position < total) {
      int avail = 2048-ibuf;
      if(avail > cnt) {
        avail = cnt;
      }

      System.arraycopy(buf, idx, in, ibuf, avail);

      idx+=avail;
      cnt-=avail;
      ibuf+=avail;

      if(ibuf==2048) {//Perform Spectral Calculations once the buffer is full
        analyze();
        if (bufferedOutput) {
          updateFloorValues();
        }else {
          updateSpectrumAndChangeAudio();
        }
        rotateWindows();
        // 50% overlap: the second half starts the next frame.
        for (int i = 0; i < 1024; i++) {//shift input back by half a window
          in[i] = in[i + 1024];
        }

        ibuf = 1024;
      }
    }
  }

  /**
   * Fills the newest window: complex bin j sits at bitReverse[j] in the FFT output. DC and Nyquist
   * are real and come from ot[0] and ot[1].
   */
  private void analyze() {
    System.arraycopy(in, 0, ot, 0, 2048);
    thisFFT.forwardTransform(ot);

    for (int j = 1; j < 1024; j++) {
      inr[0][j] = ot[thisFFT.bitReverse[j]];
      ini[0][j] = ot[thisFFT.bitReverse[j] + 1];
      bgMin[0][j] = inr[0][j] * inr[0][j] + ini[0][j] * ini[0][j];
      gs[0][j]=suppress;
    }

    //Special Cases
    inr[0][0]=ot[0];
    inr[0][1024]=ot[1];
    bgMin[0][0]=ot[0]*ot[0];//DC Bin
    bgMin[0][1024]=ot[1]*ot[1];//Nyquist bin
    gs[0][0]=suppress;
    gs[0][1024]=suppress;
  }

  // The oldest window's arrays are reused for the newest window.
  private void rotateWindows() {
    // Rotates references instead of copying; slot 0 is overwritten by the next analyze().
    int last = NWindows - 1;
    float[] lastBgMin = bgMin[last];
    float[] lastGs = gs[last];
    float[] lastInr = inr[last];
    float[] lastIni = ini[last];
    for (int i = last; i >= 1; i--) {
      bgMin[i] = bgMin[i - 1];
      gs[i] = gs[i - 1];
      inr[i] = inr[i - 1];
      ini[i] = ini[i - 1];
    }
    bgMin[0] = lastBgMin;
    gs[0] = lastGs;
    inr[0] = lastInr;
    ini[0] = lastIni;
  }

  /**
   * Zero padding pushes the delayed tail out until position reaches total.
   */
  private void flush(boolean bufferedOutput) {
    float[] silence = new float[1024];
    while (position < total) {
      fill(1024, silence, bufferedOutput);
    }
  }

  private void updateFloorValues() {
    // Takes the minimum power over the oldest WindowRads windows. The floor only ever rises to the
    // largest such minimum.
    int winStart = NWindows - WindowRads;
    int winEnd = NWindows;
    for (int j=0;j<1025;j++) {
      //Find smallest power over the last windows
      float minNoise=bgMin[winStart][j];
      for (int i=winStart+1;i<winEnd;i++) {
        if (bgMin[i][j] < minNoise) {
          minNoise = bgMin[i][j];
        }
      }

      if (minNoise > noiseFloor[j]) {
        noiseFloor[j] = minNoise;
      }
    }
    // Advancing position lets flush(true) terminate.
    position += 1024;
  }

  private void updateSpectrumAndChangeAudio() {
    // Judges the middle window, so gains can spread to both newer and older windows before output.
    int curframe = NWindows/2;
    int winStart = curframe - WindowRads/2;
    int winEnd = winStart + WindowRads;

    for (int j=0;j<1025;j++) {
      float minNoise=bgMin[winStart][j];
      for (int i=winStart+1;i<winEnd;i++) {
        if (bgMin[i][j] < minNoise) {
          minNoise = bgMin[i][j];
        }
      }

      // bins clearly above the noise floor pass unchanged
      if (minNoise > NoiseThreshold * noiseFloor[j] && gs[curframe][j] < 1.0) {
        gs[curframe][j] = 1.0f;
      }
    }

    //Spread the gain to neighbouring windows at the attack/decay rate
    for (int j=0;j<1025;j++) {
      // Higher x is older. Each window is kept at least neighbour times attackDecayFactor and
      // never below suppress.
      for (int x=curframe+1;x<NWindows;x++) {
        if(gs[x][j] < gs[x-1][j]*attackDecayFactor){
          gs[x][j]=gs[x-1][j]*attackDecayFactor;
        }
        if(gs[x][j]<suppress)
          gs[x][j]=suppress;
      }
      for (int x=curframe-1;x>=0;x--) {
        if(gs[x][j] < gs[x+1][j]*attackDecayFactor) {
          gs[x][j]=gs[x+1][j]*attackDecayFactor;
        }
        if(gs[x][j]<suppress)
          gs[x][j]=suppress;
      }
    }

    // Output uses the oldest window, which has received spreading from every newer one.
    int last = NWindows-1;
    smoothOutNoiseProfile(gs[last]);
    for (int j = 0; j < 1024; j++) {
      ot[j*2] = inr[last][j] * gs[last][j];
      ot[j*2+1] = ini[last][j] * gs[last][j];
    }

    // Nyquist Bin
    ot[1] = inr[last][1024] * gs[last][1024];

    thisFFT.inverseTransform(ot);

    //Add windowed output of inverse FFT to output (previous carry over added in)
    for(int j=0;j<1024;j++) {
      // Windowing is applied only after the inverse transform; o accumulates the overlap-add.
      o[j*2] += ot[thisFFT.bitReverse[j]] * W[j*2];
      o[j*2+1] += ot[thisFFT.bitReverse[j]+1] * W[j*2+1];
    }

    // o is reused and shifted right after this call.
    if(position>=0) {
      sink.onResult(new Pair(o, 1024));
    }
    position += 1024;

    //Carry over last iteration to next (for overlap/add)
    for(int j=0;j<1024;j++) {
      // Second half becomes the overlap for the next frame.
      o[j]=o[j+1024];
      o[j+1024]=0.0f;
    }
  }
}
