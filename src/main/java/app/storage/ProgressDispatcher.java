/*
 * Fans one progress state out to a set of ProgressListeners. Values set before start() are only
 * cached. start() pushes the full state to each listener and calls update(), and a listener added
 * later gets the same replay. After that, setters forward each change, but rendering happens only
 * on notifyUpdate(), and finish() is forwarded once.
 */
package app.storage;

import java.util.ArrayList;
import java.util.List;

public final class ProgressDispatcher {

    private List<ProgressListener> listeners = new ArrayList<ProgressListener>();
    private boolean indeterminate = true;
    private int max = 0;
    private int progress = 0;
    private boolean started = false;
    private boolean completed = false;

    public final void addListener(ProgressListener l) {
        if (l == null) {
            throw new NullPointerException();
        }
        // Duplicates are ignored, so a listener is notified once per event.
        if (listeners.contains(l)) {
            return;
        }
        listeners.add(l);
        if (started) {
            // Replays in the same order as start(): mode, max, progress, finish if completed, then
            // update, so a late listener shows the finished state at once.
            l.setIndeterminate(indeterminate);
            l.setMax(max);
            l.setProgress(progress);
            if (completed) {
                l.finish();
            }
            l.update();
        }
    }

    public final void removeListener(ProgressListener l) {
        if (listeners.remove(l)) {
            l.dismiss();
        }
    }

    public final void start() {
        if (started) {
            throw new IllegalStateException("Progress already started");
        }
        started = true;
        for (ProgressListener l : listeners) {
            l.setIndeterminate(indeterminate);
            l.setMax(max);
            l.setProgress(progress);
            if (completed) {
                l.finish();
            }
            l.update();
        }
    }

    public final void release() {
        for (ProgressListener l : listeners) {
            l.dismiss();
        }
        listeners.clear();
    }

    public final void finish() {
        // Repeated calls do nothing. Before start() only the flag is set, and start() forwards it
        // later.
        if (completed) {
            return;
        }
        completed = true;
        if (started) {
            for (ProgressListener l : listeners) {
                l.finish();
            }
        }
    }

    public final void setIndeterminate(boolean indeterminate) {
        // Unlike setMax and setProgress, an unchanged value is not forwarded.
        if (this.indeterminate == indeterminate) {
            return;
        }
        this.indeterminate = indeterminate;
        if (started) {
            for (ProgressListener l : listeners) {
                l.setIndeterminate(indeterminate);
            }
        }
    }

    public final void setMax(int max) {
        this.max = max;
        if (started) {
            for (ProgressListener l : listeners) {
                l.setMax(max);
            }
        }
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        if (started) {
            for (ProgressListener l : listeners) {
                l.setProgress(progress);
            }
        }
    }

    public final void notifyUpdate() {
        if (started) {
            for (ProgressListener l : listeners) {
                l.update();
            }
        }
    }
}
