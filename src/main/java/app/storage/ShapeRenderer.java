package app.storage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

/**
 * Draws a tree of vector groups and paths, given in viewport units, scaled to a width and height.
 * Full paths are filled and stroked with the two paints, clip paths clip what follows them in
 * their group.
 */
final class ShapeRenderer {
	private static final Matrix IDENTITY = new Matrix();

	Paint fillPaint;
	Paint strokePaint;
	final VectorGroup root;
	/** Size of the coordinate space of the paths; 0 means the size drawn to. */
	float viewportWidth;
	float viewportHeight;

	private final Path path = new Path();
	private final Path renderPath = new Path();
	private final Matrix pathMatrix = new Matrix();

	ShapeRenderer() {
		this.root = new VectorGroup();
	}

	/**
	 * Copies the tree; the paints are shared until the caller replaces them.
	 */
	ShapeRenderer(ShapeRenderer copy) {
		this.root = new VectorGroup(copy.root, new ArrayMap<String, Object>());
		this.viewportWidth = copy.viewportWidth;
		this.viewportHeight = copy.viewportHeight;
		this.fillPaint = copy.fillPaint;
		this.strokePaint = copy.strokePaint;
	}

	void draw(Canvas canvas, int width, int height) {
		drawGroup(root, IDENTITY, canvas, width, height);
	}

	private void drawGroup(VectorGroup group, Matrix parentMatrix, Canvas canvas, int width, int height) {
		group.stackMatrix.set(parentMatrix);
		group.stackMatrix.preConcat(group.localMatrix);
		// Clip paths only act inside their own group.
		canvas.save();
		final ArrayList<Object> children = group.children;
		for (int i = 0; i < children.size(); i++) {
			final Object child = children.get(i);
			if (child instanceof VectorGroup) {
				drawGroup((VectorGroup) child, group.stackMatrix, canvas, width, height);
			} else if (child instanceof PathDataHolder) {
				drawPath(group, (PathDataHolder) child, canvas, width, height);
			}
		}
		canvas.restore();
	}

	private void drawPath(VectorGroup group, PathDataHolder holder, Canvas canvas, int width, int height) {
		final float scaleX = viewportWidth > 0 ? width / viewportWidth : 1;
		final float scaleY = viewportHeight > 0 ? height / viewportHeight : 1;
		pathMatrix.set(group.stackMatrix);
		pathMatrix.postScale(scaleX, scaleY);

		holder.drawTo(path);
		renderPath.reset();
		renderPath.addPath(path, pathMatrix);

		if (!(holder instanceof VectorFullPath)) {
			canvas.clipPath(renderPath);
			return;
		}
		final VectorFullPath fullPath = (VectorFullPath) holder;
		if (fullPath.fillColor != Color.TRANSPARENT) {
			if (fillPaint == null) {
				fillPaint = new Paint();
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setAntiAlias(true);
			}
			fillPaint.setColor(withAlpha(fullPath.fillColor, fullPath.fillAlpha));
			renderPath.setFillType(fullPath.fillType == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
			canvas.drawPath(renderPath, fillPaint);
		}
		if (fullPath.strokeColor != Color.TRANSPARENT) {
			if (strokePaint == null) {
				strokePaint = new Paint();
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setAntiAlias(true);
			}
			strokePaint.setStrokeJoin(fullPath.strokeLineJoin);
			strokePaint.setStrokeCap(fullPath.strokeLineCap);
			strokePaint.setStrokeMiter(fullPath.strokeMiterLimit);
			strokePaint.setColor(withAlpha(fullPath.strokeColor, fullPath.strokeAlpha));
			strokePaint.setStrokeWidth(fullPath.strokeWidth * Math.min(scaleX, scaleY));
			canvas.drawPath(renderPath, strokePaint);
		}
	}

	/**
	 * The colour with its alpha multiplied by the given fraction.
	 */
	private static int withAlpha(int color, float alpha) {
		final int a = Math.round(Color.alpha(color) * Math.max(0, Math.min(1, alpha)));
		return (color & 0x00FFFFFF) | (a << 24);
	}
}
