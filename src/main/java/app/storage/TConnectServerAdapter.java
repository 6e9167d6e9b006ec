/*
 * Backs a list of auth providers. Each row shows the provider label and a logo decoded from a
 * downloaded resource. The adapter registers itself with LibraryManager when it is built, and
 * redraws the list when downloads finish, so logos that were missing load on the next getView.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import de.rendavia.mticket.ResourceChangeListener;
import de.rendavia.mticket.model.auth.AuthProvider;
import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.resourceloader.LibraryManager;

/**
 * List adapter for auth providers. It listens to resource downloads and redraws rows when a run ends.
 */
public class TConnectServerAdapter extends BaseAdapter implements ResourceChangeListener {

    private final Context context;

    /**
     * The caller's list is used directly. Its size and order define the rows.
     */
    private final List<AuthProvider> servers;

    public TConnectServerAdapter(Context context, List<AuthProvider> servers) {
        this.context = context;
        this.servers = servers;
        LibraryManager.addChangeListener(this);
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return getServerAt(position);
    }

    public final AuthProvider getServerAt(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the provider, so hasStableIds holds only as long as those ids are
        // unique in the list.
        return getServerAt(position).getRowId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only when its tag is a ServerRowHolder. Any other view, or null,
        // leads to a new row being inflated.
        final Object holderTag = (convertView != null) ? convertView.getTag() : null;
        ServerRowHolder holder = (!(holderTag instanceof ServerRowHolder)) ? null : (ServerRowHolder) holderTag;
        if (null == holder) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tickeos_row_tconnect_server, parent, false);
            holder = new ServerRowHolder(convertView);
            convertView.setTag(holder);
        }

        final AuthProvider server = getServerAt(position);
        holder.labelView.setText(server.getLabel());
        final String logoResourceIdentifier = server.getLogoResourceIdentifier();
        // Without a logo identifier the icon is cleared, so a recycled row does not keep the
        // previous provider's logo.
        if (logoResourceIdentifier != null) {
            InputStream stream = LibraryManager.openResource(context, logoResourceIdentifier);
            final Drawable drawable;
            // The stream is closed in finally even if decoding throws. A missing resource gives a
            // null stream and therefore an empty icon.
            try {
                drawable = (stream != null) ? Drawable.createFromStream(stream, "") : null;
            } finally {
                IoUtils.closeQuietly(stream);
            }
            holder.iconView.setImageDrawable(drawable);
        } else {
            holder.iconView.setImageDrawable(null);
        }
        return convertView;
    }

    @Override
    public final void onDownloaded(TicketResource res, File file) {
    }

    @Override
    public final void onDownloadsFinished() {
        notifyDataSetChanged();
    }
}
