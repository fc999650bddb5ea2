/*
 * Stand-in for the host platform's Sequence: unique 18-digit ids, from the clock in
 * milliseconds and a counter.
 */
package kd.ebg.egf.common.framework.frame;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong LAST = new AtomicLong();

    public static String gen18Sequence() {
        long next = System.currentTimeMillis() * 100000;
        return String.valueOf(LAST.updateAndGet(last -> Math.max(last + 1, next)));
    }
}
