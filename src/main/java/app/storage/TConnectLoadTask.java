/*
 * Loads the account's permission list for TConnectPermissionsFragment and rebuilds its form from
 * the returned layout blocks. On success it shows either the empty view or the block container,
 * redraws the blocks and replaces permissionsForm. On reset it hides the spinner and clears the
 * fragment's loadTask.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.auth.LayoutContainer;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.view.BlockContainer;
import de.rendavia.mticket.view.SimpleFieldManager;

import java.util.List;

final class TConnectLoadTask extends ServiceRequestTask {
	private TConnectPermissionsFragment fragment;

	TConnectLoadTask(TConnectPermissionsFragment fragment, final Context context, final ActionListener actionListener, final
	ResponseStatusListener statusListener) {
		super(context, actionListener, statusListener);
		this.fragment = fragment;
	}

	@Override
	protected final void onSuccess(Object response) {
		LayoutContainer container = (LayoutContainer) response;
		List<LayoutBlock> blocks = container.getLayoutBlocks();
		// Exactly one of the empty view and the container ends up visible; the container is still
		// cleared and refilled below, even for an empty list.
		if (blocks.isEmpty()) {
			this.fragment.emptyView.setVisibility(View.VISIBLE);
			this.fragment.blocksContainer.setVisibility(View.GONE);
		} else {
			this.fragment.emptyView.setVisibility(View.GONE);
			this.fragment.blocksContainer.setVisibility(View.VISIBLE);
		}

		this.fragment.blocksContainer.removeAllViews();
		BlockContainer bc = new BlockContainer(
				this.fragment, this.fragment.blocksContainer, false);
		bc.addBlocks(blocks);
		// A non-null permissionsForm stops onResume from loading again and lets the revoke action
		// proceed.
		this.fragment.permissionsForm = new SimpleFieldManager(
				this.fragment.getContext(),
				bc.getBlocks());
	}

	@Override
	protected final void onReset() {
		this.fragment.loadingView.setVisibility(View.GONE);
		// Clearing the reference tells onResume and onPause that no load is pending.
		this.fragment.loadTask = null;
	}
}
