/*
 * Drives MainActivity under Robolectric through its channels to the Dart side. The start method
 * builds the activity, optionally signing the package first. Each test then reads the start-up
 * messages from the messenger's recorded invocations or calls the referral and upiIntentYoutag
 * channels as Dart would. Answers go to one shared MethodChannel.Result that records them in
 * order, so a test compares the whole list at its end.
 */
package com.belratro.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** What the Dart side received as answers; "notImplemented" and "error <code>" stand for those answers. */
    private final List<Object> answers = new ArrayList<>();
    /**
     * Records errors and missing methods as short texts, so one list comparison covers every kind
     * of answer.
     */
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object value) {
            answers.add(value);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answers.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    };

    /**
     * The activity's referral answer comes from the install.referrer property, which outlives a
     * test, so it is cleared after each one.
     */
    @After
    public void clearReferrer() {
        System.clearProperty("install.referrer");
    }

    /**
     * With signed true, the package gets one certificate as both its current and past signing
     * certificate before setup runs the activity through create, start and resume.
     */
    private MainActivity start(boolean signed) {
        if (signed) {
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(packageName);
            info.signingInfo = new SigningInfo();
            Signature[] signatures = {new Signature("0123456789abcdef")};
            shadowOf(info.signingInfo).setSignatures(signatures);
            shadowOf(info.signingInfo).setPastSigningCertificates(signatures);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static BinaryMessenger messenger(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    @Test
    public void sendsSigningKeyAndDebugFlagOnStart() {
        // Start-up sends exactly two messages, each recorded as channel, method and argument: the
        // signing fingerprint, then a false debug flag.
        List<Object[]> sent = messenger(start(true)).getInvocations();
        assertEquals(2, sent.size());
        assertEquals(List.of("send_api_key", "dataFromAndroid", "0C:A2:EA:DB:52:9A:C2:E6:3A:BF:9B:4A:E3:DF:8E:E1:21:F1:05:47"),
                List.of(sent.get(0)));
        assertEquals(List.of("send_debug", "isdebug", false), List.of(sent.get(1)));
    }

    @Test
    public void sendsNoKeyWhenThePackageHasNoSignature() {
        // Without a certificate the first message still goes out, carrying NOKEY instead of a
        // fingerprint.
        assertEquals("NOKEY", messenger(start(false)).getInvocations().get(0)[2]);
    }

    @Test
    public void answersReferralWithTheDecodedCampaign() {
        // Only utm_campaign is answered, with percent escapes decoded, so winter%20sale comes back
        // as winter sale.
        System.setProperty("install.referrer", "utm_source=store&utm_campaign=winter%20sale&utm_medium=cpc&");
        BinaryMessenger messenger = messenger(start(true));
        messenger.call("referral", new MethodCall("referral_id", null), result);
        messenger.call("referral", new MethodCall("other", null), result);
        assertEquals(List.of("winter sale", "notImplemented"), answers);
    }

    @Test
    public void answersAnErrorWhenTheStoreHasNoReferrerOrItCannotBeRead() {
        BinaryMessenger messenger = messenger(start(true));
        messenger.call("referral", new MethodCall("referral_id", null), result);
        // A campaign key with no value fails the same way as having no referrer.
        System.setProperty("install.referrer", "utm_source=store&utm_campaign");
        messenger.call("referral", new MethodCall("referral_id", null), result);
        assertEquals(List.of("error referrer_failed", "error referrer_failed"), answers);
    }

    @Test
    public void upiPaymentAnswersSuccessOrFailedFromTheAppsResponseOrItsCancel() {
        MainActivity activity = start(true);
        ShadowActivity shadow = shadowOf(activity);
        messenger(activity).call("upiIntentYoutag",
                new MethodCall("sendUPI", Collections.singletonMap("data", "upi://pay?pa=shop@bank&pn=Corner Shop&am=10")), result);
        // The UPI intent travels inside the chooser as EXTRA_INTENT, with the link's space encoded
        // as a plus sign.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        Intent upi = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        assertEquals("upi://pay?pa=shop@bank&pn=Corner+Shop&am=10", upi.getDataString());

        // All three results answer the one sendUPI call: Status=SUCCESS gives Success, while
        // Status=FAILURE and a cancel both give Failed.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=1&Status=SUCCESS"));
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("response", "Status=FAILURE"));
        shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("Success", "Failed", "Failed"), answers);
    }
}
