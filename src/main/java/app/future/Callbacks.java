package app.future;

import java.util.ArrayList;

/**
 * Consumers that the callers of a future call hand in.
 */
public interface Callbacks {

    interface ListConsumer {
        void accept(ArrayList list);
    }
}
