/*
 * Shows an array of drawables as a background plus icons. The first drawable becomes the
 * background and the rest become FIT_CENTER ImageViews. A single icon is centered with weight 1;
 * two or more are placed two per horizontal row, with each row weighted 0.5 in this layout. A
 * LayerDrawable given as the second element, or through setLayerDrawable, is split into its layers
 * and handled the same way. Null clears both the children and the background.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LinearIconLayout extends LinearLayout {

    /**
     * Icon views built by the latest createImageViews call, one per drawable after the first;
     * setDrawables reads them to fill the rows.
     */
    private ImageView[]						imageViews;

    /**
     * Setzt das erste Drawable als Hintergrund und ordnet die übrigen als Icons
     * in Zeilen zu je zwei an.
     *
     * @param drawables
     *     Drawables; <code>null</code> entfernt alle Inhalte.
     */

    public void setDrawables(Drawable[] drawables) {
        if (drawables != null) {
            if (drawables.length == 1) {
                // Background auf Icon setzen
                final Drawable drawable = drawables[0];
                // A lone drawable becomes only the background and existing children stay. Its
                // bounds are moved to the origin, keeping their size, so (10, 20, 50, 60) becomes
                // (0, 0, 40, 40).
                final Rect rect = new Rect(drawable.getBounds());
                rect.offsetTo(0, 0);
                drawable.setBounds(rect);
                setBackgroundDrawable(drawable);
            } else if (drawables.length == 2
                    && drawables[1] instanceof LayerDrawable) {
                // LayerDrawable in einzelne Drawables zerlegen
                setLayerDrawable((LayerDrawable) drawables[1]);
                // Runs after the layers were applied. A non-null drawables[0] therefore replaces
                // the background taken from the first layer; with null, that layer background
                // stays.
                if (drawables[0] != null) {
                    setBackgroundDrawable(drawables[0]);
                }
            } else {
                // Old children are removed before new views are made, so repeated calls do not
                // pile up icons.
                removeAllViews();
                createImageViews(drawables);

                // Parameter vorbereiten
                final int iconCount = imageViews.length;
                float density = getContext().getResources().getDisplayMetrics().density;
                LinearLayout.LayoutParams outerLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // Margins are one density unit truncated to whole pixels, e.g. density 1.5 gives 1
                // px and density 3.0 gives 3 px on each side.
                outerLayoutParams.bottomMargin = (int) density;
                outerLayoutParams.rightMargin = (int) density;
                outerLayoutParams.leftMargin = (int) density;
                outerLayoutParams.topMargin = (int) density;
                // iconCount counts only the drawables after the background. A two-element array
                // whose second element is not a LayerDrawable therefore gives one centered icon.
                if (iconCount == 1) {
                    // Zentrieren und Hinzufügen
                    outerLayoutParams.gravity = Gravity.CENTER;
                    addView(imageViews[0], outerLayoutParams);
                } else {
                    // Icons in Zeilen zu je zwei anordnen
                    LinearLayout innerLinearLayout = createRowLayout();
                    innerLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    // A weight of 0.5 against the row's weightSum of 1.0 gives each of two icons
                    // an equal half of the row width.
                    outerLayoutParams.weight = 0.5f;
                    innerLinearLayout.addView(imageViews[0], outerLayoutParams);
                    innerLinearLayout.addView(imageViews[1], outerLayoutParams);
                    addView(innerLinearLayout);
                    // The third and, if present, fourth icon go into a second row; with a single
                    // icon in that row, the other half stays empty.
                    if (iconCount > 2) {
                        innerLinearLayout = createRowLayout();
                        innerLinearLayout.addView(imageViews[2], outerLayoutParams);
                        if (iconCount > 3) {
                            innerLinearLayout.addView(imageViews[3], outerLayoutParams);
                        }
                        addView(innerLinearLayout);
                    }
                }
            }
        } else {
            removeAllViews();
            setBackgroundDrawable(null);
        }
    }

    /**
     * Sets drawables[0] as the background and wraps each following drawable in its own ImageView.
     * imageViews thus has length drawables.length - 1, e.g. 3 drawables give 2 views, and the
     * array must hold at least one element.
     */
    private void createImageViews(Drawable[] drawables) {
        Context context = getContext();
        final int iconCount = drawables.length - 1;
        imageViews = new ImageView[iconCount];

        // Hintergrund setzen
        setBackgroundDrawable(drawables[0]);
        // Drawables setzen
        for (int drawableIndex = 1, imageViewIndex = 0; drawableIndex <= iconCount; drawableIndex++, imageViewIndex++) {
            imageViews[imageViewIndex] = new ImageView(context);
            imageViews[imageViewIndex].setImageDrawable(drawables[drawableIndex]);
            imageViews[imageViewIndex].setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Each row is horizontal, spans the full width, wraps its height and has weight 0.5 in this
     * layout. Its weightSum of 1.0 makes an icon weight of 0.5 mean exactly half the row.
     */
    private LinearLayout createRowLayout() {
        // Layout-Parameter für eine Zeile mit halber Gewichtung
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

        // Horizontales Zeilen-Layout erzeugen
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setWeightSum(1.0f);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Copies the layers in order into an array and passes it to setDrawables, so layer 0 becomes
     * the background and later layers become icons; a single layer yields only a background.
     */
    public void setLayerDrawable(LayerDrawable layerDrawable) {
        final int layerCount = layerDrawable.getNumberOfLayers();
        Drawable[] drawables = new Drawable[layerCount];
        for (int i = 0; i < layerCount; i++) {
            drawables[i] = layerDrawable.getDrawable(i);
        }
        setDrawables(drawables);
    }

    protected LinearIconLayout() {
        super(null);
    }

}
