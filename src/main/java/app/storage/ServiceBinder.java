/*
 * Binds and unbinds Android services, and creates a singleton lazily under a lock. bindTo binds
 * with auto-create when the intent names no component or when the target component's package is
 * not stopped. bindTo after a successful bind, unbindFrom, release and untrack all compute a
 * connection key. The constructor branches on the cached flag state, which getCachedFlags sets to
 * FlagState.DISABLED on first use.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ServiceBinder {
    /**
     * Shared monitor for getInstance, so only one ServiceBinder is built even when the first calls
     * are concurrent.
     */
    private static final Object LOCK = new Object();
    private static ServiceBinder instance;
    /**
     * Boxed so that null can mean not yet computed; getCachedFlags fills it once.
     */
    private static Integer cachedFlags;

    // reads the comma separated flag lists; the results are not kept
    private ServiceBinder() {
        List<String> firstList;
        List<String> secondList;
        List<String> thirdList;
        List<String> fourthList;

        // With the flag state disabled, all four lists are empty.
        if (getCachedFlags() == FlagState.DISABLED) {
            firstList = Collections.emptyList();
            secondList = Collections.emptyList();
            thirdList = Collections.emptyList();
            fourthList = Collections.emptyList();
        } else {
            String first = CachedFlagKeys.FIRST_LIST.get();
            // A null value gives an empty list, otherwise the value is split on commas, e.g. "a,b"
            // gives [a, b].
            firstList = first == null ? Collections.<String>emptyList() : Arrays.asList(first.split(","));

            String second = CachedFlagKeys.SECOND_LIST.get();
            secondList = second == null ? Collections.<String>emptyList() : Arrays.asList(second.split(","));

            String third = CachedFlagKeys.THIRD_LIST.get();
            thirdList = third == null ? Collections.<String>emptyList() : Arrays.asList(third.split(","));

            String fourth = CachedFlagKeys.FOURTH_LIST.get();
            fourthList = fourth == null ? Collections.<String>emptyList() : Arrays.asList(fourth.split(","));

            CachedFlagKeys.DURATION.get().longValue();
            new ConnectionLog((byte) 0);
            CachedFlagKeys.DURATION.get().longValue();
            new ConnectionLog((byte) 0);
        }
    }

    public static ServiceBinder getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ServiceBinder();
            }
            return instance;
        }
    }

    @SuppressLint("UntrackedBindService")
    public static boolean bindTo(final Context context, final Intent serviceIntent, final ServiceConnection connection) {
        ComponentName serviceName = serviceIntent.getComponent();
        final boolean bound;
        // An intent without an explicit component skips the package check and binds directly.
        if (serviceName == null ? true : !com.google.android.gms.common.util.ClientLibraryUtils.isPackageStopped(context, serviceName.getPackageName())) {
            // BIND_AUTO_CREATE creates the service if it is not running. BIND_ADJUST_WITH_ACTIVITY
            // ties the service's importance to the binding activity's visibility.
            bound = context.bindService(serviceIntent, connection,
                    Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY);
            if (bound) {
                // The key is computed only after a successful bind.
                connectionKey(connection);
            }
        } else {
            bound = false;
        }
        return bound;
    }

    @SuppressLint("UntrackedBindService")
    public static void unbindFrom(final Context context, final ServiceConnection connection) {
        // unbindService runs first and throws IllegalArgumentException for a connection that is
        // not registered; in that case the key step is never reached.
        context.unbindService(connection);
        connectionKey(connection);
    }

    public static void release(final ServiceConnection connection) {
        connectionKey(connection);
    }

    /**
     * The first call caches FlagState.DISABLED. The normal path and the SecurityException path
     * store the same value, and later calls return the cached one.
     */
    private static int getCachedFlags() {
        if (cachedFlags == null) {
            try {
                cachedFlags = FlagState.DISABLED;
            } catch (final SecurityException e) {
                cachedFlags = FlagState.DISABLED;
            }
        }
        return cachedFlags;
    }

    public static void untrack(final ServiceConnection connection) {
        connectionKey(connection);
    }

    // combines the process id and the connection's identity hash into one key
    private static String connectionKey(final ServiceConnection connection) {
        long pid = android.os.Process.myPid();
        int hash = System.identityHashCode(connection);
        // The pid is shifted into the upper 32 bits and the hash is OR-ed in as a long. For
        // example, pid 1234 and hash 5 give 1234 * 2^32 + 5 = 5299989643269, returned as a decimal
        // string.
        return String.valueOf(pid << 32 | (long) hash);
    }
}
