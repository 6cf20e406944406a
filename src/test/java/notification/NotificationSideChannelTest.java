/*
 * Checks that a call made through the interface returned by
 * NotificationSideChannel.Stub.asInterface reaches the stub's notify with its four arguments
 * unchanged, nulls included. The anonymous stub appends each call's arguments to received as one
 * array, and the test reads them back by position in call order.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSideChannelTest {

    /**
     * Each entry is {packageName, id, tag, notification} in call order; the id is boxed to an
     * Integer, so assertEquals(7, ...) compares two Objects.
     */
    private final List<Object[]> received = new ArrayList<>();

    private final NotificationSideChannel.Stub stub = new NotificationSideChannel.Stub() {
        @Override
        public void notify(String packageName, int id, String tag, Notification notification) {
            received.add(new Object[]{packageName, id, tag, notification});
        }

        @Override
        public IBinder asBinder() {
            // The stub serves as its own binder, so asInterface gets the stub object itself as the
            // binder to wrap.
            return this;
        }
    };

    @Test
    public void notifySentThroughTheBinderReachesTheStub() throws Exception {
        Notification notification = new Notification();
        notification.tickerText = "Payment received";
        NotificationSideChannel channel = NotificationSideChannel.Stub.asInterface(stub);
        channel.notify("com.belratro.business", 7, "pay", notification);
        // The second call passes null for both tag and notification, so the test also expects
        // nulls to arrive as nulls, not as a failure or an empty value.
        channel.notify("com.belratro.business", 8, null, null);

        assertEquals(2, received.size());
        assertEquals("com.belratro.business", received.get(0)[0]);
        assertEquals(7, received.get(0)[1]);
        assertEquals("pay", received.get(0)[2]);
        assertEquals("Payment received", ((Notification) received.get(0)[3]).tickerText.toString());
        assertEquals(8, received.get(1)[1]);
        assertNull(received.get(1)[2]);
        assertNull(received.get(1)[3]);
    }
}
