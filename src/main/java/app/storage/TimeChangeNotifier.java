package app.storage;

final class TimeChangeNotifier implements Runnable {
    @Override
    public void run() {
        // notify all registered listeners about the changed server time offset
        for (Action a : SyncManager.listeners) {
            a.execute();
        }
    }
}
