/*
 * Custom View that draws three label bitmaps along a horizontal strip whose columns are
 * columnWidth pixels wide. daysPositions holds the column indexes where the second and third
 * labels start. scrollPosition decides which label is pinned at the visible left edge as the strip
 * scrolls. setScrollPosition only stores the value and requests no redraw, so onDraw uses it only
 * after a redraw is requested. Measuring works as in GraphLinesView: the width comes from the
 * stored size, and the height comes from the spec, or 30 when unbounded.
 */
package sw.tytdroid.shared;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import sw.tytdroid.R;

public class GraphicButtonsView extends View {
	/**
	 * onDraw reads indexes 0 and 1, so the array needs at least two entries; it is kept by
	 * reference, not copied.
	 */
	private int[] daysPositions;
	private int columnWidth;
	/**
	 * Horizontal scroll offset in pixels; 0 until setScrollPosition is called.
	 */
	private int scrollPosition;
	Point viewSize;
	
	public GraphicButtonsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUpPaint();
	}
	
	public GraphicButtonsView(Context context, Point size, int[] dayPos, int columnWidth) {
		super(context);
		
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1);
        paint.setStyle(Style.FILL_AND_STROKE);

        textPaint.setColor(Color.BLACK);
        // The second setColor wins, so the text paint ends up white.
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Style.FILL);
        textPaint.setTextSize(dpToPixels(15));

        viewSize = new Point(size.x, size.y);
        this.daysPositions = dayPos;
        this.columnWidth = columnWidth;
        this.scrollPosition = 0;
	}

	public GraphicButtonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpPaint();
	}

	public GraphicButtonsView(Context context) {
		super(context);
		setUpPaint();
	}
	
	public int getScrollPosition() {
		return scrollPosition;
	}
	
	public void setScrollPosition(int scrollPosition) {
		this.scrollPosition = scrollPosition;
	}
	
	private void setUpPaint() {
		paint.setColor(Color.BLUE);
        paint.setStyle(Style.FILL_AND_STROKE);
	}
	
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
	        // Return a default size of 30 if no bounds are specified.
	        result = 30;
	    } else {
	        // As you want to fill the available space
	        // always return the full available bounds.
	        result = specSize;
	    }
	    return result;
	}
	
	private float dpToPixels(int dp) {
    	Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		
    	return px;
    }
	
	Paint paint = new Paint();
	Paint textPaint = new Paint();

    /**
     * Each call decodes the bitmaps again and draws them at y 6. Example with columnWidth 50 and
     * daysPositions {5, 13}, giving boundaries 250 and 650: scroll 100 takes the second branch and
     * pins the first label at x 100. Scroll 245 takes the third branch, drops the first label (250
     * - 245 is not above 40) and pins the second at x 245. Scroll exactly 240 matches neither
     * strict range and falls to the last branch.
     */
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        // At rest the first label is drawn at x 0 only when the first segment spans more than two
        // columns; the other two sit at their column starts.
        if( scrollPosition == 0 ){
            if( daysPositions[0] > 2 ){
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.today_graph),
                        0,
                        6,
                        paint);
            }
            canvas.drawBitmap(
                    BitmapFactory.decodeResource(this.getResources(), R.drawable.tomorrow_graph),
                    daysPositions[0]*this.columnWidth,
                    6,
                    paint);
            canvas.drawBitmap(
                    BitmapFactory.decodeResource(this.getResources(), R.drawable.past_tomorrow_graph),
                    daysPositions[1]*this.columnWidth,
                    6,
                    paint);
        } else if( scrollPosition > 0 && scrollPosition < daysPositions[0]*this.columnWidth - 10 ){
            // Inside the first segment the first label follows the scroll offset, so it stays at
            // the visible left edge; it is hidden once 40 px or less remain before the second
            // segment's start.
            if( daysPositions[0] > 2 && daysPositions[0]*this.columnWidth - scrollPosition > 40 ){
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.today_graph),
                        scrollPosition,
                        6,
                        paint);
            }
            // The second label stays at its column start until the scroll comes within 50 px of
            // the third segment's start.
            if( daysPositions[1]*this.columnWidth - scrollPosition > 50 ){
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.tomorrow_graph),
                        daysPositions[0]*this.columnWidth,
                        6,
                        paint);
            }
            canvas.drawBitmap(
                    BitmapFactory.decodeResource(this.getResources(), R.drawable.past_tomorrow_graph),
                    daysPositions[1]*this.columnWidth,
                    6,
                    paint);
        } else if( scrollPosition > daysPositions[0]*this.columnWidth - 10 && scrollPosition < daysPositions[1]*this.columnWidth - 10 ){
            if( daysPositions[0] > 2 && daysPositions[0]*this.columnWidth - scrollPosition > 40 ){
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.today_graph),
                        0,
                        6,
                        paint);
            }
            // Inside the second segment the second label is pinned to the scroll offset while more
            // than 50 px remain before the third segment.
            if( daysPositions[1]*this.columnWidth - scrollPosition > 50 ){
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.tomorrow_graph),
                        scrollPosition,
                        6,
                        paint);
            }
            canvas.drawBitmap(
                    BitmapFactory.decodeResource(this.getResources(), R.drawable.past_tomorrow_graph),
                    daysPositions[1]*this.columnWidth,
                    6,
                    paint);
        } else {
            // Any other offset, including negative values, the exact boundary values and offsets
            // from daysPositions[1]*columnWidth - 10 upward, puts the labels at fixed positions
            // under the same 40 px and 50 px limits.
            if( daysPositions[0] > 2 && daysPositions[0]*this.columnWidth - scrollPosition > 40 ){
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.today_graph),
                        0,
                        6,
                        paint);
            }
            if( daysPositions[1]*this.columnWidth - scrollPosition > 50 ){
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.tomorrow_graph),
                        daysPositions[0]*this.columnWidth,
                        6,
                        paint);
            }
            // The third label is drawn at its column start in every branch.
            canvas.drawBitmap(
                    BitmapFactory.decodeResource(this.getResources(), R.drawable.past_tomorrow_graph),
                    daysPositions[1]*this.columnWidth,
                    6,
                    paint);
        }
	}
}
