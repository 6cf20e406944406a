/*
 * Stand-in for Flutter's messenger, with no codec: it keeps each channel's handler under the
 * channel's name, so that a call from the Dart side reaches the handler set on the Android side,
 * and it keeps each invokeMethod (channel, method, argument) for the Dart side to read.
 */
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Object[]> invocations = new ArrayList<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void invoke(String channel, String method, Object argument) {
        invocations.add(new Object[]{channel, method, argument});
    }

    /** The Dart side reads what Android invoked, each as {channel, method, argument}. */
    public List<Object[]> getInvocations() {
        return invocations;
    }

    /** The Dart side calls a method on a channel; with no handler set it is not implemented. */
    public void call(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
