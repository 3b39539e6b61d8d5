/*
 * Wraps android.util.Log so that each message starts with the calling class, method and line, read
 * from the current thread's stack at a fixed depth. The two t() overloads time a section of code:
 * the first logs a start marker and returns a start time, and that value is then passed to the
 * second, which logs the elapsed milliseconds.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * ログライブラリ.
 */
public final class Log {

    /**
     * コンストラクタ.
     */
    private Log() {
    }

    /**
     * The log line holds only the caller information and no message.
     */
    public static void d(@NonNull String tag) {
        android.util.Log.d(tag, getInformation());
    }

    public static void d(@NonNull String tag, @Nullable Object msg) {
        // No space is inserted between the caller information and msg, unlike w and e; a null msg
        // prints as "null" through string concatenation.
        android.util.Log.d(tag, getInformation() + msg);
    }

    public static void w(@NonNull final String tag, @Nullable final Object message) {
        android.util.Log.w(tag, getInformation() + " " + message);
    }

    public static void e(@NonNull final String tag, @Nullable final Object message) {
        android.util.Log.e(tag, getInformation() + " " + message);
    }

    public static void e(@NonNull final String tag, @Nullable final Throwable t) {
        // Only the throwable's toString is logged, not its stack trace, and a null throwable is
        // written as the literal "null".
        android.util.Log.e(tag, getInformation() + " " + (t == null ? "null" : t.toString()));
    }

    public static void e(@NonNull final String tag, @Nullable final Throwable t, @Nullable final String msg) {
        android.util.Log.e(tag, getInformation() + " " + (t == null ? "null" : t.toString()) + " " + msg);
    }

    public static void i(@NonNull final String tag, @Nullable final String msg) {
        android.util.Log.i(tag, getInformation() + msg);
    }

    /**
     * Logs the start marker without caller information and returns the start time for the
     * three-argument overload.
     */
    public static long t(@NonNull final String tag, @Nullable final String label) {
        android.util.Log.d(tag, "time " + label + " beginNanoTime");
        return System.nanoTime();
    }

    public static long t(@NonNull final String tag, @Nullable final String label, final long beginNanoTime) {
        final long endNanoTime = System.nanoTime();
        // Converts nanoseconds to milliseconds; for example, 2,500,000 ns logs as 2.5 ms.
        final float processingTime = (endNanoTime - beginNanoTime) / 1000000f;
        android.util.Log.d(tag, "time " + label + " end:" + processingTime + " ms");
        // Returns a fresh time taken after logging, so the result can be passed back as
        // beginNanoTime to time the next lap.
        return System.nanoTime();
    }

    /**
     * ログ出力情報取得(自身のメソッドを呼んだものを取得する).
     * @return ログ出力情報
     */
    @NonNull
    private static String getInformation() {
        // Index 5 counts past the frames of the stack-reading call itself, getStack,
        // getInformation and the public Log method, so the reported frame is the code that called
        // Log; any extra wrapper layer would shift the result by one frame.
        return getStack(5);
    }

    /**
     * ログ出力情報取得.
     * @param traceNo トレース番号
     * @return ログ出力情報
     */
    @NonNull
    private static String getStack(final int traceNo) {
        final String stack;
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        if (stacks == null) {
            stack = "";
        } else if (stacks.length <= traceNo) {
            stack = "";
        } else {
            final StackTraceElement element = stacks[traceNo];
            if (element == null) {
                stack = "";
            } else {
                String className = element.getClassName();
                // Strips the package name, so "a.b.Foo" becomes "Foo"; nested classes keep their
                // "$" suffix.
                int i = className.lastIndexOf(".");
                if (i != -1) {
                    className = className.substring(i + 1);
                }
                // Produces text such as "Foo.bar[42]", with "N" appended when the frame is a
                // native method.
                stack = className
                        + "." + element.getMethodName()
                        + "[" + element.getLineNumber() + "]"
                        + (element.isNativeMethod() ? "N" : "");
            }
        }
        return stack;
    }
}
