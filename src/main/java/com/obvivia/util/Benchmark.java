package com.obvivia.util;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Coder;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.DecodeNotSupportedException;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.EncodeNotSupportedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 *  The <code>Benchmark</code> class provides an easy way to measure the performance
 *  of a coder. The benchmark encodes a value and then decodes
 *  it back using the coder supplied.
 *
 *  <p>The sampling time and the amount of time to warmup the coder can be changed
 *  using the <code>setSamplingTime</code> and <code>setWarmupTime</code> properties.
 */
public class Benchmark {
    /**
     *  The value used as the benchmarking data
     */
    protected AbstractData mValue = null;
    /**
     *  The benchmarking data encoded with coder
     */
    protected byte[] mEncoding = null;
    /**
     *  Coder used to encode value
     */
    protected Coder mCoder = null;
    /**
     *   The encoding result
     */
    private Profiler.Result mEncodeTiming = null;
    /**
     *  The decoding result
     */
    private Profiler.Result mDecodeTiming = null;
    /**
     * The amount of time to warmup the coder
     */
    protected int mWarmup = 5000;
    /**
     *  The number of samples
     */
    protected int mSamples = 1;
    /**
     *  Sampling time used for benchmarking
     */
    protected int mSamplingTime = 5000;
    /**
     *  Exit status after a call to the encoder
     */
    protected Exception mEncodeExitStatus = null;
    /**
     *  Exit status after a call to the decoder
     */
    protected Exception mDecodeExitStatus = null;

    /**
     *  Constructs a benchmark with a value and a coder to test.
     *  @param  value the object to encode/decode
     *  @param  coder the coder to use to encode/decode
     */
    public Benchmark(AbstractData value, Coder coder)
    {
        mValue = value;
        mCoder = coder;
    }
    /**
     *  Runs the benchmark and times the encoding and the decoding of value.
     *  Use the <code>averageEncodeTiming</code> and <code>averageDecodeTiming</code> methods
     *  to retrieve the timings.
     */
    public void run()
        throws DecodeFailedException, DecodeNotSupportedException,
               EncodeFailedException, EncodeNotSupportedException
    {
        // Decoding reads the bytes captured by the encode run, so the encode test must come first.
        runEncodeTest();
        runDecodeTest();
    }
    /**
     *  Runs the benchmark's encode test
     */
    private void runEncodeTest()
         throws EncodeFailedException, EncodeNotSupportedException
    {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Both tests use the same sampling, sample and warmup settings, so their timings are
        // comparable.
        Profiler profiler = new Profiler(mSamplingTime, mSamples, mWarmup, Profiler.SAMPLING_POLL, true);

        mEncodeTiming = profiler.profile(new Profiler.Runnable()
        {
            public void Run()
                    throws Exception
            {
                os.reset();
                mCoder.encode(mValue, os);
            }
        });

        // mEncoding is captured only when a timing came back; otherwise it keeps its previous
        // value.
        if (mEncodeTiming != null)
        {
            mEncoding = os.toByteArray();
        }
        mEncodeExitStatus = profiler.exitStatus();
    }
    /**
     *  Runs the benchmark's decode test; skipped when the encode test failed
     */
    private void runDecodeTest()
         throws DecodeFailedException, DecodeNotSupportedException
    {
        // A failed encode leaves no usable encoding, so decoding is skipped and reports the encode
        // failure instead.
        if(mEncodeExitStatus != null)
        {
            mDecodeExitStatus = mEncodeExitStatus;
            return;
        }
        final ByteArrayInputStream is = new ByteArrayInputStream(mEncoding);
        Profiler profiler = new Profiler(mSamplingTime, mSamples, mWarmup, Profiler.SAMPLING_POLL, true);

        mDecodeTiming = profiler.profile(new Profiler.Runnable()
        {
            public void Run()
                    throws Exception
            {
                is.reset();
                mCoder.decode(is, mValue);
            }
        });
        mDecodeExitStatus = profiler.exitStatus();
    }

    /**
     *  Returns the sampling time of the test
     */
    public int samplingTime()
    {
        return mSamplingTime;
    }

    /**
     *  Sets the sampling time of the test to <code>st</code>.
     *  @param  st the sampling time
     *  @exception IllegalArgumentException <code>st</code> is not a positive number
     */
    public void setSamplingTime(int st)
    {
        if (st <= 0)
            throw new IllegalArgumentException("bad sampling time: " + st);
        mSamplingTime = st;
    }

    /**
     *  Returns the amount of time to warmup the coder
     */
    public int warmupTime()
    {
        return mWarmup;
    }
    /**
     *  Sets the amount of time used to warmup the coder
     *  @param  wt warmup time
     *  @exception IllegalArgumentException <code>wt</code> is not a positive or a zero number
     */
    public void setWarmupTime(int wt)
    {
        // Zero is accepted here, unlike sampling time and sample count, which must be positive.
        if (wt < 0)
            throw new IllegalArgumentException("bad warmup time: " + wt);
        mWarmup = wt;
    }

    /**
     *  Returns the number of samples
     */
    private int numberOfSamples()
    {
        return mSamples;
    }

    /**
     *  Sets the number of samples to collect for the encode and decode methods
     *  @param  s the number of samples
     *  @exception IllegalArgumentException <code>s</code> is not a positive number
     */
    private void setNumberOfSamples(int s)
    {
        if (s <= 0)
            throw new IllegalArgumentException("bad number of samples: " + s);
        mSamples = s;
    }

    /**
     *  Returns the exit status reported by the profiler for the encode test,
     *  or <code>null</code> if all went fine.
     */
    public Exception encodeExitStatus()
    {
        return mEncodeExitStatus;
    }
    /**
     *  Returns the exit status reported by the profiler for the decode test,
     *  or the encode exit status if the encode test failed,
     *  or <code>null</code> if all went fine.
     */
    public Exception decodeExitStatus()
    {
        return mDecodeExitStatus;
    }
    /**
     *  Returns the average encode timing, or NaN if there is none
     *  @see Profiler.Result
     */
    public double averageEncodeTiming()
    {
        // NaN means no timing was produced; test it with Double.isNaN, since NaN compares unequal
        // even to itself.
        return (mEncodeTiming != null) ? mEncodeTiming.averageTiming() : Double.NaN;
    }
    /**
     *  Returns the average decode timing, or NaN if there is none
     *  @see Profiler.Result
     */
    public double averageDecodeTiming()
    {
        return (mDecodeTiming != null) ? mDecodeTiming.averageTiming() : Double.NaN;
    }
}
