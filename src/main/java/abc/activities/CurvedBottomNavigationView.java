/*
 * Draws a bottom navigation bar whose white fill has a smooth notch cut down into the middle of
 * its top edge. onSizeChanged works out the notch's start, end and Bezier control points from the
 * view size and the fixed radius, and stores them in the Point fields. onDraw then rebuilds one
 * closed path from those points on each draw and fills it. The background is made transparent so
 * whatever lies behind shows through the notch.
 */
package abc.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class CurvedBottomNavigationView extends BottomNavigationView {


    /**
     * Sets the size of the notch in pixels. With 90 it spans 420 pixels (2·90 + 90/3 on each side
     * of the centre) and dips 112 pixels deep (90 + 90/4 in integer division).
     */
    public final int CURVE_CIRCLE_RADIUS = 90;

    /**
     * Created once in init and reused on each draw, as path is, so onDraw allocates nothing.
     */
    public Paint paint;

    public Path path;

    public int mNavigationBarWidth;
    public int mNavigationBarHeight;

    //Calculations for curve
    public Point mFirstCurveStartPoint = new Point();
    public Point mFirstCurveEndPoint = new Point();
    public Point mFirstCurveControlPoint1 = new Point();
    public Point mFirstCurveControlPoint2 = new Point();

    public Point mSecondCurveStartPoint = new Point();
    public Point mSecondCurveEndPoint = new Point();
    public Point mSecondCurveControlPoint1 = new Point();
    public Point mSecondCurveControlPoint2 = new Point();


    public CurvedBottomNavigationView(Context context) {
        super(context);
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Reset the path
        path.reset();
        //Start current position
        path.moveTo(0, 0);
        //Draw line to the curve start point
        path.lineTo(mFirstCurveStartPoint.x, mFirstCurveStartPoint.y);
        //Draw first curve
        path.cubicTo(mFirstCurveControlPoint1.x, mFirstCurveControlPoint1.y,
                mFirstCurveControlPoint2.x, mFirstCurveControlPoint2.y,
                mFirstCurveEndPoint.x, mFirstCurveEndPoint.y);
        //Draw second curve
        path.cubicTo(mSecondCurveControlPoint1.x, mSecondCurveControlPoint1.y,
                mSecondCurveControlPoint2.x, mSecondCurveControlPoint2.y,
                mSecondCurveEndPoint.x, mSecondCurveEndPoint.y
        );
        //Complete the empty space below
        path.lineTo(mNavigationBarWidth, 0);
        // From the second curve's end, the path runs to the top-right corner, down the right side
        // and along the bottom, and close() joins it back to (0,0), so the fill covers everything
        // under the top outline.
        path.lineTo(mNavigationBarWidth, mNavigationBarHeight);
        path.lineTo(0, mNavigationBarHeight);
        path.close();

        canvas.drawPath(path, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //We need the size of the view
        mNavigationBarWidth = getWidth();
        mNavigationBarHeight = getHeight();
        //Set points of the curve
        mFirstCurveStartPoint.set(mNavigationBarWidth / 2 - (CURVE_CIRCLE_RADIUS * 2) - (CURVE_CIRCLE_RADIUS / 3), 0);
        // On a 1080-pixel-wide bar the first curve runs from (330,0) down to the centre bottom
        // (540,112), and the second curve ends at (750,0). On a bar narrower than 420 pixels the
        // start x is negative, so the notch runs past the left edge.
        mFirstCurveEndPoint.set(mNavigationBarWidth / 2, CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4));

        // Both fields now refer to the same Point object. onDraw never reads this field, because
        // cubicTo continues from the path's current point.
        mSecondCurveStartPoint = mFirstCurveEndPoint;
        mSecondCurveEndPoint.set(mNavigationBarWidth / 2 + (CURVE_CIRCLE_RADIUS * 2) + (CURVE_CIRCLE_RADIUS / 3), 0);

        //Calculate first control points of the curve
        mFirstCurveControlPoint1.set(mFirstCurveStartPoint.x + CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4), mFirstCurveStartPoint.y);
        // For 1080 pixels these are (442,0) and (450,112). Keeping the start and end heights makes
        // the curve leave the top edge flat and meet the bottom flat.
        mFirstCurveControlPoint2.set(mFirstCurveEndPoint.x - (CURVE_CIRCLE_RADIUS * 2) + CURVE_CIRCLE_RADIUS, mFirstCurveEndPoint.y);

        //Calculate second control points of the curve
        mSecondCurveControlPoint1.set(mSecondCurveStartPoint.x + (CURVE_CIRCLE_RADIUS * 2) - CURVE_CIRCLE_RADIUS, mSecondCurveStartPoint.y);
        // Mirrors the first curve about the centre: for 1080 pixels the controls are (630,112) and
        // (638,0).
        mSecondCurveControlPoint2.set(mSecondCurveEndPoint.x - (CURVE_CIRCLE_RADIUS + (CURVE_CIRCLE_RADIUS / 4)), mSecondCurveEndPoint.y);
    }



}
