/*
 * Custom View that draws a blue polyline, joining each point of a list to the next. The point-list
 * constructors copy the list and store a fixed size. onMeasure takes its width from that size and
 * its height from the parent's spec, and onDraw reads the copied list. The constructors without
 * points only configure the paint.
 */
package sw.tytdroid.shared;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

public class GraphLinesView extends View {
	/**
	 * A private copy of the caller's list: adding or removing points in the original later has no
	 * effect, though the Point objects themselves are shared.
	 */
	private ArrayList<Point> points;
	Point viewSize;
	
	public GraphLinesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUpPaint();
	}

	public GraphLinesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpPaint();
	}

	public GraphLinesView(Context context) {
		super(context);
		setUpPaint();
	}
	
	public GraphLinesView(Context context, ArrayList<Point> points, Point size, int[] dayPos) {
		super(context);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
		paint.setStyle(Style.FILL_AND_STROKE);

		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeWidth(1);
		textPaint.setStyle(Style.FILL);
		// Text size is 18 dp converted to pixels for the screen density.
		textPaint.setTextSize(dpToPixels(18));

		this.points = new ArrayList<Point>();
		this.points.addAll(points);
		
		viewSize = new Point(size.x, size.y);
	}
	
	public GraphLinesView(Context context, ArrayList<Point> points, Point size) {
		super(context);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
		paint.setStyle(Style.FILL_AND_STROKE);

		this.points = new ArrayList<Point>();
		this.points.addAll(points);

		viewSize = new Point(size.x, size.y);
	}
	
	private void setUpPaint() {
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
		paint.setStyle(Style.FILL_AND_STROKE);
	}
	
	/**
	 * The width is always viewSize.x, whatever the parent offers; only the height follows the
	 * spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int measuredHeight = measure(heightMeasureSpec);
	    int measuredWidth = viewSize.x;
	    setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measure(int measureSpec) {
	    int result = 0;

	    // Decode the measurement specifications.
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);
	    if (specMode == MeasureSpec.UNSPECIFIED) {
	        // Return a default size of 200 if no bounds are specified.
	        result = 200;
	    } else {
	        // As you want to fill the available space
	        // always return the full available bounds.
	        result = specSize;
	    }
	    return result;
	}
	
	/**
	 * Scales by densityDpi / 160, the baseline screen density: 18 dp at 320 dpi gives 36 px.
	 */
	private float dpToPixels(int dp) {
    	Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		
    	return px;
    }
	
	/**
	 * Field initializers run before any constructor body, so paint and textPaint already exist
	 * when the constructors configure them, even though they are declared below.
	 */
	Paint paint = new Paint();
	Paint textPaint = new Paint();
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// n points give n-1 segments; with fewer than two points the loop does not run and nothing
		// is drawn.
		for (int i = 0; i < points.size() - 1; i++) {
			canvas.drawLine(points.get(i).x, points.get(i).y, 
							points.get(i+1).x, points.get(i+1).y, paint);
		}
	}
}
