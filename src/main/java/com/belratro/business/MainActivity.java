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
import kotlin.text.StringsKt;

public final class MainActivity extends FlutterActivity {
    private final String upiChannelName = "upiIntentYoutag";
    private final String gatewayName = "easebuzz";
    private MethodChannel.Result callResult;

    private final boolean enabled = true;

    private static final void handleReferralCall(MainActivity activity, MethodCall call, final MethodChannel.Result result) {
        String method = call.method;
        if (!"referral_id".equals(method)) {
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
                            List<String> pairList = new Regex("&").split(referrer, 0);
                            // drop trailing empty entries
                            Collection<String> pairs = CollectionsKt.emptyList();
                            ListIterator<String> pairIterator = pairList.listIterator(pairList.size());
                            while (pairIterator.hasPrevious()) {
                                if (pairIterator.previous().length() != 0) {
                                    pairs = CollectionsKt.take(pairList, pairIterator.nextIndex() + 1);
                                    break;
                                }
                            }
                            for (String pair : pairs.toArray(new String[0])) {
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
                                String key = URLDecoder.decode(keyValue[0], "UTF-8");
                                String value = URLDecoder.decode(keyValue[1], "UTF-8");
                                params.put(key, value);
                            }
                        }
                        result.success(params.get("utm_campaign"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.error("referrer_failed", e.toString(), null);
                    }
                } else {
                    result.error("referrer_failed", "Install referrer response code " + responseCode, null);
                }
                referrerClient.endConnection();
            }


            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private static final void handleUpiCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if ("sendUPI".equals(method)) {
            activity.launchUpiPayment((String) call.argument("data"));
            Log.d("Call", "onMethodCall: sendUPI");
            activity.callResult = result;
            return;
        }
        result.notImplemented();
    }


    private List<String> getSigningHashes(PackageManager pm, String packageName) {
        Signature[] signers;
        List<String> list = null;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfoCompat = getPackageInfoCompat(packageManager, packageName, 134217728);
                if (packageInfoCompat.signingInfo == null) {
                    return null;
                }
                if (packageInfoCompat.signingInfo.hasMultipleSigners()) {
                    signers = packageInfoCompat.signingInfo.getApkContentsSigners();
                } else {
                    signers = packageInfoCompat.signingInfo.getSigningCertificateHistory();
                }
                list = hashSignatures(signers);
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 64);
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

    private void launchUpiPayment(String upi) {

        Log.e("TAG", "payUpi: upi=>" + upi);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(StringsKt.replace(upi, " ", "+", false)));
        Intent createChooser = Intent.createChooser(intent, "Pay with...");
        startActivityForResult(createChooser, 1);
    }

    private String signatureToSha1(Signature signature) {
        byte[] digest;
        byte[] byteArray = signature.toByteArray();
        try {
            digest = MessageDigest.getInstance("SHA1").digest(byteArray);
            StringBuilder sb = new StringBuilder();
            int length = digest.length;
            for (int i = 0; i < length; i++) {
                if (i != 0) {
                    sb.append(":");
                }
                String hexString = Integer.toHexString(digest[i] & 255);
                if (hexString.length() == 1) {
                    sb.append("0");
                }
                sb.append(hexString);
            }
            String fingerprint = sb.toString();
            Locale locale = Locale.getDefault();
            String upperCase = fingerprint.toUpperCase(locale);
            return upperCase;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private List<String> hashSignatures(Signature[] signatures) {
        List<String> hashes = new ArrayList<>();
        for (Signature signature : signatures) {
            hashes.add(signatureToSha1(signature));
        }
        return hashes;
    }

    public final PackageInfo getPackageInfoCompat(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= 33) {
            PackageManager.PackageInfoFlags of = PackageManager.PackageInfoFlags.of(flags);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, of);
            return packageInfo;
        }
        return packageManager.getPackageInfo(packageName, flags);
    }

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

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "send_api_key").invokeMethod("dataFromAndroid", getApkSigningKey());

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "send_debug").invokeMethod("isdebug", Boolean.FALSE);

        final MainActivity activity = this;
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "referral").setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> handleReferralCall(activity, call, result));

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), upiChannelName).setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> handleUpiCall(activity, call, result));

        super.configureFlutterEngine(flutterEngine);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Result", String.valueOf(data));
        if (requestCode == 1 && (data == null || data.getStringExtra("response") == null)) {
            // Cancelled, or the UPI app sent no response: the payment did not go through.
            callResult.success("Failed");
        }

        if (data != null) {
            String stringExtra = data.getStringExtra("response");
            System.out.println(stringExtra);
            if (stringExtra != null) {
                Locale locale = Locale.getDefault();
                String lowerCase = stringExtra.toLowerCase(locale);
                String str = "SUCCESS";
                Locale locale2 = Locale.getDefault();
                String lowerCase2 = str.toLowerCase(locale2);
                if (StringsKt.contains(lowerCase, lowerCase2, false)) {
                    callResult.success("Success");
                } else {
                    callResult.success("Failed");
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
