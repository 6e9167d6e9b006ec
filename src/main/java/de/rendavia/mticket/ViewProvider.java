/*
 * Supplies a single View on request through its one method.
 */
package de.rendavia.mticket;

import android.view.View;

public interface ViewProvider {
    View getView();
}
