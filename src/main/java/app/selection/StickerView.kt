/*
 * Shows a bitmap inside a rotated frame with two corner icons, and lets touches move it, rotate
 * and scale it, or remove it from its parent RelativeLayout. Construction loads the bitmaps and
 * places the sticker at the parent's centre at scale 1.5. updateTransform runs computeCorners,
 * builds a fresh drawing Matrix and positions the view through layoutAt. onTouchEvent picks a mode
 * on ACTION_DOWN from hitTest, then on ACTION_MOVE either shifts the shared center Point or
 * derives a new rotation and scale. center and the touch anchors are in parent coordinates; the
 * corners are in view coordinates, inset by the icon half-size margin.
 */
package app.selection

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Point
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import app.photo.PhotoViewUtil
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A sticker [View] that can be dragged, rotated and scaled with its resize handle
 * and removed with its close handle.
 *
 * The [onTouchEvent] method handles the touches on the handles and on the sticker itself.
 */
class StickerView(internal val id: Int, private val lin: RelativeLayout, internal val context: Context, bitmap: Bitmap, close: Int, resize: Int)
    : View(context) {

    /**
     * content is drawn through matrix, and the two icons are drawn centred on the close and resize
     * handles.
     */
    private var content: Bitmap? = null
    private var closeIcon: Bitmap? = null
    private var resizeIcon: Bitmap? = null

    /**
     * width and height hold the bounding box of the rotated, scaled content, written by
     * computeCorners; halfWidth and halfHeight are the margin added on every side so the corner
     * icons fit inside the view.
     */
    private var width = 0
    private var height = 0
    private var halfWidth = 0
    private var halfHeight = 0
    /**
     * rotation accumulates in degrees across gestures; scale stays 0 until the first
     * updateTransform, which uses that to detect the first placement.
     */
    private var rotation = 0f
    private var scale = 0f

    /**
     * The sticker's centre in parent coordinates; dragging mutates this same object in place.
     */
    private var center: Point? = null

    // View 在父布局中的偏移量
    private var offsetX = 0
    private var offsetY = 0

    /**
     * Set by computeCorners so the diagonals' intersection lands in the middle of the bounding
     * box; updateTransform reuses them in the matrix translation.
     */
    private var shiftX = 0
    private var shiftY = 0

    /**
     * The view's full size, which is the bounding box plus the margin on both sides.
     */
    private var boundsRight = 0
    private var boundsBottom = 0

    /**
     * Matrix used to draw the content bitmap
     */
    internal var matrix: Matrix? = Matrix()

    // resize锚点
    private var resizeHandle: Point? = null

    // 关闭按钮锚点
    private var closeHandle: Point? = null

    /**
     * Rotated corners in view coordinates; onDraw joins them in the order left-top, right-top,
     * right-bottom, left-bottom to draw the frame.
     */
    private var leftTopHandle: Point? = null
    private var rightTopHandle: Point? = null
    private var rightBottomHandle: Point? = null
    private var leftBottomHandle: Point? = null

    /**
     * anchorPoint is the previous touch in parent coordinates (event plus view offset), so it
     * stays comparable while the view itself moves between events.
     */
    private val anchorPoint = PointF()
    private val touchPoint = PointF()
    private val tempPoint = PointF()
    private var mode = MODE_NONE
    /**
     * When true the frame and icons are drawn and the resize, close and move gestures act;
     * onTouchEvent sets it on every sticker in the shared list.
     */
    var status = ENABLED
    private val paint: Paint

    /**
     * If the parent has not been laid out yet, its width and height are 0, so the first centre is
     * (0,0).
     */
    private fun loadBitmaps(bitmap: Bitmap, close: Int, resize: Int) {
        content = bitmap
        closeIcon = BitmapFactory.decodeResource(resources, close)
        resizeIcon = BitmapFactory.decodeResource(resources, resize)
        halfWidth = closeIcon!!.width / 2
        halfHeight = closeIcon!!.width / 2
        updateTransform(content, Point(lin.width / 2, lin.height / 2), 0f, 1.5f)
    }

    /**
     * 两直线交点
     */
    fun intersect(sp3: Point, sp4: Point, sp1: Point, sp2: Point): Point {
        // Solves for t = num1 / num2 along sp1→sp2 where it meets the line sp3–sp4; e.g.
        // sp1=(0,0), sp2=(4,4), sp3=(0,4), sp4=(4,0) gives num1=-16, num2=-32, t=0.5, point (2,2).
        // With parallel lines num2 is 0 and the double division gives Infinity or NaN before
        // toInt.
        val point = Point(0, 0)
        var num1 = ((sp4.y - sp3.y) * (sp3.x - sp1.x) - (sp4.x - sp3.x) * (sp3.y - sp1.y)).toDouble()
        val num2 = ((sp4.y - sp3.y) * (sp2.x - sp1.x) - (sp4.x - sp3.x) * (sp2.y - sp1.y)).toDouble()
        point.x = (sp1.x + (sp2.x - sp1.x) * num1 / num2).toInt()
        point.y = (sp1.y + (sp2.y - sp1.y) * num1 / num2).toInt()
        return point
    }

    /**
     * 命中测试：关闭按钮返回 [MODE_DRAG]，缩放按钮返回 [HIT_RESIZE]，其他返回 [MODE_NONE]
     */
    fun hitTest(x: Int, y: Int): Int {
        // Compares squared distances to the left-top and right-bottom corners against halfWidth²,
        // so each handle is a circle of radius halfWidth; where the circles overlap, the left-top
        // check wins.
        val d1 = ((x - leftTopHandle!!.x) * (x - leftTopHandle!!.x) + (y - leftTopHandle!!.y) * (y - leftTopHandle!!.y)
                ).toDouble()
        val d2 = ((x - rightBottomHandle!!.x) * (x - rightBottomHandle!!.x)
                + (y - rightBottomHandle!!.y) * (y - rightBottomHandle!!.y)).toDouble()
        return when {
            d1 < halfWidth * halfWidth -> MODE_DRAG
            d2 < halfWidth * halfWidth -> HIT_RESIZE
            else -> MODE_NONE
        }
    }

    /**
     * 两点距离
     */
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val x = x1 - x2
        val y = y1 - y2
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * updateTransform()的辅助方法
     *
     * @param tx     left
     * @param ty     top
     * @param width  the width of the scaled Bitmap
     * @param height the height of the scaled Bitmap
     * @param rotation  rotation
     */
    fun computeCorners(tx: Int, ty: Int, width: Int, height: Int, rotation: Float) {
        // Called with tx=ty=0, so width and height are the far corner's coordinates; the four
        // corners rotate about their midpoint c.
        var width = width
        var height = height
        var p1 = Point(tx, ty)
        var p2 = Point(width, ty)
        var p3 = Point(width, height)
        var p4 = Point(tx, height)
        val c = Point((tx + width) / 2, (ty + height) / 2)
        p1 = rotatePoint(c, p1, rotation)
        p2 = rotatePoint(c, p2, rotation)
        p3 = rotatePoint(c, p3, rotation)
        p4 = rotatePoint(c, p4, rotation)

        // bounding box of the rotated corners
        val left: Int
        val right: Int
        val top: Int
        val bottom: Int
        // left ends up as the largest x and right as the smallest, so width = left - right is
        // positive; bottom and top likewise take the largest and smallest y.
        left = if (p1.x > p2.x) {
            if (p1.x > p3.x) {
                if (p1.x > p4.x) p1.x else if (p3.x > p4.x) p3.x else p4.x
            } else if (p3.x > p4.x) p3.x else p4.x
        } else {
            if (p2.x > p3.x) {
                if (p2.x > p4.x) p2.x else if (p3.x > p4.x) p3.x else p4.x
            } else if (p3.x > p4.x) p3.x else p4.x
        }
        right = if (p1.x < p2.x) {
            if (p1.x < p3.x) {
                if (p1.x < p4.x) p1.x else if (p3.x < p4.x) p3.x else p4.x
            } else if (p3.x < p4.x) p3.x else p4.x
        } else {
            if (p2.x < p3.x) {
                if (p2.x < p4.x) p2.x else if (p3.x < p4.x) p3.x else p4.x
            } else if (p3.x < p4.x) p3.x else p4.x
        }
        width = left - right
        bottom = if (p1.y > p2.y) {
            if (p1.y > p3.y) {
                if (p1.y > p4.y) p1.y else if (p3.y > p4.y) p3.y else p4.y
            } else if (p3.y > p4.y) p3.y else p4.y
        } else {
            if (p2.y > p3.y) {
                if (p2.y > p4.y) p2.y else if (p3.y > p4.y) p3.y else p4.y
            } else if (p3.y > p4.y) p3.y else p4.y
        }
        top = if (p1.y < p2.y) {
            if (p1.y < p3.y) {
                if (p1.y < p4.y) p1.y else if (p3.y < p4.y) p3.y else p4.y
            } else if (p3.y < p4.y) p3.y else p4.y
        } else {
            if (p2.y < p3.y) {
                if (p2.y < p4.y) p2.y else if (p3.y < p4.y) p3.y else p4.y
            } else if (p3.y < p4.y) p3.y else p4.y
        }
        height = bottom - top
        // Example: 100×50 at 90° rotates about (50,25) to corners (75,-25), (75,75), (25,75),
        // (25,-25); the box is 50×100, the diagonals meet at (50,25), so the shift is (-25,25) and
        // left-top becomes (50,0) before the margin.
        val p = intersect(p4, p2, p1, p3)
        shiftX = width / 2 - p.x
        shiftY = height / 2 - p.y
        p1.x = p1.x + shiftX + halfWidth
        p2.x = p2.x + shiftX + halfWidth
        p3.x = p3.x + shiftX + halfWidth
        p4.x = p4.x + shiftX + halfWidth
        p1.y = p1.y + shiftY + halfHeight
        p2.y = p2.y + shiftY + halfHeight
        p3.y = p3.y + shiftY + halfHeight
        p4.y = p4.y + shiftY + halfHeight
        leftTopHandle = p1
        rightTopHandle = p2
        rightBottomHandle = p3
        leftBottomHandle = p4
        this.width = width
        this.height = height
        // The close and resize handles are the same Point objects as the left-top and right-bottom
        // corners.
        closeHandle = leftTopHandle
        resizeHandle = rightBottomHandle
    }

    /**
     * @param center   center
     * @param rotation rotation
     * @param scale    scale
     */
    private fun updateTransform(bitmap: Bitmap?, center: Point, rotation: Float, scale: Float) {
        // computeCorners must run before the matrix and layoutAt, because it sets shiftX, shiftY,
        // width and height, which both of them read.
        this.content = bitmap
        this.center = center

        // This rewrites the passed Point itself, which is the same object just stored as
        // this.center. Only the first placement (scale still 0) is moved; a dragged sticker keeps
        // its centre.
        if (this.scale == 0f && center.y < 100) {
            center[center.x] = 1112
        }
        this.rotation = rotation
        this.scale = scale
        computeCorners(0, 0, (this.content!!.width * this.scale).toInt(),
                (this.content!!.height * this.scale).toInt(), rotation)
        // The matrix scales the bitmap, rotates it about its scaled centre, then translates it by
        // the shift plus the margin so it lines up with the corners drawn by onDraw.
        matrix = Matrix()
        matrix!!.setScale(scale, scale)
        matrix!!.postRotate(rotation % 360, this.content!!.width * scale / 2, this.content!!.height * scale / 2)
        matrix!!.postTranslate((shiftX + halfWidth).toFloat(), (shiftY + halfHeight).toFloat())
        layoutAt(width, height, this.center!!.x - width / 2, this.center!!.y - height / 2)
    }

    /**
     * Example: a 100×50 box, margin 20 and centre (300,400) give contentLeft 250 and contentTop
     * 375, offset (230,355), and layout bounds (230,355)-(370,445).
     */
    fun layoutAt(width: Int, height: Int, contentLeft: Int, contentTop: Int) {
        boundsBottom = halfHeight * 2 + height
        boundsRight = halfWidth * 2 + width
        // contentLeft and contentTop are the content's top-left corner, and the handle margin is
        // subtracted from it.
        offsetX = contentLeft - halfWidth
        offsetY = contentTop - halfHeight
        layout(offsetX, offsetY, boundsRight + offsetX, boundsBottom + offsetY)
    }

    /**
     * The frame and icons use the handle points computed by computeCorners, so updateTransform
     * must have run first, which init ensures.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.setARGB(200, 0x8a, 0x2b, 0xe2)
        paint.strokeWidth = 1f
        paint.isAntiAlias = ENABLED
        paint.isFilterBitmap = ENABLED
        paint.isDither = ENABLED
        // This replaces the ARGB set above, so the frame is drawn opaque white.
        paint.color = Color.WHITE
        // Forces the anti-alias and bitmap-filter flags onto every paint drawn through this
        // canvas.
        canvas.drawFilter = PaintFlagsDrawFilter(0, FILTER_FLAGS)
        if (status) {
            canvas.drawLine(leftTopHandle!!.x.toFloat(), leftTopHandle!!.y.toFloat(), rightTopHandle!!.x.toFloat(), rightTopHandle!!.y.toFloat(), paint)
            canvas.drawLine(rightTopHandle!!.x.toFloat(), rightTopHandle!!.y.toFloat(), rightBottomHandle!!.x.toFloat(), rightBottomHandle!!.y.toFloat(), paint)
            canvas.drawLine(rightBottomHandle!!.x.toFloat(), rightBottomHandle!!.y.toFloat(), leftBottomHandle!!.x.toFloat(), leftBottomHandle!!.y.toFloat(), paint)
            canvas.drawLine(leftBottomHandle!!.x.toFloat(), leftBottomHandle!!.y.toFloat(), leftTopHandle!!.x.toFloat(), leftTopHandle!!.y.toFloat(), paint)
        }
        canvas.drawBitmap(content!!, matrix!!, paint)
        if (status) {
            canvas.drawBitmap(closeIcon!!, (closeHandle!!.x - halfWidth).toFloat(), (closeHandle!!.y - halfHeight).toFloat(), paint)
            canvas.drawBitmap(resizeIcon!!, (resizeHandle!!.x - halfWidth).toFloat(), (resizeHandle!!.y - halfHeight).toFloat(), paint)
        }
        // Re-lays out the view from center on each draw, so it follows any in-place changes to
        // center.
        layoutAt(width, height, center!!.x - width / 2, center!!.y - height / 2)
    }

    /**
     * Always returns true, so this view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                anchorPoint[event.x + offsetX] = event.y + offsetY

                // 命中测试
                val hit = hitTest(event.x.toInt(), event.y.toInt())
                when (hit) {
                    // 点中缩放按钮
                    HIT_RESIZE -> if (status) {
                        mode = MODE_ROTATE_SCALE
                    }
                    // 点中关闭按钮，则删除已选中项
                    MODE_DRAG -> if (status) {
                        // After removal the loop below still runs, and mode is left unchanged.
                        lin.removeView(this)
                    }
                    else -> {
                        // This branch runs whatever status is, so touching a disabled sticker's
                        // body starts a drag and raises it above its siblings.
                        mode = MODE_DRAG
                        bringToFront()
                    }
                }

                // Only the sticker whose id matches this one is enabled; every other sticker is
                // disabled and redrawn. A null list throws here.
                val superImageList = PhotoViewUtil.getInstance().superImageList
                for (index in superImageList!!.indices) {
                    if (superImageList[index].id != id) {
                        superImageList[index].status = DISABLED
                        superImageList[index].invalidate()
                    } else {
                        superImageList[index].status = ENABLED
                        superImageList[index].invalidate()
                    }
                }
            }
            // ACTION_UP is not matched, so mode keeps its value until the next ACTION_DOWN or
            // until a second pointer lifts.
            MotionEvent.ACTION_POINTER_UP -> mode = MODE_NONE
            MotionEvent.ACTION_MOVE -> if (status) {
                if (mode == MODE_ROTATE_SCALE) {
                    touchPoint[event.x + offsetX] = event.y + offsetY

                    // o is half the diagonal of the unscaled bitmap, so s is absolute rather than
                    // incremental; e.g. a 300×400 bitmap gives o=250, and a touch 500 px from the
                    // centre gives s=2.
                    val o = sqrt((content!!.width * content!!.width + content!!.height * content!!.height) / 4f)
                    val n = distance(touchPoint.x, touchPoint.y, center!!.x.toFloat(), center!!.y.toFloat())
                    val s = n / o

                    // Three sides of the triangle centre–anchor–touch feed the law of cosines for
                    // the angle at the centre; e.g. anchor at (100,0) and touch at (0,100)
                    // relative to the centre give sides 100, 100 and 141.4, cosine 0, 90°.
                    val anchorDistance = distance(anchorPoint.x, anchorPoint.y, center!!.x.toFloat(),
                            center!!.y.toFloat()).toDouble()
                    val moveDistance = distance(touchPoint.x, touchPoint.y, anchorPoint.x, anchorPoint.y).toDouble()
                    val touchDistance = distance(touchPoint.x, touchPoint.y, center!!.x.toFloat(),
                            center!!.y.toFloat()).toDouble()
                    // 余弦定理求夹角
                    val cosine = (anchorDistance * anchorDistance + touchDistance * touchDistance -
                            moveDistance * moveDistance) / (anchorDistance * 2.0 * touchDistance)
                    // Clamping to [-1, 1] stops rounding from pushing acos out of its domain.
                    var radians = Math.acos(if (cosine > 1.0) 1.0 else if (cosine < -1.0) -1.0 else cosine)
                    radians = radians / Math.PI * 180
                    // 判断角度正负;
                    val x1 = anchorPoint.x - center!!.x
                    val x2 = touchPoint.x - center!!.x
                    val y1 = anchorPoint.y - center!!.y
                    val y2 = touchPoint.y - center!!.y
                    // The quadrant and slope tests set flag when the turn from anchor to touch
                    // should be negative; in the example above x2 is 0, neither clause holds, and
                    // +90 is applied.
                    val flag = if (x1 == 0f) {
                        (x2 > 0 && y1 >= 0 && y2 >= 0
                                || x2 < 0 && y1 < 0 && y2 < 0)
                    } else if (x2 == 0f) {
                        (x1 < 0 && y1 >= 0 && y2 >= 0
                                || x1 > 0 && y1 < 0 && y2 < 0)
                    } else if (x1 == 0f || x2 == 0f || y1 / x1 >= y2 / x2) {
                        ((x2 >= 0 || x1 <= 0 || y1 < 0 || y2 < 0)
                                && (x2 <= 0 || x1 >= 0 || y1 >= 0 || y2 >= 0))
                    } else {
                        (x1 < 0 && x2 > 0 && y1 >= 0 && y2 >= 0
                                || x2 < 0 && x1 > 0 && y1 < 0 && y2 < 0)
                    }

                    if (flag) {
                        radians = -radians
                    }
                    val degree = radians.toFloat()
                    // Moving the anchor to this touch makes each move add only the angle since the
                    // previous event; the scale is clamped to [0.5, 4.5].
                    anchorPoint[touchPoint.x] = touchPoint.y
                    updateTransform(content, center!!, rotation + degree, if (s <= 0.5) 0.5f else if (s >= 4.5) 4.5f else s)
                }

                if (mode == MODE_DRAG) {
                    touchPoint[event.x + offsetX] = event.y + offsetY
                    // The drag mutates the shared center Point by the touch delta; setCenterPoint
                    // then lays the view out again.
                    center!!.x = (center!!.x + (touchPoint.x - anchorPoint.x)).toInt()
                    center!!.y = (center!!.y + (touchPoint.y - anchorPoint.y)).toInt()
                    anchorPoint.x = touchPoint.x
                    anchorPoint.y = touchPoint.y
                    center?.let {
                        setCenterPoint(it)
                    }
                }
            }
        }
        return ENABLED
    }

    /**
     * Keeps a reference to c rather than a copy, so later drags move the caller's Point object
     * too.
     */
    fun setCenterPoint(c: Point) {
        this.center = c
        layoutAt(width, height, center!!.x - width / 2, center!!.y - height / 2)
    }

    companion object {
        /**
         * MODE_DRAG doubles as hitTest's result for the close handle, and ENABLED also serves as a
         * paint flag value and as onTouchEvent's result.
         */
        const val FILTER_FLAGS = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        const val MODE_NONE = 0
        const val MODE_DRAG = 1
        const val HIT_RESIZE = 2
        const val MODE_ROTATE_SCALE = 4
        const val ENABLED = true
        const val DISABLED = false

        /**
         * Mutates source in place, and returns target itself when source coincides with it.
         * Otherwise it finds source's angle from its quadrant, adds rotation in degrees and rounds
         * the result; e.g. (50,25) about the origin at 90° has angle 26.57°, becomes 116.57° and
         * lands at (-25,50).
         */
        fun rotatePoint(target: Point, source: Point, rotation: Float): Point {
            // Step 1: Relocate the points so that target is at (0,0)
            source.x -= target.x
            source.y -= target.y

            val newPoint = Point()
            val radius = sqrt((source.x * source.x + source.y * source.y).toDouble())
            var sourceAngle = if (source.x == 0 && source.y == 0) {
                return target
            } else if (source.x >= 0 && source.y >= 0) {
                asin(source.y / radius)
            } else if (source.x < 0 && source.y >= 0) {
                Math.PI / 2 + asin(Math.abs(source.x) / radius)
            } else if (source.x < 0 && source.y < 0) {
                Math.PI + asin(Math.abs(source.y) / radius)
            } else if (source.x < 0 || source.y >= 0) {
                0.0
            } else {
                Math.PI * 3 / 2 + asin(source.x / radius)
            }
            sourceAngle = toDegrees(sourceAngle)
            val targetAngle = toRadians(sourceAngle + rotation)
            newPoint.x = Math.round(radius * cos(targetAngle)).toInt()
            newPoint.y = Math.round(radius * sin(targetAngle)).toInt()
            newPoint.x = newPoint.x + target.x
            newPoint.y = newPoint.y + target.y
            return newPoint
        }

        fun toRadians(angdeg: Double): Double {
            return angdeg * Math.PI / 180
        }

        fun toDegrees(angrad: Double): Double {
            return 180 * angrad / Math.PI
        }
    }

    /**
     * Placed after all property initializers, so fields such as scale and matrix already hold
     * their initial values when loadBitmaps calls updateTransform.
     */
    init {
        paint = Paint()
        paint.isAntiAlias = ENABLED
        paint.style = Paint.Style.STROKE
        loadBitmaps(bitmap, close, resize)
    }
}
