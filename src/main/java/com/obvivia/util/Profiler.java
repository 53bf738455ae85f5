package com.obvivia.util;

/**
 * The <code>Profiler</code> class measures how long one run of a task takes. The task is
 * first run for the warmup time, then for the sampling time once per sample; the timing of a
 * sample is its elapsed time divided by the number of runs it made.
 */
public class Profiler {

    /**
     * The sampling mode that reads the clock after each run of the task.
     */
    public static final int SAMPLING_POLL = 0;

    /**
     * A task to profile.
     */
    public interface Runnable {
        void Run() throws Exception;
    }

    /**
     * The timings of the samples, in milliseconds per run.
     */
    public static class Result {
        private final double[] mTimings;

        Result(double[] timings) {
            mTimings = timings;
        }

        public double averageTiming() {
            double sum = 0;
            for (int i = 0; i < mTimings.length; i++)
                sum += mTimings[i];
            return sum / mTimings.length;
        }
    }

    private final int mSamplingTime;
    private final int mSamples;
    private final int mWarmup;
    private final boolean mCollectGarbage;
    private Exception mExitStatus = null;

    /**
     * @param samplingTime  the time of one sample, in milliseconds
     * @param samples       the number of samples
     * @param warmup        the time the task runs before sampling, in milliseconds
     * @param mode          the sampling mode; only SAMPLING_POLL is known
     * @param collectGarbage run the garbage collector before each sample, so that garbage left
     *                      by earlier runs is not collected during the sample
     * @exception IllegalArgumentException a bad time, count or mode
     */
    public Profiler(int samplingTime, int samples, int warmup, int mode, boolean collectGarbage) {
        if (samplingTime <= 0 || samples <= 0 || warmup < 0 || mode != SAMPLING_POLL)
            throw new IllegalArgumentException("bad profiler settings");
        mSamplingTime = samplingTime;
        mSamples = samples;
        mWarmup = warmup;
        mCollectGarbage = collectGarbage;
    }

    /**
     * Profiles the task. Returns null if the task threw; exitStatus() then gives the exception.
     */
    public Result profile(Runnable task) {
        mExitStatus = null;
        try {
            // always at least one run, so that a failing task is found even without warmup
            runFor(task, mWarmup);
            double[] timings = new double[mSamples];
            for (int i = 0; i < mSamples; i++) {
                if (mCollectGarbage)
                    System.gc();
                long start = System.nanoTime();
                long runs = runFor(task, mSamplingTime);
                timings[i] = (System.nanoTime() - start) / 1e6 / runs;
            }
            return new Result(timings);
        } catch (Exception e) {
            mExitStatus = e;
            return null;
        }
    }

    /**
     * The exception that stopped the last profile() call, or null.
     */
    public Exception exitStatus() {
        return mExitStatus;
    }

    private static long runFor(Runnable task, int millis) throws Exception {
        long end = System.nanoTime() + millis * 1000000L;
        long runs = 0;
        do {
            task.Run();
            runs++;
        } while (System.nanoTime() < end);
        return runs;
    }
}
