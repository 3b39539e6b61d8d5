/*
 * Pads a step of work to a minimum duration. The caller takes a start time from beginNanoTime,
 * does the work, then calls sleep(total, begin), which sleeps only for whatever time remains.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

/**
 * スリープユーティリティ.
 */
public final class Sleeper {

    /**
     * コンストラクタ.
     */
    private Sleeper() {
    }

    /**
     * 処理時間計測開始.
     * @return 処理開始時間
     */
    public static long beginNanoTime() {
        return System.nanoTime();
    }

    /**
     * 処理時間計測終了(ミリ秒).
     * @param beginNanoTime 処理開始時間
     * @return 処理時間計測結果(ミリ)
     */
    public static long processingMilliTime(final long beginNanoTime) {
        final long endNanoTime = System.nanoTime();
        final float processingTime = (endNanoTime - beginNanoTime) / 1000000f;
        // The fractional milliseconds are truncated, so 2.9 ms returns 2.
        return (long) processingTime;
    }

    /**
     * スリープ.
     * @param sleepTime スリープ時間
     * @param beginNanoTime 処理開始時間
     * @return スリープ時間(ミリ秒)
     */
    public static long sleep(final long sleepTime, final long beginNanoTime) {
        final long processingTime = processingMilliTime(beginNanoTime);
        // For example, with sleepTime 100 and 30 ms already spent, the thread sleeps 70; after 130
        // ms, the result is -30 and there is no sleep.
        final long sleep = sleepTime - processingTime;
        if (sleep > 0) {
            sleep(sleep);
        }
        return sleep;
    }

    /**
     * スリープ.
     * @param sleepTime スリープ時間
     */
    public static void sleep(final long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException ignored) {
            // Restores the interrupt flag so callers can still see the interruption; the sleep
            // then ends early.
            Thread.currentThread().interrupt();
        }
    }
}
