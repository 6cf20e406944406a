package com.easebuzz.payment.kit;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells what kind of device the kit runs on.
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /** "TV" when the UI mode type is television, "NORMAL" otherwise. */
    public String getPWEDeviceType() {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "TV";
        }
        return "NORMAL";
    }
}
