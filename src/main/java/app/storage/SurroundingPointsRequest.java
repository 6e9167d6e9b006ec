package app.storage;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRequestConfig;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmSearchRequest;

/**
 * HTTP request, which retrieves surrounding points for a given area.
 */
public final class SurroundingPointsRequest extends SignedHttpRequest {
    /** Debug tag. */
    private static String LOG_TAG = SurroundingPointsRequest.class.getSimpleName();

    /** Result search request containing the points returned by the server. */
    private KmSearchRequest result;
    /** Config of the inner request. */
    private fiRequestConfig config;

    /**
     * C'tor.
     *
     * @param request The surrounding points.
     * @param config   The config with the available providers.
     */
    public SurroundingPointsRequest(final KmSearchRequest request,
                                    final fiRequestConfig config) {
        super(EosApplication.getInstance().getApplicationContext(),
                "service1.transit.example",
                "/services.php/services/surroundingPoints.json");

        // The stored parameter is optional. A missing or non-string value, or a FeedbackException,
        // is ignored, so construction never fails here.
        try {
            PreferenceStore pmgr = PreferenceStore.getInstance();
            Object val = pmgr.getValue(PreferenceStore.SURROUNDING_POINTS_KEY);
            if (val instanceof String) {
                setPath((String) val);
            }
        } catch (FeedbackException e) {
            // ignored
        }

        result = request;
        this.config = config;
    }

    /**
     * Perform the request.
     */
    @Override
    public final void execute() {
        if (result != null) {
            KmSearchRequest.reset();
        }
        // Build service request with search and config.
        ServiceResponse response = new ServiceResponse();
        response.setSurroundingPoints(result);
        response.setRequestConfig(config);

        setPostData(JsonConverter.getGson().toJson(response));

        // The result is cleared before the call, so a failure leaves it null instead of leaving
        // the outgoing search in place.
        result = null;

        try {
            super.execute();

            String json = readResponse();
            response = JsonConverter.getGson().fromJson(json, ServiceResponse.class);
            // If the response has no points, the result stays null and readBody returns
            // KmSearchRequest.NULL.
            result = response.getSurroundingPoints();
            mResponseException = response.getException();
        } catch (final Exception e) {
            LogUtil.warn(LOG_TAG, e);
            result = null;
            mResponseException = null;
        }
    }

    /**
     * Returns the request result.
     *
     * @return result KmSearchRequest, or {@link KmSearchRequest#NULL} if there is none.
     */
    public final KmSearchRequest readBody() {
        // Callers never receive null.
        return result == null ? KmSearchRequest.NULL : result;
    }

    @Override
    public final void clearResponseException() {
        super.clearResponseException();
        if (result != null) {
            KmSearchRequest.reset();
        }
    }
}
