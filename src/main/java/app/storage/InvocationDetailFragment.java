/*
 * Shows one logged Invocation as text and lets the user send it. The one-argument constructor
 * stores the invocation in the arguments bundle, and onCreate reads it back. Both onCreateView and
 * the send button render it with Invocation.appendTo, so the shown and sent text come from the
 * same call.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.invocationlog.Invocation;

public class InvocationDetailFragment extends BaseTickeosFragment implements View.OnClickListener
{
    private static final String INVOCATION_ARG =
            InvocationDetailFragment.class.getName() + ".INVOCATION";

    private Invocation invocation;

    /**
     * Used by the framework when it recreates the fragment; the arguments set earlier are
     * restored, so onCreate can still read the invocation.
     */
    public InvocationDetailFragment()
    {
    }

    public InvocationDetailFragment(Invocation invocation)
    {
        Bundle args = new Bundle();
        args.putParcelable(INVOCATION_ARG, invocation);
        this.setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Requires arguments holding INVOCATION_ARG; a fragment created without them has no bundle
        // to read.
        this.invocation =
                (Invocation) getArguments().getParcelable(INVOCATION_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tickeos_fragment_invocation, container, false);

        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        view.findViewById(R.id.btn_send).setOnClickListener(this);

        StringBuilder sb = new StringBuilder();
        this.invocation.appendTo(sb);
        contentView.setText(sb);

        return view;
    }

    @Override
    public boolean isAuthenticationRequired()
    {
        return false;
    }

    /**
     * Overridden with no body, so the base class's setupNavigation does not run for this screen.
     */
    @Override
    protected void setupNavigation()
    {
        // Do nothing
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                AppInfo.getAppName(this.getActivity()) + " log");

        StringBuilder sb = new StringBuilder();
        this.invocation.appendTo(sb);

        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        intent.setType("message/rfc822");
        this.startActivity(
                Intent.createChooser(intent, this.getString(StringResources.btn_send)));
    }
}
