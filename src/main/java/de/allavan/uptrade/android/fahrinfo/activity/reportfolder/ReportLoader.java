/*
 * Process-wide singleton that coordinates report work for the report folder. It holds one update
 * task built from ReportUpdateTask, and a queue of tab types whose items ReportLoadTask reads from
 * ReportDatabase one at a time. Loaded lists are kept per tab type in items, indexed by the TAB_
 * constants, and the tasks notify listeners of progress. The fields are unsynchronized;
 * ReportLoadTask writes them in onPostExecute, which runs on the main thread.
 */
package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.content.Context;
import android.os.AsyncTask;

import app.storage.AsyncTaskExecutor;
import app.storage.Either;
import app.storage.ReportDatabase;
import app.storage.ResourceLookup;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ReportLoader {
    public static final int TAB_LIVE = 0;
    public static final int TAB_TRAFFIC = 1;
    public static final int TAB_FUTURE = 2;
    public static final int TAB_NEWS = 3;
    private static ReportLoader instance = null;
    static final String TAG = ReportLoader.class
            .getSimpleName();
    /**
     * The order must match the TAB_ constants. For example, TAB_FUTURE with item "reportcount"
     * passes "reportcount" and "futuredeviation" to ResourceLookup.
     */
    private static String[] tabNames = new String[]{"live", "deviation",
            "futuredeviation", "news"};
    private final ReportDatabase store = ReportDatabase.getInstance();
    private boolean updating = false;
    /**
     * There is one slot per tab type, and each stays null until that tab's first load finishes.
     */
    private List<ReportItem>[] items = new List[]{null, null, null, null};
    HashSet<ReportUpdateListener> listeners;
    AsyncTask<Void, Void, Either<Throwable, UpdateStats>> updateTask = null;
    AsyncTask<Void, Void, List<ReportItem>> loadTask = null;
    private final List<Integer> pendingTabs = new LinkedList<Integer>();

    private ReportLoader() {
        listeners = new HashSet<ReportUpdateListener>();
    }

    public static int getLabelResource(Context context, String type, int tab, String item) {
        return ResourceLookup.findResourceIdMin(
                context, type, 1, new CharSequence[]{item, tabNames[tab]});
    }

    public final List<ReportItem> getItems(int type) {
        return items[type];
    }

    public final void setItems(int type, List<ReportItem> loaded) {
        items[type] = loaded;
    }

    public static void clearUpdating() {
        if (instance != null) {
            instance.updating = false;
        }
    }

    /**
     * Returns false when no instance has been created yet.
     */
    public static boolean isUpdating() {
        return instance != null && instance.updating;
    }

    /**
     * Any running update is cancelled first, so only one update task is held at a time.
     */
    public final void startUpdate() {
        cancelUpdateTask();

        // Marks the running update until it delivers or is cancelled.
        updating = true;
        updateTask = AsyncTaskExecutor.executeTask(
                new ReportUpdateTask(this), new Void[0]);
    }

    public final void cancelUpdate() {
        cancelUpdateTask();
    }

    /**
     * Queues each of the four tab types that is not already pending, in TAB_ order. startNextLoad
     * starts a task only while none is running, so the other types wait. A tab that is currently
     * loading is no longer in pendingTabs and can be queued again.
     */
    public final void enqueueAll() {
        for (int type : new int[]{TAB_LIVE, TAB_TRAFFIC, TAB_FUTURE,
                TAB_NEWS}) {
            boolean contained = false;
            for (int i : pendingTabs) {
                if (i == type) {
                    contained = true;
                    break;
                }
            }

            if (!contained) {
                pendingTabs.add(type);
                startNextLoad();
            }
        }


    }

    final List<ReportItem> loadItems(final int type) {
        return store.getFolderReports(type);
    }

    /**
     * Loads run one after another: the next type is taken only when loadTask is null, which
     * ReportLoadTask resets before calling here again.
     */
    final void startNextLoad() {
        if (loadTask == null && pendingTabs.size() > 0) {
            int uType = pendingTabs.remove(0);
            loadTask = AsyncTaskExecutor.executeTask(
                    new ReportLoadTask(this, uType), new Void[0]);
        }
    }

    /**
     * This also empties the queue, so after a pause enqueueAll must run again before the tabs
     * reload.
     */
    public final void cancelPending() {
        pendingTabs.clear();

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void cancelUpdateTask() {
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
        // The flag is cleared even when no task was held.
        updating = false;
    }

    /**
     * The instance is created on the first call and returned on every later one, so the listener
     * set and the loaded items outlive any fragment.
     */
    public static ReportLoader getInstance() {
        if (instance == null) {
            instance = new ReportLoader();
        }
        return instance;
    }
}
