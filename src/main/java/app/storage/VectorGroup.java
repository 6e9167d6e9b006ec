/*
 * A group node in a vector drawable tree. It holds rotation, pivot, scale and translation, plus
 * children that are nested groups or path holders. Its local matrix is rebuilt whenever inflate or
 * a setter changes one of these values. The copy constructor copies the whole subtree deeply and
 * registers every named group and path of the copy in a target map.
 */
package app.storage;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.support.v4.content.res.TypedArrayUtils;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class VectorGroup {
    final Matrix stackMatrix = new Matrix();
    /**
     * Holds VectorGroup, VectorFullPath or VectorPathNode objects. The copy constructor throws on
     * anything else.
     */
    final ArrayList<Object> children = new ArrayList<>();
    private float rotation = 0;
    private float pivotX = 0;
    private float pivotY = 0;
    private float scaleX = 1;
    private float scaleY = 1;
    private float translateX = 0;
    private float translateY = 0;
    final Matrix localMatrix = new Matrix();
    private String groupName = null;
    /**
     * Cleared by inflate, and the copy constructor shares the same array reference.
     */
    private int[] themeAttrs;
    int changingConfigurations;

    public VectorGroup() {
    }

    /**
     * Copies the tree depth first. Groups recurse and paths use their own copy constructors, so
     * the new tree shares no nodes with the old one. Each named copy is put into targetsMap, so
     * later lookups by name reach the copies.
     */
    public VectorGroup(VectorGroup copy, ArrayMap<String, Object> targetsMap) {
        rotation = copy.rotation;
        pivotX = copy.pivotX;
        pivotY = copy.pivotY;
        scaleX = copy.scaleX;
        scaleY = copy.scaleY;
        translateX = copy.translateX;
        translateY = copy.translateY;
        groupName = copy.groupName;
        themeAttrs = copy.themeAttrs;
        changingConfigurations = copy.changingConfigurations;
        // The group is registered before its children, so a descendant with the same name replaces
        // it in the map.
        if (groupName != null) {
            targetsMap.put(groupName, this);
        }
        // The matrix is copied as it stands rather than rebuilt from the copied values.
        localMatrix.set(copy.localMatrix);
        final ArrayList<Object> children = copy.children;
        for (int i = 0; i < children.size(); i++) {
            final Object copyChild = children.get(i);
            if (copyChild instanceof VectorGroup) {
                final VectorGroup copyGroup = (VectorGroup) copyChild;
                this.children.add(new VectorGroup(copyGroup, targetsMap));
            } else {
                PathDataHolder newPath;
                if (copyChild instanceof VectorFullPath) {
                    newPath = new VectorFullPath((VectorFullPath) copyChild);
                } else if (copyChild instanceof VectorPathNode) {
                    newPath = new VectorPathNode((VectorPathNode) copyChild);
                } else {
                    throw new IllegalStateException("Unknown object in the tree!");
                }
                this.children.add(newPath);
                if (newPath.pathName != null) {
                    targetsMap.put(newPath.pathName, newPath);
                }
            }
        }
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the live matrix, not a copy. Any change a caller makes is lost on the next rebuild.
     */
    public Matrix getLocalMatrix() {
        return localMatrix;
    }

    /**
     * Reads the group's attributes from the VectorDrawableGroup styleable. Each value falls back
     * to its current one, so an absent attribute keeps its default or earlier value.
     */
    public void inflate(Resources res, AttributeSet attrs, Resources.Theme theme,
                        XmlPullParser parser) {
        final TypedArray array = TypedArrayUtils.obtainAttributes(res, theme, attrs,
                R.styleable.VectorDrawableGroup);

        themeAttrs = null;

        // getNamedFloat reads a value only when the parser has the named attribute, while the
        // pivots are read by index alone.
        rotation = TypedArrayUtils.getNamedFloat(array, parser, "rotation",
                5, rotation);
        pivotX = array.getFloat(1, pivotX);
        pivotY = array.getFloat(2, pivotY);
        scaleX = TypedArrayUtils.getNamedFloat(array, parser, "scaleX",
                3, scaleX);
        scaleY = TypedArrayUtils.getNamedFloat(array, parser, "scaleY",
                4, scaleY);
        translateX = TypedArrayUtils.getNamedFloat(array, parser, "translateX",
                6, translateX);
        translateY = TypedArrayUtils.getNamedFloat(array, parser, "translateY",
                7, translateY);

        // An absent name keeps the earlier one instead of clearing it.
        final String groupName = array.getString(0);
        if (groupName != null) {
            this.groupName = groupName;
        }

        // Rebuilds the matrix once after all values are read, so it matches the new attributes.
        updateLocalMatrix();

        // Recycled last, so the array must not be read after this point.
        array.recycle();
    }

    /**
     * Moves the pivot to the origin, scales, rotates, and then moves back by the pivot plus the
     * translation. For example, with pivot (10,10), scale 2, rotation 0 and translation (5,0), the
     * point (12,10) becomes (2,0), then (4,0), and finally (19,10).
     */
    private void updateLocalMatrix() {
        localMatrix.reset();
        localMatrix.postTranslate(-pivotX, -pivotY);
        localMatrix.postScale(scaleX, scaleY);
        localMatrix.postRotate(rotation, 0, 0);
        localMatrix.postTranslate(translateX + pivotX, translateY + pivotY);
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Each setter rebuilds the matrix only when the value actually changes.
     */
    public void setRotation(float rotation) {
        if (rotation != this.rotation) {
            this.rotation = rotation;
            updateLocalMatrix();
        }
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        if (pivotX != this.pivotX) {
            this.pivotX = pivotX;
            updateLocalMatrix();
        }
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        if (pivotY != this.pivotY) {
            this.pivotY = pivotY;
            updateLocalMatrix();
        }
    }
    public float getScaleX() {
        return scaleX;
    }
    public void setScaleX(float scaleX) {
        if (scaleX != this.scaleX) {
            this.scaleX = scaleX;
            updateLocalMatrix();
        }
    }
    public float getScaleY() {
        return scaleY;
    }
    public void setScaleY(float scaleY) {
        if (scaleY != this.scaleY) {
            this.scaleY = scaleY;
            updateLocalMatrix();
        }
    }
    public float getTranslateX() {
        return translateX;
    }
    public void setTranslateX(float translateX) {
        if (translateX != this.translateX) {
            this.translateX = translateX;
            updateLocalMatrix();
        }
    }
    public float getTranslateY() {
        return translateY;
    }
    public void setTranslateY(float translateY) {
        if (translateY != this.translateY) {
            this.translateY = translateY;
            updateLocalMatrix();
        }
    }
}
