package app.storage;

import android.os.AsyncTask;

/** AsyncTask that pings a server and updates the FiffiServerList with the result */
class PingTask extends AsyncTask<Void, Void, FiffiServer>
{

    private FiffiServerList list;
    private FiffiServer server;

    PingTask(FiffiServerList list, FiffiServer server)
    {
        this.list = list;
        this.server = server;
    }

    @Override
    protected FiffiServer doInBackground(Void... voids)
    {
        // ping runs off the main thread and returns the same FiffiServer it was given, updated in
        // place.
        return new ServerPinger(this.server).ping();
    }

    /**
     * Runs on the main thread. promoteServer is synchronized against concurrent loads.
     */
    @Override
    protected void onPostExecute(FiffiServer server)
    {
        // after doInBackground finishes, result will be set to servers
        this.list.promoteServer(server);
    }
}
