package de.allavan.uptrade.android.core;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * ResultReceiver.send as Android runs it: a receiver made with a Handler gets its results on that
 * Handler's thread (Robolectric's own shadow calls onReceiveResult on the sender's thread, so a
 * service's results would reach the screens from the service thread). For test classes whose
 * services report to screens: {@code @Config(shadows = ShadowLocalResultReceiver.class)}.
 */
@Implements(ResultReceiver.class)
public class ShadowLocalResultReceiver {

    @RealObject
    private ResultReceiver realReceiver;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        reflector(ResultReceiverReflector.class, realReceiver).send(resultCode, resultData);
    }

    @ForType(ResultReceiver.class)
    interface ResultReceiverReflector {
        @Direct
        void send(int resultCode, Bundle resultData);
    }
}
