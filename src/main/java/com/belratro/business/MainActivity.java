/*
 * Hosts the Flutter UI and links it to Android over method channels. When the engine is set up, it
 * sends the app's signing-certificate SHA-1 and a fixed debug flag to Dart, then registers two
 * inbound channels. The referral channel connects to the Play install referrer service, parses the
 * referrer query string and returns its utm_campaign value. The UPI channel opens a payment
 * chooser and holds the Dart result in callResult, which onActivityResult later completes with
 * "Success" or "Failed", so each sendUPI call must come before its activity result.
 */
package com.belratro.business;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

public final class MainActivity extends FlutterActivity {
    private final String upiChannelName = "upiIntentYoutag";
    private final String gatewayName = "easebuzz";
    /**
     * Pending reply for the latest sendUPI call. It is set in handleUpiCall and completed in
     * onActivityResult, and a later sendUPI call replaces it.
     */
    private MethodChannel.Result callResult;

    private final boolean enabled = true;

    /**
     * Answers only the "referral_id" method, and the reply is sent later from the connection
     * listener, not before this method returns.
     */
    private static final void handleReferralCall(MainActivity activity, MethodCall call, final MethodChannel.Result result) {
        if (!"referral_id".equals(call.method)) {
            result.notImplemented();
            return;
        }

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(activity).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // 0 means the referrer service connected successfully
                if (responseCode == 0) {
                    try {
                        ReferrerDetails details = referrerClient.getInstallReferrer();
                        String referrer = details.getInstallReferrer();
                        Log.e("TAG", "Install referrer:" + details.getInstallReferrer());
                        HashMap<String, String> params = new HashMap<>();
                        if (referrer != null) {
                            // Splits the referrer on '&', and Kotlin's limit 0 keeps every piece,
                            // empty ones included, so "utm_source=a&utm_campaign=b&" gives three
                            // entries with the last one empty.
                            List<String> pairList = new Regex("&").split(referrer, 0);
                            // drop trailing empty entries
                            Collection<String> pairs = CollectionsKt.emptyList();
                            // Walks back to the last non-empty entry and keeps everything up to
                            // it: in the example nextIndex() ends at 1, so take(2) keeps both
                            // pairs, and if every entry is empty, pairs stays the empty list.
                            ListIterator<String> pairIterator = pairList.listIterator(pairList.size());
                            while (pairIterator.hasPrevious()) {
                                if (pairIterator.previous().length() != 0) {
                                    pairs = CollectionsKt.take(pairList, pairIterator.nextIndex() + 1);
                                    break;
                                }
                            }
                            for (String pair : pairs.toArray(new String[0])) {
                                // Each pair is split on '=' and trimmed the same way, so
                                // "utm_campaign=b" gives ["utm_campaign", "b"] and "k=a=b" keeps
                                // only "a" as the value, while a pair with no value part yields
                                // one element, so keyValue[1] throws and the call ends in the
                                // referrer_failed error.
                                List<String> partList = new Regex("=").split(pair, 0);
                                // drop trailing empty entries
                                Collection<String> parts = CollectionsKt.emptyList();
                                ListIterator<String> partIterator = partList.listIterator(partList.size());
                                while (partIterator.hasPrevious()) {
                                    if (partIterator.previous().length() != 0) {
                                        parts = CollectionsKt.take(partList, partIterator.nextIndex() + 1);
                                        break;
                                    }
                                }
                                String[] keyValue = parts.toArray(new String[0]);
                                // Keys and values are URL-decoded, so "%20" and "+" both become
                                // spaces, and a repeated key keeps its last value.
                                String key = URLDecoder.decode(keyValue[0], "UTF-8");
                                String value = URLDecoder.decode(keyValue[1], "UTF-8");
                                params.put(key, value);
                            }
                        }
                        // Replies with the utm_campaign value, or null when the referrer is null
                        // or has no such key, and every other parameter is dropped.
                        result.success(params.get("utm_campaign"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.error("referrer_failed", e.toString(), null);
                    }
                } else {
                    result.error("referrer_failed", "Install referrer response code " + responseCode, null);
                }
                // Runs after either reply, so each referral_id call opens and releases its own
                // client.
                referrerClient.endConnection();
            }


            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * For sendUPI no reply is sent here, because the result is kept until the payment app returns
     * to onActivityResult, and any other method gets notImplemented.
     */
    private static final void handleUpiCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        if ("sendUPI".equals(call.method)) {
            activity.launchUpiPayment(call.argument("data"));
            Log.d("Call", "onMethodCall: sendUPI");
            activity.callResult = result;
            return;
        }
        result.notImplemented();
    }


    /**
     * Returns SHA-1 fingerprints of the package's signing certificates, or null when API 28+
     * reports no signing info or the package is not found. On API 28+ an APK with several signers
     * yields their current certificates, otherwise the certificate history, and older releases
     * read the signatures field.
     */
    private List<String> getSigningHashes(PackageManager pm, String packageName) {
        Signature[] signers;
        List<String> list = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = getPackageInfoCompat(packageManager, packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo.signingInfo == null) {
                    return null;
                }
                if (packageInfo.signingInfo.hasMultipleSigners()) {
                    signers = packageInfo.signingInfo.getApkContentsSigners();
                } else {
                    signers = packageInfo.signingInfo.getSigningCertificateHistory();
                }
                list = hashSignatures(signers);
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (packageInfo != null && packageInfo.signatures != null) {
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures.length != 0 && signatures[0] != null) {
                        list = hashSignatures(signatures);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Opens the UPI URI through a chooser with request code 1, the code onActivityResult checks,
     * and spaces are turned into '+' before parsing.
     */
    private void launchUpiPayment(String upi) {

        Log.e("TAG", "payUpi: upi=>" + upi);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(upi.replace(" ", "+")));
        startActivityForResult(Intent.createChooser(intent, "Pay with..."), 1);
    }

    /**
     * Formats the digest as colon-separated upper-case hex pairs. Masking with 255 turns a
     * negative byte such as -1 into 255 ("ff"), and a one-digit result like "a" gets a leading
     * zero, so bytes 0x0A and 0xFF print as "0A:FF". Returns null if SHA1 is unavailable.
     */
    private String signatureToSha1(Signature signature) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i != 0) {
                    sb.append(":");
                }
                String hexString = Integer.toHexString(digest[i] & 255);
                if (hexString.length() == 1) {
                    sb.append("0");
                }
                sb.append(hexString);
            }
            return sb.toString().toUpperCase(Locale.getDefault());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Hashes each signature in order, and a null from signatureToSha1 is kept in the list.
     */
    private List<String> hashSignatures(Signature[] signatures) {
        List<String> hashes = new ArrayList<>();
        for (Signature signature : signatures) {
            hashes.add(signatureToSha1(signature));
        }
        return hashes;
    }

    /**
     * API 33 adds the PackageInfoFlags overload and deprecates the int one, so the flags are
     * wrapped there and passed as an int on older releases.
     */
    public final PackageInfo getPackageInfoCompat(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
        }
        return packageManager.getPackageInfo(packageName, flags);
    }

    /**
     * Yields the last fingerprint in the list, an empty string for an empty list, and "NOKEY" when
     * the list or any hash is null or another exception occurs.
     */
    public final String getApkSigningKey() {
        try {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            List<String> signingHashes = getSigningHashes(packageManager, packageName);
            Objects.requireNonNull(signingHashes);
            String key = "";
            for (String hash : signingHashes) {
                Objects.requireNonNull(hash);
                key = hash;
            }
            return key;
        } catch (Exception e) {
            e.printStackTrace();
            return "NOKEY";
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {

        // Sends the signing key to Dart each time the engine is configured, with no callback, so
        // any reply is ignored, and the debug flag below is always false.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "send_api_key").invokeMethod("dataFromAndroid", getApkSigningKey());

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "send_debug").invokeMethod("isdebug", Boolean.FALSE);

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "referral").setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> handleReferralCall(this, call, result));

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), upiChannelName).setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> handleUpiCall(this, call, result));

        super.configureFlutterEngine(flutterEngine);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Result", String.valueOf(data));
        if (requestCode == 1 && (data == null || data.getStringExtra("response") == null)) {
            // Cancelled, or the UPI app sent no response: the payment did not go through.
            callResult.success("Failed");
        }

        // A response extra is matched case-insensitively: text containing "success", such as
        // "Status=SUCCESS", reports "Success", and anything else reports "Failed".
        if (data != null) {
            String response = data.getStringExtra("response");
            System.out.println(response);
            if (response != null) {
                if (response.toLowerCase(Locale.getDefault()).contains("success")) {
                    callResult.success("Success");
                } else {
                    callResult.success("Failed");
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
