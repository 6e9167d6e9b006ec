package app.storage;

import android.graphics.Path;
import android.support.v4.graphics.PathParser;
import android.support.v4.graphics.PathParser.PathDataNode;

/**
 * Holds path data nodes and converts them to a {@link Path}.
 */
class PathDataHolder {
    String pathName = null;
    int pathId = 0;

    protected PathDataNode[] pathData = null;

    public PathDataHolder() {

    }

    public PathDataHolder(PathDataHolder other) {
        pathName = other.pathName;
        pathId = other.pathId;
        // The nodes are deep-copied so the two holders never share them.
        pathData = PathParser.deepCopyNodes(other.pathData);
    }

    /**
     * The base holder always reports itself as invalid.
     */
    public boolean isValid() {
        return false;
    }

    /**
     * The path is always cleared first. Null data leaves it empty.
     */
    public final void drawTo(Path path) {
        path.reset();
        if (pathData != null) {
            PathDataNode.nodesToPath(pathData, path);
        }
    }

    public String getPathName() {
        return pathName;
    }

    public PathDataNode[] getPathData() {
        return pathData;
    }

    /**
     * Update outline of data model.
     */
    public void setPathData(final PathDataNode[] pathData) {
        // Attempt optimization to avoid new objects for continuing path
        if (!PathParser.canMorph(this.pathData, pathData)) {
            this.pathData = PathParser.deepCopyNodes(pathData);
        } else {
            PathParser.updateNodes(this.pathData, pathData);
        }
    }
}
