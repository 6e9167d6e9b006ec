/*
 * Copies the backends configured in BackendConfig into a new list and orders it by a
 * comma-separated preference string before returning it.
 */
package de.rendavia.mticket.backend;

import app.storage.BackendConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackendLoader {

    public static List<Backend> loadBackends() {
        List<Backend> backends = new ArrayList<>();

        Collections.addAll(backends, BackendConfig.BACKENDS);

        sortByPreference(backends);

        return backends;
    }

    private static void sortByPreference(List<Backend> backends) {
        String prefString = "";
        // An empty string splits into one empty entry, so prefs.length is 1, backend i gets
        // priority 1 + i, and the configured order is kept unless an id is empty.
        String[] prefs = prefString.split(",");

        if (prefs.length > 0) {

            String[] trimmedPrefs = new String[prefs.length];
            for (int i = 0; i < prefs.length; i++) {
                trimmedPrefs[i] = prefs[i].trim();
            }

            for (int i = 0; i < backends.size(); i++) {
                Backend b = backends.get(i);
                // Unlisted backends get prefs.length + i, which places them after every listed one
                // (those get j < prefs.length) and in their original order; if an id appears twice
                // in prefs, the later index wins because the loop does not break.
                b.setPriority(prefs.length + i); // default

                String backendId = b.getId();
                for (int j = 0; j < trimmedPrefs.length; j++) {
                    if (backendId.equals(trimmedPrefs[j])) {
                        b.setPriority(j);
                    }
                }
            }

            // Collections.sort is stable, so backends with equal priority keep their list order.
            Collections.sort(backends, new PriorityComparator());
        }
    }
}
