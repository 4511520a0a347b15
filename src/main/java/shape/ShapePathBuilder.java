/*
 * Builds an outline path for a rectangle from the four corner and edge treatments of a
 * ShapeAppearanceModel. buildPath makes two passes over indices 0 to 3, which map to top-right,
 * bottom-right, bottom-left and top-left. In the first pass each corner treatment fills edges[i],
 * edgeMatrices[i] places that shape at its corner of the bounds, and cornerMatrices[i] is anchored
 * at the shape's mapped start. In the second pass each corner shape is appended, followed by the
 * edge treatment's segment toward the next index; segments that need clipping go into a separate
 * edgePath, which is unioned in at the end. Every buffer and path is an instance field reused on
 * each call, so calls on one instance must not overlap.
 */
package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class ShapePathBuilder {

    /**
     * edges[i] holds the shape that the corner treatment for index i builds, in local coordinates.
     */
    private final Edge[] edges;
    /**
     * edgeMatrices[i] maps edges[i] onto its corner of the bounds, and cornerMatrices[i] maps the
     * segment that follows it.
     */
    private final Matrix[] edgeMatrices;
    private final Matrix[] cornerMatrices;

    private final PointF cornerPoint;
    private final Path edgePath;
    private final Path rectPath;
    /**
     * Receives each edge treatment's segment and is overwritten for every index, so its contents
     * are valid only until the next addCornerPath.
     */
    private final Edge tempEdge;
    /**
     * pointBuffer and tempPoint are two-float buffers for Matrix.mapPoints.
     */
    private final float[] pointBuffer;
    private final float[] tempPoint;

    private final Path cornerPath;
    private final Path scratchPath;
    /**
     * When false, every segment goes straight into the main path and no clip test runs.
     */
    private boolean clipEnabled ;

    public ShapePathBuilder() {
        edges = new Edge[4];
        edgeMatrices = new Matrix[4];
        cornerMatrices = new Matrix[4];
        cornerPoint = new PointF();
        edgePath = new Path();
        rectPath = new Path();
        tempEdge = new Edge();
        pointBuffer = new float[2];
        tempPoint = new float[2];
        cornerPath = new Path();
        scratchPath = new Path();
        clipEnabled = true;

        for (int i = 0; i < 4; i++) {
            edges[i] = new Edge();
            edgeMatrices[i] = new Matrix();
            cornerMatrices[i] = new Matrix();
        }
    }

    private float angleFor(int index) {
        // Index 0 gives 90 degrees, 1 gives 180, 2 gives 270 and 3 gives 360.
        return (index + 1) * 90;
    }

    private void addEdgePath(PathParams params, int index) {
        pointBuffer[0] = edges[index].getEndX();
        pointBuffer[1] = edges[index].getEndY();
        // The corner shape's end point is mapped into bounds coordinates to start or join the
        // contour before the shape itself is added.
        edgeMatrices[index].mapPoints(pointBuffer);

        Path path = params.path;
        // Index 0 starts a new contour; each later index joins with a straight line from where the
        // previous segment ended.
        if (index == 0) {
            path.moveTo(pointBuffer[0], pointBuffer[1]);
        } else {
            path.lineTo(pointBuffer[0], pointBuffer[1]);
        }
        edges[index].addToPath(
                edgeMatrices[index], params.path);

        ShapePathCallback callback = params.callback;
        if (callback != null) {
            callback.onEdgeTransformed(edges[index], edgeMatrices[index], index);
        }
    }

    private void addCornerPath(PathParams params, int index) {
        // Wraps around so that index 3 pairs with index 0 and the outline closes.
        int nextIndex = (index + 1) % 4;

        pointBuffer[0] = edges[index].getStartX();
        pointBuffer[1] = edges[index].getStartY();
        edgeMatrices[index].mapPoints(pointBuffer);

        tempPoint[0] = edges[nextIndex].getEndX();
        tempPoint[1] = edges[nextIndex].getEndY();
        edgeMatrices[nextIndex].mapPoints(tempPoint);

        // Length of the gap between this corner's start and the next corner's end: points (100,10)
        // and (100,90) give 80 - 0.001 = 79.999, and coinciding points give 0 rather than a
        // negative length.
        float cornerEdgeLength =
                Math.max(
                        (float)
                                Math.hypot(
                                        pointBuffer[0] - tempPoint[0],
                                        pointBuffer[1] - tempPoint[1]) - .001f,
                        0);

        float edgeOffset = computeEdgeOffset(params.bounds, index);
        // tempEdge is shared across indices, so it is reset to the origin before the treatment
        // writes the new segment.
        tempEdge.setPosition(0, 0);
        EdgeTreatment edgeTreatment = selectEdgeTreatment(index, params.shapeAppearance);
        edgeTreatment.buildEdgePath(
                cornerEdgeLength, edgeOffset, params.interpolation, tempEdge);

        cornerPath.reset();
        // cornerPath is a temporary copy that serves only the clip tests below.
        tempEdge.addToPath(cornerMatrices[index], cornerPath);

        // Because of short-circuiting, the intersection tests run only when the treatment does not
        // already require clipping.
        if (clipEnabled
                && (edgeTreatment.requiresClip()
                || intersectsEdge(cornerPath, index)
                || intersectsEdge(cornerPath, nextIndex))) {
            // The segment needs clipping: it goes into the separate edge path,
            // which is merged into the main path at the end
            cornerPath.op(cornerPath, rectPath, Path.Op.DIFFERENCE);

            pointBuffer[0] = tempEdge.getEndX();
            pointBuffer[1] = tempEdge.getEndY();
            cornerMatrices[index].mapPoints(pointBuffer);

            // edgePath is a separate contour from the main path, so it needs its own moveTo at the
            // segment's mapped end.
            edgePath.moveTo(pointBuffer[0], pointBuffer[1]);
            tempEdge.addToPath(cornerMatrices[index], edgePath);
        } else {
            // No clipping is needed, so the segment continues the main contour directly.
            tempEdge.addToPath(cornerMatrices[index], params.path);
        }

        ShapePathCallback callback = params.callback;
        if (callback != null) {
            callback.onCornerTransformed(tempEdge, cornerMatrices[index], index);
        }
    }

    private void computeEdgePoint(int index, RectF bounds, PointF point) {
        float x;
        float y;
        switch (index) {
            case 1:
                x = bounds.right;
                y = bounds.bottom;
                break;
            case 2:
                x = bounds.left;
                y = bounds.bottom;
                break;
            case 3:
                x = bounds.left;
                y = bounds.top;
                break;
            case 0:
            // Any index outside 1 to 3 falls back to the top-right corner, the same as in the
            // selectors below.
            default:
                x = bounds.right;
                y = bounds.top;
                break;
        }
        point.set(x, y);
    }

    private CornerSize selectEdge(int index, ShapeAppearanceModel shapeAppearance) {
        switch (index) {
            case 1:
                return shapeAppearance.getBottomRightCornerSize();
            case 2:
                return shapeAppearance.getBottomLeftCornerSize();
            case 3:
                return shapeAppearance.getTopLeftCornerSize();
            case 0:
            default:
                return shapeAppearance.getTopRightCornerSize();
        }
    }

    private CornerTreatment selectCornerTreatment(int index, ShapeAppearanceModel shapeAppearance) {
        switch (index) {
            case 1:
                return shapeAppearance.getBottomRightCornerTreatment();
            case 2:
                return shapeAppearance.getBottomLeftCornerTreatment();
            case 3:
                return shapeAppearance.getTopLeftCornerTreatment();
            case 0:
            default:
                return shapeAppearance.getTopRightCornerTreatment();
        }
    }

    private EdgeTreatment selectEdgeTreatment(int index, ShapeAppearanceModel shapeAppearance) {
        switch (index) {
            case 1:
                return shapeAppearance.getBottomRightEdgeTreatment();
            case 2:
                return shapeAppearance.getBottomLeftEdgeTreatment();
            case 3:
                return shapeAppearance.getTopLeftEdgeTreatment();
            case 0:
            default:
                return shapeAppearance.getTopRightEdgeTreatment();
        }
    }

    private float computeEdgeOffset(RectF bounds, int index) {
        pointBuffer[0] = edges[index].x;
        pointBuffer[1] = edges[index].y;
        edgeMatrices[index].mapPoints(pointBuffer);

        // Indices 1 and 3 measure horizontal distance from the centre, and 0 and 2 measure
        // vertical distance: with bounds 0 to 100 wide and a mapped x of 90, index 1 gives |50 -
        // 90| = 40.
        if (index == 1 || index == 3) {
            return Math.abs(bounds.centerX() - pointBuffer[0]);
        } else {
            return Math.abs(bounds.centerY() - pointBuffer[1]);
        }
    }

    /**
     * Return a singleton instance
     */
    public  static ShapePathBuilder getInstance() {
        // The holder class is initialised on first access, so the shared instance is created
        // lazily and only once.
        return InstanceHolder.INSTANCE ;
    }

    private static class InstanceHolder {
        static final ShapePathBuilder INSTANCE = new ShapePathBuilder() ;
    }

    /**
     * Check if the corner path intersects the edge at edgeIndex
     */
    private boolean intersectsEdge(Path cornerPath, int edgeIndex) {
        scratchPath.reset();
        edges[edgeIndex].addToPath(edgeMatrices[edgeIndex], scratchPath);
        RectF bounds = new RectF();
        cornerPath.computeBounds(bounds, true);
        scratchPath.computeBounds(bounds, true);

        // INTERSECT replaces cornerPath with its overlap with the edge, so this check changes the
        // path the caller passed in.
        cornerPath.op(scratchPath, Path.Op.INTERSECT);
        cornerPath.computeBounds(bounds, true);

        // Evaluates to true exactly when the intersection's bounding box has positive width and
        // positive height.
        return !bounds.isEmpty() || (bounds.width() > 1 && bounds.height() > 1); // Either non-empty or 1px wide/tall
    }

    /**
     * Builds the corner at the given index and places its matrix at the matching corner of the bounds.
     */
    private void setupCorner(PathParams params, int index) {
        CornerSize cornerSize = selectEdge(index, params.shapeAppearance);

        CornerTreatment cornerTreatment = selectCornerTreatment(index, params.shapeAppearance);
        // The corner treatment writes its shape into edges[index] with a 90 degree sweep, using
        // the interpolation and the chosen corner size.
        cornerTreatment.getCornerPath(
                edges[index], 90, params.interpolation, params.bounds, cornerSize);
        float rotation = angleFor(index);
        edgeMatrices[index].reset();
        computeEdgePoint(index, params.bounds, cornerPoint);
        // setTranslate followed by preRotate means points are first rotated about the origin and
        // then moved to the bounds corner.
        edgeMatrices[index].setTranslate(cornerPoint.x, cornerPoint.y);
        edgeMatrices[index].preRotate(rotation);
    }

    /**
     * Setup edge by getting the start point for an edge and prepare matrices
     */
    private void setupEdge(int index) {
        pointBuffer[0] = edges[index].getStartX();
        pointBuffer[1] = edges[index].getStartY();
        // The mapped start of the corner shape becomes the origin of the segment that follows it.
        edgeMatrices[index].mapPoints(pointBuffer);
        float rotation = angleFor(index);
        cornerMatrices[index].reset();
        cornerMatrices[index].setTranslate(pointBuffer[0], pointBuffer[1]);
        cornerMatrices[index].preRotate(rotation);
    }
    /**
     * Builds the path of the shape in pixels into the given path.
     */
    public void getPath(ShapeAppearanceModel shapeAppearance, float interpolation, RectF bounds, Path path) {
        buildPath(shapeAppearance, interpolation, bounds, null, path);
    }

    /**
     * Builds the path of the shape in pixels into the given path. A callback can be
     * provided to receive the transformed corners and edges.
     */
    public void buildPath(ShapeAppearanceModel shapeAppearance, float interpolation, RectF bounds, ShapePathCallback callback, Path path) {
        // rewind empties the paths but keeps their storage for reuse.
        path.rewind();
        edgePath.rewind();
        rectPath.rewind();
        // rectPath is the rectangle subtracted from segments that need clipping.
        rectPath.addRect(bounds, Path.Direction.CW);
        PathParams mPathParams = new PathParams(
                shapeAppearance,
                interpolation,
                bounds,
                callback,
                path);
        int index;
        // Every corner is placed before any segment is added, because addCornerPath reads the
        // matrix of the next index.
        for (index = 0; index < 4; ++index) {
            setupCorner(mPathParams, index);
            setupEdge(index);
        }
        for (index = 0; index < 4; ++index) {
            addEdgePath(mPathParams, index);
            addCornerPath(mPathParams, index);
        }
        path.close();
        edgePath.close();

        // The union runs only when at least one segment was clipped into edgePath.
        if (!edgePath.isEmpty()) {
            path.op(edgePath, Path.Op.UNION);
        }
    }

    /**
     * A class for storing all the provided parameters during path calculation.
     */
    static final class PathParams {
        public final ShapePathCallback callback;
        public final ShapeAppearanceModel shapeAppearance;
        public final float interpolation;
        public final RectF bounds;
        public final Path path;
        PathParams(ShapeAppearanceModel shapeAppearance, float interpolation, RectF bounds, ShapePathCallback callback ,Path path) {
            this.callback = callback ;
            this.shapeAppearance = shapeAppearance;
            this.interpolation = interpolation;
            this.bounds = bounds;
            this.path = path ;
        }
    }

    /**
     * Callbacks receive the builder's own Edge and Matrix objects, which are reused and
     * overwritten later in the same build.
     */
    public interface ShapePathCallback {
        /**
         * Called after the edge at edgeIndex has been added to the path, with the matrix applied to it.
         */
        void onEdgeTransformed(Edge edge, Matrix transform, int edgeIndex);
        /**
         * Called after the segment following the edge at cornerIndex has been added, with the matrix
         * applied to it.
         */
        void onCornerTransformed(Edge edge, Matrix transform, int cornerIndex);
    }

}
