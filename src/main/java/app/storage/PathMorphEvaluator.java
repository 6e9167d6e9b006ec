/*
 * Interpolates between two morph-compatible path-data node arrays for property animations, reusing
 * one cached node array as output.
 */
package app.storage;

import android.animation.TypeEvaluator;
import android.support.v4.graphics.PathParser;
import android.support.v4.graphics.PathParser.PathDataNode;

/**
 * Interpolator for path morphing.
 */
final class PathMorphEvaluator implements TypeEvaluator<PathDataNode[]> {

    /**
     * Output buffer shared across calls; each evaluate overwrites and returns it, so a returned
     * array changes on the next call.
     */
    private PathDataNode[] cachedNodes;

    @Override
    public final PathDataNode[] evaluate(final float fraction,
                                         final PathDataNode[] startNodes, final PathDataNode[] endNodes) {
        if (!PathParser.canMorph(startNodes, endNodes)) {
            throw new IllegalArgumentException(
                    "Can't interpolate between two incompatible pathData");
        }

        // Copied again only when missing or when its structure stops matching the start nodes.
        if ((cachedNodes == null) || !PathParser.canMorph(cachedNodes, startNodes)) {
            cachedNodes = PathParser.deepCopyNodes(startNodes);
        }

        for (int i = 0; i < startNodes.length; i++) {
            cachedNodes[i].interpolatePathDataNode(startNodes[i],
                    endNodes[i], fraction);
        }

        return cachedNodes;
    }

}
