/*
 * Posts a point set, wrapped in a ServiceResponse as JSON, to the point verification service and
 * replaces the held set with the one the server returns, plus any server exception. A String
 * stored under KEY_POINT_VERIFICATION overrides the default path.
 */
package app.storage;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.foundation.VerifiedPointSet;

import java.io.InputStreamReader;

public class PointVerificationRequest extends SignedHttpRequest {
	
	private static String TAG = PointVerificationRequest.class.getSimpleName();
	
	private VerifiedPointSet mPointVerification;
	
	public PointVerificationRequest(final VerifiedPointSet pointVerification) {
		super(EosApplication.getInstance().getApplicationContext(), "services.transit.example", "/services.php/services/pointVerification.json");
		try {
			final Object pointVerificationService = PreferenceStore.getInstance().get(PreferenceStore.KEY_POINT_VERIFICATION);
			if (pointVerificationService instanceof String) {
				setPath((String)pointVerificationService);
			}
		} catch (FeedbackException e) {
		}
		mPointVerification = pointVerification;
	}
	
	@Override
	public final void execute() {
		// Clears the caller's verified points before serializing, so only the rest of the set is
		// sent.
		if (mPointVerification != null)
			mPointVerification.clearVerifiedPoints();
		
		final ServiceResponse response = new ServiceResponse();
		response.setPointVerification(mPointVerification);

		super.setPostData(JsonConverter.getGson().toJson(response));
			
		// Nulled before sending, so if super.execute throws, the getter returns null.
		mPointVerification = null;
		super.execute();
		try {
			// Parses whatever stream execute kept, so a non-200 error body is parsed too; any
			// failure resets both results to null.
			final InputStreamReader reader = new InputStreamReader(getResponseStream());
			final ServiceResponse serviceResponse = JsonConverter.getGson().fromJson(reader, ServiceResponse.class);
			mPointVerification = serviceResponse.getPointVerification();
			mResponseException = serviceResponse.getException();
		} catch (Exception e) {
			LogUtil.warn(TAG, e);
			mPointVerification = null;
			mResponseException = null;
		}
	}
	
	public final VerifiedPointSet getPointVerification() {
		return mPointVerification;
	}
	
	@Override
	public final void clearResponseException() {
		super.clearResponseException();
		if (mPointVerification != null)
			mPointVerification.clearVerifiedPoints();
	}
}
