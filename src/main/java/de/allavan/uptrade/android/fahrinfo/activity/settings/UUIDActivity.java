/*
 * Activity that shows a title-less window with a list bound to a UuidListAdapter created for this
 * activity.
 */
package de.allavan.uptrade.android.fahrinfo.activity.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.UuidListAdapter;

public class UUIDActivity extends AppCompatActivity {
    @SuppressWarnings("unused")
    private static final String TAG = UUIDActivity.class.getSimpleName();

    private UuidListAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android requires features
        // to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_uuid);

        listView = (ListView) findViewById(R.id.uuid_list);
        // The title is set only when a support action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.uuid_title);
        }
        adapter = new UuidListAdapter(this);
        listView.setAdapter(adapter);
    }
}
