/*
 * Buffers lifecycle requests for a presenter that may not exist yet. start and saveState run at
 * once when presenter is set; otherwise they are queued as PendingAction objects, and attach is
 * called with the shared callback. While waiting, saved bundles are merged into savedState, and
 * restoreState copies that state into the bundle it is given. Without a presenter, suspend and
 * dispose drop queued actions by priority instead of forwarding pause or stop. A static helper
 * renders a Google Play services error message with an optional button.
 */
package app.storage;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

public abstract class DelegateHost<T extends LifecycleCallbacks> {

    /**
     * Null until attached; every public lifecycle method branches on it.
     */
    T presenter;
    Bundle savedState;
    private final HostCallback<T> callback = new DelegateHostCallback<>(this);
    /**
     * Created on the first enqueue that finds no presenter.
     */
    LinkedList<PendingAction> pendingActions;

    /**
     * Removes actions from the tail while their priority is at least the given one and stops at
     * the first lower one. For example, priorities [1, 3, 6] trimmed at 5 leave [1, 3].
     */
    private void trimPending(final int priority) {
        while (!pendingActions.isEmpty() && pendingActions.getLast().getPriority() >= priority) {
            pendingActions.removeLast();
        }
    }

    /**
     * Without a presenter, the incoming bundle is cloned on first use and merged into that copy
     * afterwards, so later changes to the caller's bundle do not reach savedState. attach is
     * called again for every queued action.
     */
    private void enqueue(final Bundle savedInstanceState, final PendingAction action) {
        if (presenter != null) {
            action.execute();
        } else {
            if (pendingActions == null) {
                pendingActions = new LinkedList<>();
            }
            pendingActions.add(action);
            if (savedInstanceState != null) {
                if (savedState == null) {
                    savedState = (Bundle) savedInstanceState.clone();
                } else {
                    savedState.putAll(savedInstanceState);
                }
            }
            attach(callback);
        }
    }

    /**
     * Gets the availability code from Play services, turns it into a localized message and an
     * optional button label, and adds a vertical layout holding them to rootView. The button's
     * listener receives the context and the error code.
     */
    public static void showPlayServicesError(final FrameLayout rootView) {

        final Context context = rootView.getContext();
        final int errorCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        final String errorString =
                com.google.android.gms.common.internal.ConnectionErrorMessages.getErrorMessage(context, errorCode, com.google.android.gms.common.internal.ConnectionErrorMessages
                        .getAppName(context));
        final String action = com.google.android.gms.common.internal.ConnectionErrorMessages.getErrorDialogButtonMessage(context, errorCode);

            LinearLayout main = new LinearLayout(rootView.getContext());
            main.setOrientation(LinearLayout.VERTICAL);
            main.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            rootView.addView(main);

            TextView text = new TextView(rootView.getContext());
            text.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            text.setText(errorString);
            main.addView(text);

            if (action != null) {

                Button button = new Button(context);
                button.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                ));
                button.setText(action);
                main.addView(button);
                button.setOnClickListener(new PlayServicesClickListener(context,
                        errorCode));
            }
    }

    public final T getPresenter() {
        return presenter;
    }

    public final void saveState(final Bundle exhibitState) {
        final SaveStateAction action = new SaveStateAction(this, exhibitState);
        enqueue(exhibitState, action);
    }

    protected abstract void attach(HostCallback<T> callback);

    public final void start() {
        final StartAction action = new StartAction(this);
        enqueue(null, action);
    }

    /**
     * With no presenter yet, copies the buffered savedState into the given bundle.
     */
    public final void restoreState(final Bundle savedInstanceState) {
        if (presenter != null) {
            presenter.onSaveInstanceState(savedInstanceState);
        } else {
            if (savedState != null) {
                savedInstanceState.putAll(savedState);
            }
        }
    }

    /**
     * Without a presenter, drops queued actions of priority 5 and above; suspend uses threshold 1.
     */
    public final void dispose() {
        if (presenter != null) {
            presenter.onStop();
        } else {
            trimPending(5);
        }
    }

    public final void suspend() {
        if (presenter != null) {
            presenter.onPause();
        } else {
            trimPending(1);
        }
    }
}
