package com.obvivia.asn1;

/**
 * A test engine: runs test values through coders and counts the values that fail.
 */
public interface Tester
{
    /**
     * Reads the engine's command-line style options.
     */
    void init(String[] args) throws Exception;

    /**
     * Encodes, decodes and compares each value with each coder.
     *
     * @param debug true to run the coders with tracing, constraints and automatic and contained
     *              value coding on
     */
    void testValues(Coder[] coders, TestValue[] values, boolean debug);

    /**
     * Reports the results; 0 when every value passed, otherwise 1.
     */
    int getTestResults();
}
