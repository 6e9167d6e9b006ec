package app.storage;

import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.foundation.fiRequestConfig;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustmentDomain;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmBoundingBox;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmSearchRequest;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

/**
 * Retrieves surrounding points for an area by a {@link SurroundingPointsRequest}.
 */
public abstract class KmFetchTask extends AsyncTask {
    /** Simplified name of this class, used for logging information. */
    private static final String LOG_TAG = KmFetchTask.class.getSimpleName();
    /** Request domains, which are used to refine the search results. */
    private final KmAdjustmentDomain[] domains;
    /** The area to search in. */
    private LocationSpan span;

    @Override
    protected Object doInBackground(final Object[] unused) {
        // This runs on the background thread. The network request is made here.
        return fetchPoints();
    }

    /**
     * Creates a task for the given domains and area.
     */
    public KmFetchTask(KmAdjustmentDomain[] domains, LocationSpan span) {
        this.domains = domains;
        this.span = span;
    }

    /**
     * Fetches surrounding points for the given search box.
     *
     * @return the result of the {@link SurroundingPointsRequest}.
     */
    private KmSearchRequest fetchPoints() {
        final KmSearchRequest search = new KmSearchRequest();
        final fiRequestConfig conf = new fiRequestConfig();

        search.setSearchBox(new KmBoundingBox(span));
        // The domains go into the request config, not the search box.
        conf.setDomains(domains);

        final SurroundingPointsRequest exec = new SurroundingPointsRequest(search, conf);
        try {
            exec.execute();
        } catch (final RequestException e) {
            LogUtil.warn(LOG_TAG, e);
        }

        return exec.readBody();
    }

}
