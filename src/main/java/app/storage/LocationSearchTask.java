/*
 * Runs a point verification request off the main thread and returns the matching points. The
 * stored point is wrapped into a verification set with no desired time and sent. Any server error
 * is then copied into mException, where a subclass or caller can read it after completion.
 */
package app.storage;

import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.foundation.ResponseError;
import de.allavan.uptrade.android.fahrinfo.foundation.VerifiedPointSet;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import java.util.List;

public class LocationSearchTask extends AsyncTask<Object, Void, List<fiPoint>> {

    private static final String TAG = LocationSearchTask.class.getSimpleName();
    private final fiPoint mPoint;
    private final fiDateTime mDateTime;
    protected ResponseError mException;

    public LocationSearchTask(fiPoint point) {
        mPoint = point;
        mDateTime = null;
    }

    @Override
    protected List<fiPoint> doInBackground(Object... objects) {
        // Result stays null when the request throws, or when the response holds no verification
        // set. A thrown RequestException is logged, and in that case mException keeps its previous
        // value.
        List<fiPoint> result = null;

        VerifiedPointSet innerPoint = new VerifiedPointSet();
        innerPoint.setPoint(mPoint);
        innerPoint.setDesiredDatetime(mDateTime);

        PointVerificationRequest request = new PointVerificationRequest(innerPoint);

        try {
            request.execute();
        } catch (RequestException ex) {
            LogUtil.warn(TAG, ex);
            return result;
        }

        mException = request.getResponseException();
        VerifiedPointSet verifiedPoints = request.getPointVerification();
        if(verifiedPoints != null) {
            result = verifiedPoints.getPoints();
        }
        return result;
    }
}
