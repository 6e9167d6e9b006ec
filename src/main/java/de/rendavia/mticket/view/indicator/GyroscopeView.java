/*
 * View that slides an image sideways in response to device tilt. The accelerometer listener stores
 * the negated x reading in tilt. A scheduled executor runs SensorUpdateTask every 30 ms after a
 * 200 ms delay, and each run starts an OffsetUpdateAsyncTask that updates offset and velocity from
 * tilt and resizes marginContainer to match. GyroLayoutListener fills in the widths and offset
 * limits once layout is known. When the window becomes visible, initialize re-registers the
 * listener and reschedules the task. Any other visibility calls refresh, which unregisters the
 * listener, cancels the task and marks the view stopped.
 */
package de.rendavia.mticket.view.indicator;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;


import de.rendavia.mticket.view.Refreshable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GyroscopeView extends FrameLayout implements SensorEventListener, Refreshable {

    private static final String TAG          = GyroscopeView.class.getSimpleName();

    /**
     * Milliseconds between offset update ticks.
     */
    private int                 updatePeriod = 30;
    /**
     * Package-visible state: the helper listener and task classes read and write these fields
     * directly.
     */
    LinearLayout                parentLayout;
    private Drawable            image;
    View                        rootView;
    ImageView                   gyroscopeImage;
    FrameLayout                 marginContainer;
    private ViewTreeObserver    treeObserver;


    private SensorManager sensorManager;
    private Sensor accelerometer;

    float tilt;

    /**
     * Each step computes offset = lastOffset + velocity + acceleration / smoothing, so a tilt of
     * 9.8 adds about 0.98 px per tick.
     */
    float offset;
    float lastOffset;
    float offsetDelta;
    float velocity;
    float acceleration;
    float smoothing = 10f;
    /**
     * offsetDelta, which becomes the next velocity, is capped at 30 px per tick. Damping starts
     * above half of that, the threshold: with velocity 20 moving the same way as acceleration,
     * damping is 1 - 20/30, about 0.33.
     */
    float maxDelta = 30f;
    float threshold = maxDelta / 2f;

    /**
     * The damping variable is a factor between 0 and 1. When moving faster
     * towards an edge it approaches 0 which makes the animation slower.
     */
    float damping = 1f;

    /**
     * These stay 0 until the layout listener fills them, and the update task does nothing until
     * both widths are positive.
     */
    int rootWidth;
    int imageWidth;
    int minOffset;
    int maxOffset;
    /**
     * Set by refresh. A tick that finds it set cancels the periodic schedule.
     */
    boolean stopped;

    private ScheduledExecutorService executor;

    /**
     * initial delay in ms before scheduling the scroll task.
     */
    private long initialDelay = 200;

    /**
     * The periodic task that starts an update of the offset value.
     */
    public ScheduledFuture<?> scrollTask;

    public GyroscopeView(final Context context, final Drawable image) {
        super(context);
        this.image = image;

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        setLayoutParams(params);

        initialize();
    }

    /**
     * Runs from the constructor and again each time the window becomes visible. The layout is
     * inflated once; every run registers the sensor listener and replaces the executor and scroll
     * task.
     */
    private void initialize() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (rootView == null) {
            // Inflate only once, because initialize runs again on every visible transition.
            rootView = inflater.inflate(R.layout.tickeos_security_element_gyroscope, this);
        }

        gyroscopeImage = (ImageView)rootView.findViewById(R.id.tickeos_gyroscope_image);
        gyroscopeImage.setImageDrawable(image);

        treeObserver = gyroscopeImage.getViewTreeObserver();
        if(treeObserver.isAlive()) {
            // Each run adds another listener; the extra ones find the widths already set and
            // change nothing.
            treeObserver.addOnGlobalLayoutListener(new GyroLayoutListener(this));
        }
        parentLayout = (LinearLayout) findViewById(R.id.parent_view_linear);
        marginContainer = (FrameLayout)rootView.findViewById(R.id.marginView);
        // Cleared so the freshly scheduled task starts updating again.
        stopped = false;

        // Get an instance of the SensorManager
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);

        // Find the accelerometer
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Initializing listener
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);

        // Initializing asynchronous transaction
        if (executor != null) {
            // By default a scheduled pool drops its periodic tasks on shutdown, so the previous
            // tick loop stops before the new one is scheduled.
            executor.shutdown();
        }
        executor = Executors.newScheduledThreadPool(0);

        // Fixed-rate ticks every updatePeriod ms.
        scrollTask = executor.scheduleAtFixedRate( new SensorUpdateTask(this), initialDelay, updatePeriod, TimeUnit.MILLISECONDS);

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Visible restarts sensing and scrolling; invisible or gone stops both.
        if (visibility == VISIBLE) {
            initialize();
        } else {
            refresh();
        }
    }


    // Stores the tilt reported by the accelerometer
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        Sensor mySensor = sensorEvent.sensor;

        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Only the x axis is used, negated, as the horizontal push.
            tilt = -sensorEvent.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Stops sensing, cancels the schedule and shuts the executor down. stopped also makes any
     * update already queued cancel instead of moving the image.
     */
    @Override
    public final void refresh() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (scrollTask != null && !scrollTask.isCancelled()) {
            scrollTask.cancel(false);
        }
        if (executor != null) {
            executor.shutdown();
        }
        stopped = true;

        treeObserver = null;
    }

}
