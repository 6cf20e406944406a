/*
 * Runs MainActivity end to end under Robolectric and prints every exchange instead of asserting.
 * Before the activity starts, it signs the package and sets a store referrer. It then prints what
 * the activity sent to Dart on start and asks the referral channel for referral_id and
 * install_time. Finally it makes three UPI payments and feeds each chooser a different reply from
 * the UPI app.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.belratro.business.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as a user would: Robolectric is the Android host, and this example plays the
 * host's install, the app store, the Dart side and the UPI app, printing each exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /**
     * Prints whatever answer comes back for the named call, so an error or a missing method shows
     * in the output instead of failing the run.
     */
    private static MethodChannel.Result dartResult(final String call) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                System.out.println("Dart <- " + call + ": " + value);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("Dart <- " + call + ": error " + errorCode + " (" + errorMessage + ")");
            }

            @Override
            public void notImplemented() {
                System.out.println("Dart <- " + call + ": not implemented");
            }
        };
    }

    @Test
    public void run() {
        // The install: the package is signed with one certificate.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signingInfo = new SigningInfo();
        Signature[] certificate = {new Signature("308201a53082010ea00302010202045f1e3c7a")};
        shadowOf(info.signingInfo).setSignatures(certificate);
        shadowOf(info.signingInfo).setPastSigningCertificates(certificate);
        // The app store's referrer.
        System.setProperty("install.referrer", "utm_source=partner%20site&utm_medium=banner&utm_campaign=spring%2Fsale%202026");

        // The signature must be set before setup, because the fingerprint goes out while the
        // activity starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        for (Object[] sent : messenger.getInvocations()) {
            System.out.println("Dart received on " + sent[0] + " / " + sent[1] + ": " + sent[2]);
        }

        System.out.println("Dart -> referral / referral_id, store referrer " + System.getProperty("install.referrer"));
        // The campaign's percent escapes are decoded in the answer, as the referral test shows for
        // winter%20sale.
        messenger.call("referral", new MethodCall("referral_id", null), dartResult("referral_id"));
        System.out.println("Dart -> referral / install_time");
        messenger.call("referral", new MethodCall("install_time", null), dartResult("install_time"));

        // Each round sends the same link. The third reply is RESULT_OK with no response text, so
        // its printed answer shows how the activity treats a missing response.
        for (String response : new String[]{"txnId=AX81&responseCode=00&Status=SUCCESS", "txnId=AX82&responseCode=ZD&Status=FAILURE", null}) {
            String link = "upi://pay?pa=corner.shop@bank&pn=Corner Shop Ltd&am=249.00&tn=Order 1187&cu=INR";
            System.out.println("Dart -> upiIntentYoutag / sendUPI " + link);
            // The spaces in the payee and note are encoded as plus signs in the UPI intent's data.
            messenger.call("upiIntentYoutag", new MethodCall("sendUPI", Collections.singletonMap("data", link)), dartResult("sendUPI"));
            // Each sendUPI starts a new chooser, which is taken here before the reply so that the
            // result goes to the matching request.
            ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
            Intent upi = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            System.out.println("Android started " + chooser.intent.getAction() + " (" + chooser.intent.getStringExtra(Intent.EXTRA_TITLE)
                    + ") for " + upi.getAction() + " " + upi.getDataString());
            System.out.println("UPI app returns response=" + response);
            // The reply arrives as an activity result and answers that round's sendUPI through
            // dartResult.
            shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("response", response));
        }
    }
}
