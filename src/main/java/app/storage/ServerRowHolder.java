/*
 * View holder for one auth-provider row. It finds the icon and the label once per inflated view,
 * so recycled rows skip the lookup.
 */
package app.storage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ServerRowHolder {

    ImageView iconView;

    TextView labelView;

    public ServerRowHolder(View view) {
        iconView = (ImageView) view.findViewById(ViewIds2.img_icon);
        labelView = (TextView) view.findViewById(ViewIds2.tv_label);
    }
}
