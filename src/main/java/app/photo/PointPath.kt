/*
 * addPoint only records the point and draws nothing, so the list and the Path describe the same
 * shape only if callers add each vertex to both.
 */
package app.photo

import android.graphics.Path
import android.graphics.Point

/**
 * A Path that also keeps the vertices given to addPoint, in order, for a polygon hit test
 * (PolygonHitTester) over the same shape.
 */
class PointPath : Path() {
    val points = ArrayList<Point>()

    fun addPoint(point: Point) {
        points.add(point)
    }
}
