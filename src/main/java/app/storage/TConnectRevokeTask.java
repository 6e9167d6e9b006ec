/*
 * Posts a revoke for TConnectPermissionsFragment and redraws the permission list from the reply.
 * On success it shows the server message as a long toast. Then, like TConnectLoadTask, it toggles
 * the empty view, rebuilds the blocks and replaces permissionsForm, so the screen reflects the
 * permissions returned after revoking. On reset it clears the fragment's revokeTask.
 */
package app.storage;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.auth.ErrorResponse;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.view.BlockContainer;
import de.rendavia.mticket.view.SimpleFieldManager;

import java.util.List;

final class TConnectRevokeTask extends ServiceRequestTask {
	private TConnectPermissionsFragment fragment;

	TConnectRevokeTask(TConnectPermissionsFragment fragment, final Context context, final ActionListener
			actionListener, final ResponseStatusListener statusListener) {
		super(context, actionListener, statusListener);
		this.fragment = fragment;
	}

	@Override
	protected final void onSuccess(Object response) {
		ErrorResponse revokeResponse = (ErrorResponse) response;
		Toast.makeText(this.getContext(), revokeResponse.getMessage(), Toast.LENGTH_LONG).show();
		List<LayoutBlock> blocks = revokeResponse.getLayoutBlocks();
		// The reply carries the updated list; an empty list shows the empty view instead of the
		// container.
		if (blocks.isEmpty()) {
			this.fragment.emptyView.setVisibility(View.VISIBLE);
			this.fragment.blocksContainer.setVisibility(View.GONE);
		} else {
			this.fragment.emptyView.setVisibility(View.GONE);
			this.fragment.blocksContainer.setVisibility(View.VISIBLE);
		}

		this.fragment.blocksContainer.removeAllViews();
		BlockContainer bc = new BlockContainer(this.fragment,
				this.fragment.blocksContainer, false);
		bc.addBlocks(blocks);
		this.fragment.permissionsForm = new SimpleFieldManager(
				this.fragment.getContext(),
				bc.getBlocks());
	}

	@Override
	protected final void onReset() {
		// Tells the fragment that no revoke is running, so onPause and the next revoke find
		// nothing to cancel.
		this.fragment.revokeTask = null;
	}
}
