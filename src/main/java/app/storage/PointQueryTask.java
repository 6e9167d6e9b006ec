package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustmentDomain;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmSearchRequest;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

/**
 * Special query implementation for the {@link PointSource} class,
 * which passes the results to its owner.
 */
final class PointQueryTask extends KmFetchTask {

    /** Points back to the source, which used this query to load more items. */
    private PointSource owner;

    /**
     * Constructs a task for the given domains and span.
     *
     * @param owner The point source to be updated as soon as the request completes.
     * @param domains   The domains that were active at the time.
     * @param span The span where points should be searched in.
     */
    PointQueryTask(final PointSource owner, final KmAdjustmentDomain[] domains, final LocationSpan span) {
        super(domains, span);
        this.owner = owner;
    }

    @Override
    protected final void onPostExecute(final Object obj) {
        // The request is never null, because readBody substitutes KmSearchRequest.NULL when there
        // is no result.
        final KmSearchRequest request = (KmSearchRequest) obj;
        super.onPostExecute(request);
        // The superclass handling runs first. A cancelled task then leaves the owner unchanged.
        if (!isCancelled()) {
            owner.onResult(request);
            owner.notifyVisibility(false);
        }
    }
}
