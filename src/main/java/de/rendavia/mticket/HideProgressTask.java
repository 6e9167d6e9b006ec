/*
 * Runnable that hides the activity's inspection dialog, rather than dismissing it, when run.
 */
package de.rendavia.mticket;

final class HideProgressTask implements Runnable {
    private TickeosActivity activity;

    HideProgressTask(TickeosActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.inspectionDialog.hide();
    }
}
