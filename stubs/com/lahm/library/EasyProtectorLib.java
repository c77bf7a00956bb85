// Stand-in for the EasyProtector emulator-detection library (not served by any registry): only what SystemUtil uses.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

/**
 * Unlike EasyProtector, which also probes system properties and device hardware and wants several
 * suspect signs before deciding, this stub reads only Build fields and answers true on any one
 * match.
 */
public class EasyProtectorLib {

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        String model = String.valueOf(Build.MODEL);
        String manufacturer = String.valueOf(Build.MANUFACTURER);
        String product = String.valueOf(Build.PRODUCT);
        String brand = String.valueOf(Build.BRAND);
        String device = String.valueOf(Build.DEVICE);

        StringBuilder msg = new StringBuilder();
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")) {
            msg.append("fingerprint = ").append(fingerprint).append("; ");
        }
        if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.equals("vbox86")) {
            msg.append("hardware = ").append(hardware).append("; ");
        }
        if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86")) {
            msg.append("model = ").append(model).append("; ");
        }
        if (manufacturer.contains("Genymotion")) {
            msg.append("manufacturer = ").append(manufacturer).append("; ");
        }
        if (product.equals("sdk") || product.equals("google_sdk") || product.equals("sdk_x86") || product.equals("vbox86p")) {
            msg.append("product = ").append(product).append("; ");
        }
        if (brand.startsWith("generic") && device.startsWith("generic")) {
            msg.append("brand = ").append(brand).append(", device = ").append(device).append("; ");
        }
        if (msg.length() == 0) {
            return false;
        }
        if (callback != null) {
            callback.findEmulator(msg.toString().trim());
        }
        return true;
    }
}
