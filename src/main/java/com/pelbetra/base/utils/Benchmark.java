package com.pelbetra.base.utils;

/**
 * Times a block of work.
 */
public final class Benchmark {
    private Benchmark() {
    }

    /**
     * Runs the block and returns how long it took, in milliseconds.
     */
    public static long benchmark(Runnable block) {
        long start = System.nanoTime();
        block.run();
        // Nanoseconds are truncated to whole milliseconds: 1,999,999 ns gives 1 ms.
        return (System.nanoTime() - start) / 1_000_000;
    }
}
