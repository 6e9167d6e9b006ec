/*
 * Reads the current thread's stack, captured by throwing and catching an exception, and reports
 * the method name or loaded class found at a fixed depth above these helpers.
 */
package app.storage;

public class CallerInfo {
    private final static String TAG = CallerInfo.class.getSimpleName();

    private static StackTraceElement[] captureStack() {
        try {
            // Throwing and catching fills in the exception's stack trace, and its element 0 is
            // captureStack itself.
            throw new Exception();
        } catch (Exception ex) {
            return ex.getStackTrace();
        }
    }

    public static String getCallerMethodName() {
        // Index 5 counts frames from captureStack, so the result depends on how many calls lie
        // between the real target and this helper.
        return captureStack()[5].getMethodName();
    }

    public static Class<?> getCallerClass() {
        return lookupCallerClass();
    }

    private static Class<?> lookupCallerClass() {
        Class<?> callerClass = null;
        try {
            callerClass = Class.forName(captureStack()[5].getClassName());
        } catch (ClassNotFoundException e) {
            // class cannot be loaded, null is returned
        }
        return callerClass;
    }
}
