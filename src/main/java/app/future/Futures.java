package app.future;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Callbacks of a future call, and the values that a failed call hands on in place of its results.
 */
public final class Futures {

    private Futures() {
    }

    public interface FutureCallback<T> {
        void success(T result);

        void onFailure(Throwable t);
    }

    /**
     * The error's code, message and details: the throwable's class name, its message, and its
     * cause with the stack trace.
     */
    public static ArrayList<Object> failureValues(Throwable t) {
        StringWriter stackTrace = new StringWriter();
        t.printStackTrace(new PrintWriter(stackTrace));
        ArrayList<Object> values = new ArrayList<>();
        values.add(t.getClass().getName());
        values.add(t.getMessage());
        values.add("Cause: " + t.getCause() + ", Stacktrace: " + stackTrace);
        return values;
    }
}
