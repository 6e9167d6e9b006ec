/*
 * Maps a map icon style number to a background drawable and two further values for
 * PointIconFactory.setStyle. Types 0 and 1 differ only in background, and any other type throws
 * UnsupportedOperationException.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public final class MapIconStyler {

    public static void applyIconStyle(PointIconFactory pif, int type) {
        switch (type) {
            case 0:
                pif.setStyle(R.drawable.map_icon_background, 0.08f, 0);
                break;
            case 1:
                pif.setStyle(R.drawable.map_icon_background_bordered, 0.08f, 0);
                break;
            case 2:
                pif.setStyle(R.drawable.map_icon_background_sign_nine, 0.12f, 1);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
