/*
 * List adapter over UuidStore's UUID array that shows one row per entry with a title and the UUID
 * text; tapping a row copies its UUID to the clipboard and shows a toast. Each entry's key is a
 * string resource id, which doubles as the item id and supplies the row title.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.text.ClipboardManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;

public final class UuidListAdapter extends BaseAdapter implements View.OnClickListener
{
    private final Context context;
    private final ClipboardManager clipboard;
    private final LayoutInflater inflater;
    /**
     * Same array object UuidStore holds, so entries it adds later are read here without reloading.
     */
    private SparseArray<UUID> uuids;

    @Override
    public final Object getItem(int position)
    {
        return getUuid(position);
    }

    public UuidListAdapter(Context context)
    {
        this.context = context;
        uuids = UuidStore.getInstance().getUuids();
        inflater = LayoutInflater.from(context);
        clipboard = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
    }

    @Override
    public final int getCount()
    {
        return uuids.size();
    }

    /**
     * Always provide the <i>n</i>th {@link UUID} in key order.
     *
     * @param idx - index
     * @return uuid for idx-th element in key order
     */
    private UUID getUuid(int idx)
    {
        // SparseArray keeps keys sorted, so index idx is the idx-th smallest key.
        return uuids.valueAt(idx);
    }

    @Override
    public final long getItemId(int position)
    {
        return uuids.keyAt(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View row;
        if(convertView == null)
        {
            row = inflater.inflate(R.layout.uuid_row, parent, false);
        }
        else
        {
            row = convertView;
        }

        // Rows are recycled, so the listener and tag are reset on every bind; the tag carries the
        // UUID that onClick reads.
        row.setOnClickListener(this);

        final TextView uuidTitle = (TextView) row.findViewById(R.id.km_uuid_title);
        final TextView uuid = (TextView) row.findViewById(R.id.km_uuid_uuid);

        final int itemId = (int) getItemId(position);
        // The item id is cast back to the resource id to load the title string.
        final String itemLabel = this.context.getString(itemId);
        if(itemLabel != null)
        {
            uuidTitle.setText(itemLabel);
        }
        uuid.setText(getUuid(position).toString());
        row.setTag(getUuid(position));

        return row;
    }

    @Override
    public final void onClick(View v)
    {
        final UUID uuid = ((UUID) v.getTag());
        // Uses the older text-only ClipboardManager, then formats the toast with the UUID as its
        // argument.
        this.clipboard.setText(uuid.toString());

        final String clipboardLabel = this.context.getString(
                R.string.eoslib_uuid_copy_to_clipboard, uuid.toString());

        Toast.makeText(this.context, clipboardLabel, Toast.LENGTH_SHORT).show();
    }

}
