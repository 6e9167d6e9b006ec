/*
 * Feeds logged Invocations into a list view, newest first. The constructor appends
 * InvocationStore.queryAll results to the caller's list, which also backs the adapter. getView
 * binds each entry's time, method, arguments and summary into a recycled row, coloring it by
 * status and making it bold or normal by kind.
 */
package app.storage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.rendavia.mticket.invocationlog.Invocation;
import de.rendavia.mticket.invocationlog.InvocationStore;

import java.util.ArrayList;
import java.util.Date;

/**
 * ArrayAdapter for Invocation-instances and their time, method, arguments, result.
 */
public final class InvocationLogAdapter extends ArrayAdapter<Invocation>
{
    private final int layoutResId;

    public InvocationLogAdapter(Context context, int layoutResId, ArrayList<Invocation> invocations) {
        // Resource id 0 is passed because getView inflates layoutResId itself and never relies on
        // ArrayAdapter's default row creation.
        super(context, 0, invocations);

        this.layoutResId = layoutResId;

        InvocationStore store = new InvocationStore(context,
                TicketDatabase.getInstance(context));

        // Results go into the same list handed to super, so the adapter sees them; any entries
        // already in the list stay ahead of them.
        invocations.addAll(store.queryAll(
                null, true, "time desc"));
        this.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        InvocationLogViewHolder holder;

        Object tag = convertView == null ? null : convertView.getTag();
        // A row is reused only if its tag is an InvocationLogViewHolder; otherwise a fresh row is
        // inflated and tagged.
        if (!(tag instanceof InvocationLogViewHolder))
        {
            convertView = LayoutInflater.from(this.getContext()).inflate(
                    this.layoutResId, parent, false);

            holder = new InvocationLogViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (InvocationLogViewHolder) tag;
        }

        Invocation invocation = this.getItem(position);

        holder.timeView.setText("Time: " + new Date(invocation.getTimeMillis()));
        holder.methodView.setText("Method: " + invocation.getMethod());
        holder.argsView.setText(invocation.getArgumentsText(2));
        holder.resultView.setText(invocation.getSummary());

        // Color and typeface are set on every bind because a recycled row keeps the style of its
        // previous entry. Status 1 is gray, 2 is red, and anything else is black.
        int textColor;
        switch (invocation.getStatus())
        {
            case 1:
                textColor = Color.GRAY;
                break;
            case 2:
                textColor = Color.RED;
                break;
            default:
                textColor = Color.BLACK;
        }
        holder.timeView.setTextColor(textColor);
        holder.methodView.setTextColor(textColor);
        holder.argsView.setTextColor(textColor);
        holder.resultView.setTextColor(textColor);

        switch (invocation.getKind())
        {
            case 2:
                holder.setTypefaceStyle(Typeface.BOLD);
                break;
            default:
                holder.setTypefaceStyle(Typeface.NORMAL);
                break;
        }

        return convertView;

    }
}
