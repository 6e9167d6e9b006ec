package app.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;

public final class DeviceInfo {

    /**
     * Cached after the first getThreadCount call; later calls ignore the context.
     */
    private static int threadCount = -1;
    private static int memoryClass = -1;
    private static int processorCount = -1;

    /**
     * Calculates the amount of threads that are suitable for concurrent network connections on this
     * device. Note that the current implementation has only one thread for weak devices, so get
     * ready to wait if there are more concurrent connections established soon!
     *
     * @param context The current app {@link Context}, as this method uses Android specific methods
     *                to get some information
     * @return The thread count suitable for concurrent network connections
     */
    public static int getThreadCount(Context context) {
        if (threadCount < 0) {
            if (memoryClass < 0) {
                // Before ECLAIR the memory class is taken as 16, which lands in the single-thread
                // branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                    ActivityManager activityManager =
                            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    memoryClass = activityManager.getMemoryClass();
                } else {
                    memoryClass = 16;
                }
            }

            // A memory class of 32 or less gives one thread; otherwise processors plus one, so 4
            // cores give 5.
            if (memoryClass <= 32) { // low RAM
                threadCount = 1;
            } else {
                if (processorCount < 0) {
                    processorCount = Runtime.getRuntime().availableProcessors();
                }

                threadCount = processorCount + 1;
            }
        }

        return threadCount;
    }

    public static String getAppDataPath(Context context) {
        File filesDir = context.getApplicationContext().getFilesDir();
        // Returns the directory that contains the files directory, not the files directory itself.
        File appDir = filesDir.getParentFile();
        return appDir.getPath();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean isAvailable = false;
        // The active network is checked first. If it is missing or not connected, any other
        // network that is available and connected or connecting also counts.
        if (info != null && info.isAvailable() && info.isConnectedOrConnecting()) {
            isAvailable = true;
        } else {
            NetworkInfo[] allInfos = connectivityManager.getAllNetworkInfo();
            int count = allInfos.length;

            for (int i = 0; i < count; ++i) {
                NetworkInfo otherInfo = allInfos[i];
                if (otherInfo.isAvailable() && otherInfo.isConnectedOrConnecting()) {
                    isAvailable = true;
                    break;
                }
            }
        }

        return isAvailable;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        // Formatted as MODEL (DEVICE).
        return Build.MODEL + " (" + Build.DEVICE + ")";
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE + " (SDK: " + Build.VERSION.SDK_INT + ")";
    }
}
