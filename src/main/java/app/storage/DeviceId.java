/*
 * Gives a device identifier that is computed once and cached in a static field for the life of the
 * process. It tries the secure setting "android_id" first, then the ro.serialno system property,
 * and finally a SHA-1 of manufacturer, device and model. getHashedDeviceId applies one more SHA-1
 * on top of whichever value was chosen.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class DeviceId {
    private static String deviceIdCache;

    public static String getDeviceId(Context context) {
        if (deviceIdCache == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // An android_id equal to ANDROID_ID_EMULATOR_BUGGED is treated the same as a missing
            // one.
            if (androidId != null && !androidId.equals(ANDROID_ID_EMULATOR_BUGGED)) {
                deviceIdCache = androidId;
            }
            else {
                String serialNumber = readSerialNumber();
                // An empty serial number falls through to the hashed build fields.
                if (serialNumber != null && serialNumber.length() > 0) {
                    deviceIdCache = serialNumber;
                }
                else {
                    String deviceId = Build.MANUFACTURER + " " + Build.DEVICE
                            + " - '" + Build.MODEL + "'";
                    // Only this fallback is hashed; the other two sources are cached as they were
                    // read.
                    deviceIdCache = HashUtils.sha1(deviceId);
                }
            }
        }
        return deviceIdCache;
    }

    public static String getHashedDeviceId(Context context) {
        return HashUtils.sha1(getDeviceId(context));
    }

    private static final String ANDROID_ID_EMULATOR_BUGGED = "9774d56d682e549c";

    /**
     * Reads the system property ro.serialno via reflection.
     *
     * @return A Serial number for the device, or null on failure
     */
    private static String readSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // get is a static method, so the object passed to invoke is ignored. Any reflection
            // failure leaves serial null.
            serial = (String) get.invoke(c, "ro.serialno");
        }
        catch (Exception ignored) {
        }
        return serial;
    }

}
