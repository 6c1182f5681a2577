package com.lorromex.modify;

public class MicDuckCalculator {
    private AudioSampler levels;

    public MicDuckCalculator(AudioSampler sampler) {
        this.levels = sampler;
    }

    /**
     * Returns 1 in silence and duckGain near mic sound, with a ramp within 1000 ms of it.
     * increment must be positive, or the search loops never end.
     */
    public float computeDuckGain(long offset, long increment, float duckGain) {
        // About the algorithm: Mic sound is considered as present if the amplitude is > 5.

        long before = -1, after = -1;

        // Looks back at most 3000 ms and never before time 0.
        long totalIncrement = Math.min(offset, 3000L);
        // A coarse check over the whole window comes first, and the step-by-step search runs only
        // if it finds something.
        if (this.levels.sample(offset - totalIncrement, totalIncrement, AudioType.mic) > 0) {
            // We have some mic sound before now, find most recent before now
            for (long ix = offset; ix > 0 && ix > offset - 3000L;
                    ix -= increment) {
                if (this.levels.sample(ix, increment, AudioType.mic) > 5) {
                    before = ix;
                    break;
                }
            }
        }

        if (this.levels.sample(offset + increment, 3000L, AudioType.mic) > 0) {
            // We have some mic sound after now, find nearest after now
            for (long ix = offset + increment; ix < offset + 3000L;
                    ix += increment) {
                if (this.levels.sample(ix, increment, AudioType.mic) > 5) {
                    after = ix;
                    break;
                }
            }
        }

        if (offset < 1000 && after != -1 && after < 1000) {
            // We are within the first second and there is mic sound right after now, keep quieter for consistency
            return duckGain;
        }
        else if (before == -1 && after == -1) {
            // We are in total silence now, use full gain
            return 1;
        }
        else if (before == offset && after == offset + increment) {
            // We have sound at exactly now and right after now, keep quieter for consistency over multiple seconds
            return duckGain;
        }
        else if (before != -1 && after != -1 && after - before < 3000L) {
            // We are between sounds that are so close together we just keep it quieter
            return duckGain;
        }
        else {
            boolean soundAfter = after != -1;
            if (soundAfter && before != -1 && offset - before < after - offset) {
                // Sound before is closer, so ramp from it instead
                soundAfter = false;
            }

            if (soundAfter) {
                // e.g. sound 400 ms ahead gives 1 - 0.9 * 0.6 = 0.46. Sound 1000 ms or more ahead
                // gives 1.
                return 1 - 0.9F * (1 - (float) Math.min(1000, after - offset) / 1000);
            }
            else if (before != -1) {
                // e.g. duckGain 0.1 with sound 500 ms ago gives 0.1 + 0.45 = 0.55, and after 1000
                // ms it reaches duckGain + 0.9.
                return duckGain + 0.9F * ((float) Math.min(1000, offset - before) / 1000);
            }
            else {
                return 1;
            }
        }
    }
}
