/*
 * Holds the drawing attributes of one vector path, on top of the name and nodes kept by
 * PathDataHolder: stroke and fill colour, alpha and width, cap, join, miter limit, fill type and
 * trim range. inflate fills them from an XML path element through the support library's
 * TypedArrayUtils and keeps the current value of any attribute that is absent. The copy
 * constructor duplicates another instance field by field, and the accessors let callers change
 * values after inflation.
 */
package app.storage;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v4.content.res.TypedArrayUtils;
import android.support.v4.graphics.PathParser;
import android.util.AttributeSet;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import org.xmlpull.v1.XmlPullParser;

final class VectorFullPath extends PathDataHolder
{
    /**
     * These defaults hold until inflate or a setter changes them: colours of 0, full alpha, a trim
     * range from 0 to 1, butt caps, miter joins and a miter limit of 4.
     */
    int strokeColor = 0;
    float strokeWidth = 0.0F;
    int fillColor = 0;
    float strokeAlpha = 1.0F;
    int fillType = 0;
    float fillAlpha = 1.0F;
    float trimPathStart = 0.0F;
    float trimPathEnd = 1.0F;
    float trimPathOffset = 0.0F;
    Paint.Cap strokeLineCap = Paint.Cap.BUTT;
    Paint.Join strokeLineJoin = Paint.Join.MITER;
    float strokeMiterLimit = 4.0F;
    private int[] themeAttrs;

    public VectorFullPath()
    {
    }

    /**
     * Scalars are copied, but themeAttrs copies only the array reference, so both instances share
     * one array; name and path nodes are handled by super(copy).
     */
    public VectorFullPath(VectorFullPath copy)
    {
        super(copy);
        this.themeAttrs = copy.themeAttrs;
        this.strokeColor = copy.strokeColor;
        this.strokeWidth = copy.strokeWidth;
        this.strokeAlpha = copy.strokeAlpha;
        this.fillColor = copy.fillColor;
        this.fillType = copy.fillType;
        this.fillAlpha = copy.fillAlpha;
        this.trimPathStart = copy.trimPathStart;
        this.trimPathEnd = copy.trimPathEnd;
        this.trimPathOffset = copy.trimPathOffset;
        this.strokeLineCap = copy.strokeLineCap;
        this.strokeLineJoin = copy.strokeLineJoin;
        this.strokeMiterLimit = copy.strokeMiterLimit;
    }

    public final void inflate(Resources r, AttributeSet attrs, Resources.Theme theme, XmlPullParser parser)
    {
        // The TypedArray is obtained for the VectorDrawablePath styleable with the given theme,
        // and every path through this method recycles it at the end.
        TypedArray array = TypedArrayUtils.obtainAttributes(r, theme, attrs, R.styleable.VectorDrawablePath);
        this.themeAttrs = null;
        // Without a pathData attribute on the element nothing is read, and every field keeps its
        // previous value.
        if (TypedArrayUtils.hasAttribute(parser, "pathData"))
        {
            // The numbers passed to getString and the getNamed calls are positions in the
            // VectorDrawablePath styleable; each getNamed call returns the given default when the
            // parser lacks that named attribute.
            String pathName = array.getString(0);
            if (pathName != null)
            {
                this.pathName = pathName;
            }

            String pathData = array.getString(2);
            if (pathData != null)
            {
                // The path string is converted to PathParser nodes; a null string leaves the old
                // nodes in place.
                this.pathData = PathParser.createNodesFromPathData(pathData);
            }

            this.fillColor = TypedArrayUtils.getNamedColor(array, parser, "fillColor", 1, this.fillColor);
            this.fillAlpha = TypedArrayUtils.getNamedFloat(array, parser, "fillAlpha", 12, this.fillAlpha);
            // The default of -1 matches no case, so an absent or unknown code keeps the current
            // cap; codes 0, 1 and 2 select BUTT, ROUND and SQUARE.
            int lineCap = TypedArrayUtils.getNamedInt(array, parser, "strokeLineCap", 8, -1);
            Paint.Cap cap = this.strokeLineCap;
            switch (lineCap)
            {
            default:
                break;
            case 0:
                cap = Paint.Cap.BUTT;
                break;
            case 1:
                cap = Paint.Cap.ROUND;
                break;
            case 2:
                cap = Paint.Cap.SQUARE;
            }

            this.strokeLineCap = cap;
            // Joins follow the same scheme: 0, 1 and 2 select MITER, ROUND and BEVEL, and any
            // other value keeps the current join.
            int lineJoin = TypedArrayUtils.getNamedInt(array, parser, "strokeLineJoin", 9, -1);
            Paint.Join join = this.strokeLineJoin;
            switch (lineJoin)
            {
            default:
                break;
            case 0:
                join = Paint.Join.MITER;
                break;
            case 1:
                join = Paint.Join.ROUND;
                break;
            case 2:
                join = Paint.Join.BEVEL;
            }

            this.strokeLineJoin = join;
            this.strokeMiterLimit = TypedArrayUtils.getNamedFloat(array, parser, "strokeMiterLimit", 10, this.strokeMiterLimit);
            this.strokeColor = TypedArrayUtils.getNamedColor(array, parser, "strokeColor", 3, this.strokeColor);
            this.strokeAlpha = TypedArrayUtils.getNamedFloat(array, parser, "strokeAlpha", 11, this.strokeAlpha);
            this.strokeWidth = TypedArrayUtils.getNamedFloat(array, parser, "strokeWidth", 4, this.strokeWidth);
            this.trimPathEnd = TypedArrayUtils.getNamedFloat(array, parser, "trimPathEnd", 6, this.trimPathEnd);
            this.trimPathOffset = TypedArrayUtils.getNamedFloat(array, parser, "trimPathOffset", 7, this.trimPathOffset);
            this.trimPathStart = TypedArrayUtils.getNamedFloat(array, parser, "trimPathStart", 5, this.trimPathStart);
            // fillType stays the raw integer read from XML and is not mapped to a Path fill type
            // here.
            this.fillType = TypedArrayUtils.getNamedInt(array, parser, "fillType", 13, this.fillType);
        }

        array.recycle();
    }

    /**
     * The accessors are plain reads and writes with no range checks, so colours, alphas and widths
     * are stored exactly as given.
     */
    final int getStrokeColor()
    {
        return this.strokeColor;
    }

    final void setStrokeColor(int strokeColor)
    {
        this.strokeColor = strokeColor;
    }

    final float getStrokeWidth()
    {
        return this.strokeWidth;
    }

    final void setStrokeWidth(float strokeWidth)
    {
        this.strokeWidth = strokeWidth;
    }

    final float getStrokeAlpha()
    {
        return this.strokeAlpha;
    }

    final void setStrokeAlpha(float strokeAlpha)
    {
        this.strokeAlpha = strokeAlpha;
    }

    final int getFillColor()
    {
        return this.fillColor;
    }

    final void setFillColor(int fillColor)
    {
        this.fillColor = fillColor;
    }

    final float getFillAlpha()
    {
        return this.fillAlpha;
    }

    final void setFillAlpha(float fillAlpha)
    {
        this.fillAlpha = fillAlpha;
    }

    /**
     * With a start of 0, an end of 1 and an offset of 0, no part of the path is trimmed.
     */
    final float getTrimPathStart()
    {
        return this.trimPathStart;
    }

    final void setTrimPathStart(float trimPathStart)
    {
        this.trimPathStart = trimPathStart;
    }

    final float getTrimPathEnd()
    {
        return this.trimPathEnd;
    }

    final void setTrimPathEnd(float trimPathEnd)
    {
        this.trimPathEnd = trimPathEnd;
    }

    final float getTrimPathOffset()
    {
        return this.trimPathOffset;
    }

    final void setTrimPathOffset(float trimPathOffset)
    {
        this.trimPathOffset = trimPathOffset;
    }
}
