package app.photo

import android.graphics.Point

/**
 * Tests whether a point falls inside a polygon given by its corner points, using the even-odd
 * crossing rule.
 */
internal class PolygonHitTester(points: List<Point>) {
    private var pointCount = 0

    private var xs = FloatArray(0)
    private var ys = FloatArray(0)

    init {
        pointCount = points.size
        xs = FloatArray(pointCount)
        ys = FloatArray(pointCount)

        for (i in 0 until pointCount) {
            xs[i] = points[i].x.toFloat()
            ys[i] = points[i].y.toFloat()
        }
    }

    /**
     * Each edge whose ends straddle the horizontal line through y toggles the result if it crosses
     * left of x; for the square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the left edge at
     * x=0 counts, so the point is inside. An empty polygon gives false.
     */
    fun containsPoint(x: Float, y: Float): Boolean {
        var j = pointCount - 1
        var inside = false
        for (i in 0 until pointCount) {
            // One end strictly below y and the other at or above means the two ys differ, so the
            // division below never divides by zero.
            if (ys[i] < y && ys[j] >= y || ys[j] < y && ys[i] >= y) {
                if (xs[i] + (y - ys[i]) / (ys[j] - ys[i]) * (xs[j] - xs[i]) < x) {
                    inside = !inside
                }
            }
            j = i
        }
        return inside
    }
}
