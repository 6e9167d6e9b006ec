/*
 * Callback for the resubmit request: results are ignored, and a cancellation is only logged under
 * ResubmitMailListener's tag.
 */
package app.storage;

import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;

final class ResubmitCallback implements ServiceCallback<Void>
{
    @Override
    public final void onResult(ServiceResult<Void> result)
    {
        // do nothing
    }

    @Override
    public final void onCancelled()
    {
        LogUtils.logErrorMessage(ResubmitMailListener.TAG, "onAuthRequired");
    }
}
