/*
 * Ranks servers for FiffiServerList: available before unavailable, then lower timeout first, so
 * 5200 ms sorts ahead of 5800 ms among available servers.
 */
package app.storage;

import java.util.Comparator;

final class ServerComparator implements Comparator<FiffiServer>
{
    @Override
    public final int compare(FiffiServer fS0, FiffiServer fS1)
    {
        final FiffiServer s0 = fS0;
        final FiffiServer s1 = fS1;

        final boolean s0avail = s0.isAvailable();
        final boolean s1avail = s1.isAvailable();

        if(s0avail == s1avail)
        {
            long s0to = s0.getTimeout();
            long s1to = s1.getTimeout();

            return s0to < s1to ? -1 : s0to > s1to ? 1 : 0;
        }
        else
        {
            if(s0avail) return -1;
            else return 1;
        }
    }
}
