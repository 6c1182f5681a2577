package com.lorromex.common;

/**
 * Neural network color quantizer that builds a 256 color palette from
 * packed 3-byte pixel data.
 */
class ColorQuantizer {
    /**
     * learn sets this to 30 + (samplingFactor - 1) / 3, so a factor of 10 gives 33.
     */
    protected int alpha; // decrement factor for the learning rate
    /**
     * Three bytes per pixel, read as b, g, r. pixelCount is a byte length, since learn divides it
     * by 3.
     */
    protected byte[] pixels;
    protected int pixelCount;
    /**
     * Only every samplingFactor-th pixel is learned; the factor is forced to 1 below
     * MIN_PICTURE_BYTES.
     */
    protected int samplingFactor; // 1..30

    // four primes near 500 - assume no image has a length so large that it is
    // divisible by all four primes
    protected final static int PRIME_1 = 499;
    protected final static int PRIME_2 = 491;
    protected final static int PRIME_3 = 487;
    protected final static int PRIME_4 = 503;
    /**
     * 3 * 503 = 1509 bytes; smaller inputs are walked pixel by pixel.
     */
    protected final static int MIN_PICTURE_BYTES = (3 * PRIME_4);
    protected final static int MAX_NETSIZE = 256; // maximum number of colors
    protected final static int NUM_COLOR_CHANNELS = 3;
    // color channels used internally
    protected final static int NUM_CHANNELS_INTERNAL = 4;
    /**
     * Colors are scaled by 16 while learning (255 becomes 4080); unbias shifts them back.
     */
    protected final static int NETWORK_BIAS_SHIFT = 4; // bias for colors
    protected final static int RADIUS_BIAS_SHIFT = 6;
    protected final static int RADIUS_BIAS = (1 << RADIUS_BIAS_SHIFT);
    /**
     * (256 >> 3) * 64 = 2048, so INITIAL_RADIUS is 32.
     */
    protected final static int INITIAL_RADIUS_BIASED = (MAX_NETSIZE >> 3) * RADIUS_BIAS;
    protected final static int INITIAL_RADIUS = (INITIAL_RADIUS_BIASED >> RADIUS_BIAS_SHIFT);

    // for 256 cols, radius starts at 32.0 biased by 6 bits and decreases by a
    // factor of 1/30 each cycle
    protected final static int INITIAL_RADIUS_FACTOR = 30;
    // learning rate, biased by 10 bits
    protected final static int INITIAL_ALPHA = (1 << 10);
    protected final static int INITIAL_RAD_BIAS_SHIFT = 8;
    /**
     * INITIAL_RADIUS_RAD = 1024 * 256 = 262144, matching the scale of radPower entries.
     */
    protected final static int INITIAL_RAD_BIAS = (1 << INITIAL_RAD_BIAS_SHIFT);
    // divisor when moving neighbouring neurons
    protected final static int INITIAL_RADIUS_RAD = INITIAL_ALPHA * INITIAL_RAD_BIAS;
    // reduce frequency
    protected final static int INITIAL_BETAFREQ_SHIFT = 10;
    // frequency gain and bias penalty for the winning neuron
    protected final static int BETA = 64;
    /**
     * 64 << GAMMA_SHIFT, i.e. BETA scaled by 1024.
     */
    protected final static int BETA_GAMMA = 65536;
    protected final static int GAMMA_SHIFT = 10;
    // shift applied to the bias before comparing it with a distance
    protected final static int BIAS_DIST_SHIFT = 12;
    // net array
    protected int[][] network;
    // color table in network format
    protected int[] netIndex = new int[256];
    protected int[] bias = new int[MAX_NETSIZE];
    protected int[] freq = new int[MAX_NETSIZE];
    /**
     * 32 slots; alterNeighbour reads indices up to rad - 1, so the radius must never exceed 32.
     */
    protected int[] radPower = new int[INITIAL_RADIUS];

    /**
     * Creates a new ColorQuantizer to quantize the given image using the
     * samplingFactor param as a speed/quality tradeoff.
     *
     * @param pixels
     *            image to quantize.
     * @param pixelCount
     *            length of the image array that should be quantized.
     * @param samplingFactor
     *            speed/quality tradeoff (1..30, but 8-10 works well).
     */
    public ColorQuantizer(byte[] pixels, int pixelCount, int samplingFactor) {

        this.pixels = pixels;
        this.pixelCount = pixelCount;
        this.samplingFactor = samplingFactor;

        // initialize network in red-green-blue order.
        this.network = new int[MAX_NETSIZE][];

        for (int i = 0; i < MAX_NETSIZE; i++) {

            network[i] = new int[NUM_CHANNELS_INTERNAL];
            int[] colorSlot = network[i];

            // Neurons start on the gray diagonal: i = 128 gives (128 << 12) / 256 = 2048, which is
            // 128 scaled by 16.
            colorSlot[2] = colorSlot[1] = colorSlot[0] = (i << (NETWORK_BIAS_SHIFT + 8)) / MAX_NETSIZE;
            freq[i] = MAX_NETSIZE; // 1 / MAX_NETSIZE
            bias[i] = 0;
        }
    }

    /**
     * Returns a color map built from the color table.
     *
     * @return the color map.
     */
    public byte[] colorMap() {

        // 768 bytes, three per entry in b, g, r order. Entry i comes from the neuron whose slot 3
        // is i, which holds only after unbias.
        byte[] colorMap = new byte[3 * MAX_NETSIZE];
        int[] indexMap = new int[MAX_NETSIZE];

        for (int i = 0; i < MAX_NETSIZE; i++) {
            // Slot 3 keeps the pre-sort neuron number, so this inverts the buildIndex sort.
            indexMap[network[i][3]] = i;
        }

        for (int i = 0, k = 0; i < MAX_NETSIZE; i++) {
            // this assumes the image has once actually been quantized
            // ensuing
            // ArrayOutOfBounds exceptions if you try to do it one after
            // the other
            // without requantizing.
            int j = indexMap[i];
            colorMap[k++] = (byte) network[j][0];
            colorMap[k++] = (byte) network[j][1];
            colorMap[k++] = (byte) network[j][2];
        }

        return colorMap;
    }

    /**
     * Sorts the network by green value and builds netIndex for lookups.
     */
    public void buildIndex() {

        // Selection sort on green (slot 1). netIndex[g] then holds about the middle of the neurons
        // with green g. Requires unbiased values so green fits 0..255.
        int startPos = 0;
        int startVal = 0;

        int i, j, smallPos, smallVal;
        int[] p;
        int[] q;
        int temp;

        for (i = 0; i < MAX_NETSIZE; i++) {
            p = network[i];
            smallPos = i;
            smallVal = p[1]; // index on g

            // find smallest in i..MAX_NETSIZE-1
            for (j = i + 1; j < MAX_NETSIZE; j++) {

                q = network[j];
                if (q[1] < smallVal) {
                    smallPos = j;
                    smallVal = q[1]; // index on g
                }
            }

            q = network[smallPos];

            // swap p (i) and q (smallPos) entries
            if (i != smallPos) {
                temp = q[0];
                q[0] = p[0];
                p[0] = temp;

                temp = q[1];
                q[1] = p[1];
                p[1] = temp;

                temp = q[2];
                q[2] = p[2];
                p[2] = temp;

                temp = q[3];
                q[3] = p[3];
                p[3] = temp;
            }

            // smallVal entry is now in position i

            if (smallVal != startPos) {

                // Midpoint of the previous green run; greens with no neuron point to i.
                netIndex[startPos] = (startVal + i) >> 1;

                for (j = startPos + 1; j < smallVal; j++) {
                    netIndex[j] = i;
                }

                startPos = smallVal;
                startVal = i;
            }
        }

        // Greens above the last neuron's value all map to the final entry.
        netIndex[startPos] = (startVal + MAX_NETSIZE - 1) >> 1;

        for (j = startPos + 1; j < 256; j++) {
            netIndex[j] = MAX_NETSIZE - 1;
        }
    }

    /**
     * Main Learning Loop
     */
    public void learn() {

        // Must run before unbias, since it works on scaled values.
        int pos = 0;
        int immutablePixelCount = pixelCount;

        if (pixelCount < MIN_PICTURE_BYTES) {
            samplingFactor = 1;
        }

        alpha = 30 + ((samplingFactor - 1) / 3);

        byte[] p;
        p = pixels;
        int step = 0;
        pos = 0;
        // Example: 300,000 bytes at factor 10 gives 10,000 samples, and delta 100 means 100 decay
        // steps.
        int n = pixelCount / (NUM_COLOR_CHANNELS * samplingFactor);
        int delta = n / 100;
        int learningRate = INITIAL_ALPHA;
        int b, g, r, j;
        int biasRadius = INITIAL_RADIUS_BIASED;
        int rad2;
        int radiusBiasShiftEnd = biasRadius >> RADIUS_BIAS_SHIFT;
        int i = 0;

        // decrease radius factor
        if (radiusBiasShiftEnd <= 1) {
            radiusBiasShiftEnd = 0;
        }

        for (j = 0; j < radiusBiasShiftEnd; j++) {
            rad2 = radiusBiasShiftEnd * radiusBiasShiftEnd;
            // radPower[j] = rate * 256 * (r² - j²) / r²; at r = 32, j = 1 gives 1024 * 255 =
            // 261120.
            radPower[j] = learningRate * ((rad2 - j * j) * INITIAL_RAD_BIAS / rad2);
        }

        // A stride of 3 times a prime that does not divide pixelCount spreads samples across the
        // image instead of cycling. If 499, 491 and 487 all divide it, 503 is used.
        if (pixelCount < MIN_PICTURE_BYTES) {
            step = 3;
        } else if ((pixelCount % PRIME_1) != 0) {
            step = NUM_COLOR_CHANNELS * PRIME_1;
        } else {

            if ((pixelCount % PRIME_2) != 0) {
                step = NUM_COLOR_CHANNELS * PRIME_2;
            } else {

                if ((pixelCount % PRIME_3) != 0) {
                    step = NUM_COLOR_CHANNELS * PRIME_3;
                } else {
                    step = NUM_COLOR_CHANNELS * PRIME_4;
                }
            }
        }

        int alpha2;
        i = 0;

        while (i < n) {
            b = (p[pos + 0] & 0xFF) << NETWORK_BIAS_SHIFT;
            g = (p[pos + 1] & 0xFF) << NETWORK_BIAS_SHIFT;
            r = (p[pos + 2] & 0xFF) << NETWORK_BIAS_SHIFT;
            j = contest(b, g, r);

            alterSingle(learningRate, j, b, g, r);

            if (radiusBiasShiftEnd != 0) // use radius
            {
                alterNeighbour(radiusBiasShiftEnd, j, b, g, r); // alter neighbours
            }

            pos += step;
            // Wrapping keeps pos below pixelCount; pos + 2 stays in range only if pixelCount is a
            // multiple of 3.
            if (pos >= immutablePixelCount) {
                pos -= pixelCount;
            }

            i++;

            // Fewer than 100 samples gives delta 0; forcing 1 avoids dividing by zero and decays
            // every sample.
            if (delta == 0) {
                delta = 1;
            }

            if (i % delta == 0) {
                // First decay: the rate goes from 1024 to 990, and the radius from 2048 to 1980
                // (30 neurons).
                learningRate -= learningRate / alpha;
                biasRadius -= biasRadius / INITIAL_RADIUS_FACTOR;
                radiusBiasShiftEnd = biasRadius >> RADIUS_BIAS_SHIFT;

                // A radius of 1 or less means no neighbours are moved.
                if (radiusBiasShiftEnd <= 1) {
                    radiusBiasShiftEnd = 0;
                }

                for (j = 0; j < radiusBiasShiftEnd; j++) {
                    alpha2 = radiusBiasShiftEnd * radiusBiasShiftEnd;
                    radPower[j] = learningRate * ((alpha2 - j * j) * INITIAL_RAD_BIAS / alpha2);
                }
            }
        }
    }

    /**
     * Search for BGR values 0..255 (after net is unbiased) and return colour
     * index
     */
    public int findNearest(int b, int g, int r) {

        // Expects unbiased 0..255 input after buildIndex. Returns the pre-sort neuron number,
        // which is the colorMap entry. Since any distance is at most 765, some neuron is always
        // found. Each direction stops once the green gap alone reaches the best distance.
        int i, dist, a, bestd;
        int[] p;
        int best;

        bestd = 1000; // biggest possible dist is 256*3
        best = -1;
        i = netIndex[g]; // index on g
        int j = i - 1; // start at netIndex[g] and work outwards

        while ((i < MAX_NETSIZE) || (j >= 0)) {
            if (i < MAX_NETSIZE) {
                p = network[i];
                dist = p[1] - g; // inx key

                if (dist >= bestd) {
                    i = MAX_NETSIZE; // stop iter
                } else {
                    i++;

                    if (dist < 0) {
                        dist = -dist;
                    }

                    a = p[0] - b;
                    if (a < 0) {
                        a = -a;
                    }

                    dist += a;

                    // Red is added only while the partial sum can still win.
                    if (dist < bestd) {
                        a = p[2] - r;

                        if (a < 0) {
                            a = -a;
                        }

                        dist += a;

                        if (dist < bestd) {
                            bestd = dist;
                            best = p[3];
                        }
                    }
                }
            }

            if (j >= 0) {
                p = network[j];
                dist = g - p[1]; // inx key - reverse dif

                if (dist >= bestd) {
                    j = -1; // stop iter
                } else {
                    j--;
                    if (dist < 0) {
                        dist = -dist;
                    }

                    a = p[0] - b;
                    if (a < 0) {
                        a = -a;
                    }

                    dist += a;

                    if (dist < bestd) {
                        a = p[2] - r;

                        if (a < 0) {
                            a = -a;
                        }

                        dist += a;

                        if (dist < bestd) {
                            bestd = dist;
                            best = p[3];
                        }
                    }
                }
            }
        }

        return (best);
    }

    /**
     * Learns the color palette of the pixels and returns it.
     *
     * @return the color map.
     */
    public byte[] quantize() {

        // Learn color palette
        learn();
        // Order matters: unbias restores 0..255 and records slot 3, which buildIndex and colorMap
        // rely on.
        unbias();

        // build netIndex for faster lookups
        buildIndex();

        // return color map
        return colorMap();
    }

    /**
     * Unbiases network to give byte values 0..255 and record position i to
     * prepare for sort.
     */
    public void unbias() {

        // Shifts colors back to bytes and numbers each neuron before the sort.
        for (int i = 0; i < MAX_NETSIZE; i++) {

            network[i][0] >>= NETWORK_BIAS_SHIFT;
            network[i][1] >>= NETWORK_BIAS_SHIFT;
            network[i][2] >>= NETWORK_BIAS_SHIFT;

            // record colour no
            network[i][3] = i;
        }
    }

    /**
     * Move adjacent neurons by precomputed alpha*(1-((i-j)^2/[r]^2)) in
     * radPower[|i-j|].
     *
     * @param rad
     *            the radius of the neuron.
     * @param i
     *            the neuron's index.
     * @param b
     *            the neuron's b value.
     * @param g
     *            the neuron's g value.
     * @param r
     *            the neuron's r value.
     */
    protected void alterNeighbour(int rad, int i, int b, int g, int r) {

        // Moves neurons within rad of i on both sides, excluding i. lo and hi are exclusive bounds
        // clamped to -1 and 256. Weight radPower[m] shrinks with distance m.
        int j, k, lo, hi, a, m;
        int[] p;

        lo = i - rad;
        if (lo < -1) {
            lo = -1;
        }

        hi = i + rad;
        if (hi > MAX_NETSIZE) {
            hi = MAX_NETSIZE;
        }

        j = i + 1;
        k = i - 1;
        m = 1;

        while ((j < hi) || (k > lo)) {

            a = radPower[m++];

            if (j < hi) {

                p = network[j++];

                try {
                    p[0] -= (a * (p[0] - b)) / INITIAL_RADIUS_RAD;
                    p[1] -= (a * (p[1] - g)) / INITIAL_RADIUS_RAD;
                    p[2] -= (a * (p[2] - r)) / INITIAL_RADIUS_RAD;
                } catch (Exception e) {
                }
            }

            if (k > lo) {

                p = network[k--];

                try {
                    p[0] -= (a * (p[0] - b)) / INITIAL_RADIUS_RAD;
                    p[1] -= (a * (p[1] - g)) / INITIAL_RADIUS_RAD;
                    p[2] -= (a * (p[2] - r)) / INITIAL_RADIUS_RAD;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Move neuron i towards biased (b,g,r) by factor alpha.
     *
     * @param alpha
     *            the alpha factor.
     * @param i
     *            the neuron's index.
     * @param b
     *            the neuron's b value.
     * @param g
     *            the neuron's g value.
     * @param r
     *            the neuron's r value.
     */
    protected void alterSingle(int alpha, int i, int b, int g, int r) {

        // alter hit neuron
        int[] n = network[i];
        // Rate 1024 moves the neuron onto the sample. With 512: 1600 - 512 * 800 / 1024 = 1200 for
        // b = 800.
        n[0] -= (alpha * (n[0] - b)) / INITIAL_ALPHA;
        n[1] -= (alpha * (n[1] - g)) / INITIAL_ALPHA;
        n[2] -= (alpha * (n[2] - r)) / INITIAL_ALPHA;
    }

    /**
     * Search for neuron closest to color (b,g,r), updates freq. finds closest
     * neuron (min dist) and updates freq finds best neuron (min dist-bias) and
     * returns position freq's used for bias by super-sampling of clusters to
     * give somewhat better results.
     */
    protected int contest(int b, int g, int r) {

        // Returns the best neuron by distance minus bias. Every call decays all freq by 1/1024 and
        // raises bias, so frequent winners are penalized.
        int dist, a, betafreq;
        int i, bestpos, bestbiaspos;
        int bestbiasdist, biasdist, bestd;
        int[] n;

        bestd = Integer.MAX_VALUE;
        bestbiasdist = bestd;
        bestbiaspos = -1;
        bestpos = bestbiaspos;

        for (i = 0; i < MAX_NETSIZE; i++) {

            n = network[i];

            dist = n[0] - b;
            if (dist < 0) {
                dist = -dist;
            }

            a = n[1] - g;
            if (a < 0) {
                a = -a;
            }

            dist += a;

            a = n[2] - r;
            if (a < 0) {
                a = -a;
            }

            dist += a;

            if (dist < bestd) {
                bestd = dist;
                bestpos = i;
            }

            biasdist = dist - ((bias[i]) >> BIAS_DIST_SHIFT);

            if (biasdist < bestbiasdist) {
                bestbiasdist = biasdist;
                bestbiaspos = i;
            }

            betafreq = (freq[i] >> INITIAL_BETAFREQ_SHIFT);
            freq[i] -= betafreq;
            bias[i] += (betafreq << GAMMA_SHIFT);
        }

        // The plain-distance winner gets the penalty, which may differ from the returned neuron.
        freq[bestpos] += BETA;
        bias[bestpos] -= BETA_GAMMA;

        return (bestbiaspos);
    }
}
