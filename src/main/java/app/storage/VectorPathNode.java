/*
 * Path holder for a clip-path element of a vector drawable, filled from that element's XML
 * attributes or copied from another node.
 */
package app.storage;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.content.res.TypedArrayUtils;
import android.support.v4.graphics.PathParser;
import android.util.AttributeSet;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import org.xmlpull.v1.XmlPullParser;

final class VectorPathNode extends PathDataHolder {

    public VectorPathNode() {
    }

    public VectorPathNode(VectorPathNode copy) {
        super(copy);
    }

    public final void inflate(Resources r, AttributeSet attrs, Resources.Theme theme, XmlPullParser parser) {
        // Attributes are read only when the element has pathData. Styleable index 0 fills the name
        // and index 1 the parsed path nodes, and a missing value keeps the node's current one.
        if (TypedArrayUtils.hasAttribute(parser, "pathData")) {
            TypedArray a = TypedArrayUtils.obtainAttributes(r, theme, attrs, R.styleable.VectorDrawableClipPath);
            String str = a.getString(0);
            if (str != null) {
                this.pathName = str;
            }
            str = a.getString(1);
            if (str != null) {
                this.pathData = PathParser.createNodesFromPathData(str);
            }
            // The TypedArray must be recycled and not used afterwards, which is why both values
            // are read before this call.
            a.recycle();
        }
    }

    public final boolean isValid() {
        return true;
    }
}
