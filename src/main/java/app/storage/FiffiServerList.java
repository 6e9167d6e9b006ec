/*
 * Keeps the server list ordered best-first. loadServers builds a FiffiServer per configured URL
 * and starts a PingTask for each, and each finished ping calls promoteServer to put the updated
 * server back and re-sort. The list methods synchronize on this object, and getFirstServer hands
 * out a copy of the current best server.
 */
package app.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FiffiServerList
{

    private static final String TAG = FiffiServerList.class.getSimpleName();

    private static final ServerComparator comparator = new ServerComparator();
    private final List<FiffiServer> servers = new ArrayList<>();

    public final void loadServers()
    {
        Object o = PreferenceStore.getInstance().get(PreferenceStore.SERVER_URLS);
        Collection<String> list = new ArrayList<>();
        // Only String elements of a stored collection are kept, so a collection of other types
        // yields no servers; a missing or non-collection value falls back to three built-in hosts.
        if(o instanceof Collection)
        {
            for(Object e : (Collection<?>) o)
            {
                if(e instanceof String)
                {
                    list.add((String) e);
                }
            }
        }
        else
        {
            list.add("https://server1.transit.example");
            list.add("https://server2.transit.example");
            list.add("https://server3.transit.example");
        }
        this.setServers(list);
    }

    private synchronized void setServers(Collection<String> servers)
    {
        this.servers.clear();
        for(String server : servers)
        {
            FiffiServer f = new FiffiServer(server);
            this.servers.add(f);
            AsyncTaskExecutor.executeTask(new PingTask(this, f), new Void[0]);
        }

    }

    public final synchronized int getServerCount()
    {
        return this.servers != null ? this.servers.size() : 0;
    }

    public final synchronized FiffiServer getFirstServer()
    {
        return this.servers.size() > 0 ? new FiffiServer(this.servers.get(0)) : null;
    }

    public final synchronized void promoteServer(FiffiServer server)
    {
        // Remove matches by host, so the pinged server takes the place of its earlier entry before
        // the sort puts available, faster servers first.
        this.servers.remove(server);
        this.servers.add(server);
        Collections.sort(this.servers, comparator);
    }

    @Override
    public synchronized String toString()
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for(FiffiServer s : this.servers)
        {
            if(i > 0)
            {
                sb.append(", ");
            }
            sb.append(s.toString());
            i++;
        }
        return sb.toString();
    }


}
