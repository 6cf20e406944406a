/*
 * Checks two callback classes that take a results list and a ListConsumer. On success each hands
 * on the results with a null put in front. On failure each hands on the error's three failure
 * values instead. Both write into handedOn, so a test reads the handed-on lists in call order.
 */
package app.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NullPrependCallbackTest {

    /**
     * Collects every list a callback hands on; the bound add method serves as the ListConsumer.
     */
    private final List<ArrayList> handedOn = new ArrayList<>();

    @Test
    public void successPutsANullInFrontOfTheResults() {
        ArrayList<Object> results = new ArrayList<>(Arrays.asList("a", 2));
        new NullPrependCallback(results, handedOn::add).success(null);
        new NullPrependCallbackAlt(new ArrayList<>(Arrays.asList("b")), handedOn::add).success(null);
        assertEquals(Arrays.asList(null, "a", 2), handedOn.get(0));
        assertEquals(Arrays.asList(null, "b"), handedOn.get(1));
    }

    @Test
    public void failureHandsOnTheErrorsValuesInsteadOfTheResults() {
        // With this cause, the details begin with "Cause: java.io.IOException: pipe", the cause's
        // toString.
        IllegalStateException error = new IllegalStateException("closed", new IOException("pipe"));
        new NullPrependCallback(new ArrayList<>(Arrays.asList("a")), handedOn::add).onFailure(error);
        new NullPrependCallbackAlt(new ArrayList<>(Arrays.asList("a")), handedOn::add).onFailure(error);
        for (ArrayList values : handedOn) {
            assertEquals(3, values.size());
            assertEquals("java.lang.IllegalStateException", values.get(0));
            assertEquals("closed", values.get(1));
            String details = (String) values.get(2);
            // Only the start is compared, because the stack trace that follows depends on the run.
            assertTrue(details, details.startsWith("Cause: java.io.IOException: pipe, Stacktrace: java.lang.IllegalStateException: closed"));
        }
    }
}
