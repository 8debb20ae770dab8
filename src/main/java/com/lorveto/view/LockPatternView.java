/*
 * Tracks a finger over a 3x3 grid. mPattern records the picked cells in touch order, and
 * mPatternDrawLookup marks them so no cell is picked twice. onTouchEvent feeds every touch sample
 * to handleMove, which adds each cell hit plus any cell skipped between two hits. The listener is
 * told when a pattern starts, when each cell is added, when the pattern is finished and when it is
 * cancelled. onSizeChanged derives the cell boxes and circle sizes that both hit testing and
 * onDraw use, and the display mode changes only colours and, for Animate, how many cells are
 * shown.
 */
package com.lorveto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.lorveto.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern the user draws by touch. A pattern is the ordered list of cells the finger
 * passed; a cell lying exactly between two picked cells on a straight line is picked up too.
 * Attributes: aspect (enum square=0, lockWidth=1, lockHeight=2) and line (colour of the path and
 * of picked cells).
 */
public class LockPatternView extends View {

	/**
	 * Positions are held as shared instances in sCells. of always returns the same object for the
	 * same position and throws for rows or columns outside 0..2.
	 */
	public static class Cell implements Serializable {
		private static final long serialVersionUID = 1L;
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2: " + row + "," + column);
			}
			return sCells[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/**
	 * Correct and Animate draw in the line colour and Wrong in the wrong colour. Only Animate
	 * changes which cells are drawn.
	 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/**
	 * Every list passed to these callbacks is a fresh copy, so the receiver can keep or change it
	 * without touching the view's pattern.
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int ASPECT_SQUARE = 0;
	private static final int ASPECT_LOCK_WIDTH = 1;
	private static final int ASPECT_LOCK_HEIGHT = 2;
	/**
	 * Length of one step of the Animate replay, in milliseconds.
	 */
	private static final int MILLIS_PER_CIRCLE_ANIMATING = 700;
	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_CORRECT = 0xFF1E9FE8;
	private static final int COLOR_WRONG = 0xFFF04848;

	/**
	 * mPattern keeps the order, and mPatternDrawLookup holds the same cells by position for fast
	 * already-picked checks. resetPattern clears both together.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	/**
	 * True from the first cell hit until cancel; while it is set, onDraw extends the path to the
	 * finger.
	 */
	private boolean mPatternInProgress = false;
	private boolean mTactileFeedbackEnabled = true;
	private OnPatternListener mOnPatternListener;
	/**
	 * The last touch position, used as the loose end of the drawn path.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	/**
	 * The time base of the Animate replay, set each time that mode is entered.
	 */
	private long mAnimatingPeriodStart;

	private final int mAspect;
	private final int mLineColor;
	private float mSquareWidth;
	private float mSquareHeight;
	private float mCircleRadius;
	private float mDotRadius;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are the square aspect and the correct colour for the line.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		mAspect = a.getInt(R.styleable.LockPatternView_aspect, ASPECT_SQUARE);
		mLineColor = a.getColor(R.styleable.LockPatternView_line, COLOR_CORRECT);
		a.recycle();
		setClickable(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mDotPaint.setStyle(Paint.Style.FILL);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mTactileFeedbackEnabled = tactileFeedbackEnabled;
	}

	/**
	 * Entering Animate with an empty pattern throws. Entering it with a pattern restarts the
	 * replay from the first cell.
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		if (displayMode == DisplayMode.Animate) {
			if (mPattern.isEmpty()) {
				throw new IllegalStateException("a pattern is needed to animate it");
			}
			mAnimatingPeriodStart = SystemClock.elapsedRealtime();
		}
		invalidate();
	}

	public void clearPattern() {
		resetPattern();
	}

	/**
	 * Also returns the display mode to Correct, so the wrong colouring does not carry over to the
	 * next pattern.
	 */
	private void resetPattern() {
		mPattern.clear();
		clearPatternDrawLookup();
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED side starts as Integer.MAX_VALUE so that min picks the other side. With
		// the square aspect, 600 wide and an unspecified height give 600x600. lockWidth caps the
		// height at the width, and lockHeight caps the width at the height. A side that is still
		// unbounded falls back to the suggested minimum.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(heightMeasureSpec);
		switch (mAspect) {
		case ASPECT_LOCK_WIDTH:
			height = Math.min(width, height);
			break;
		case ASPECT_LOCK_HEIGHT:
			width = Math.min(width, height);
			break;
		default:
			width = height = Math.min(width, height);
			break;
		}
		if (width == Integer.MAX_VALUE) {
			width = getSuggestedMinimumWidth();
		}
		if (height == Integer.MAX_VALUE) {
			height = getSuggestedMinimumHeight();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each cell gets a third of the padded area. A width of 330 with 15 padding on each side
		// gives 100 per column, a circle radius of 30 and a dot radius of 10.5. The strokes are
		// then 2.4 for the circles and 6 for the path.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
		mCircleRadius = Math.min(mSquareWidth, mSquareHeight) * 0.3f;
		mDotRadius = mCircleRadius * 0.35f;
		mCirclePaint.setStrokeWidth(Math.max(2f, mCircleRadius * 0.08f));
		mPathPaint.setStrokeWidth(Math.max(2f, mCircleRadius * 0.2f));
	}

	/**
	 * The centre of the column's box, measured inside the left padding.
	 */
	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	/** Index of the row or column whose hit area (the circle's box) holds pos, or -1. */
	private int getHit(float pos, float start, float square) {
		// Only a square the size of the circle's diameter, centred in each cell, counts as a hit,
		// so gaps between circles pick nothing. With 100-pixel cells and radius 30, the first
		// column hits from 20 to 80 past the padding.
		float hitSize = mCircleRadius * 2f;
		for (int i = 0; i < 3; i++) {
			float from = start + i * square + (square - hitSize) / 2f;
			if (pos >= from && pos <= from + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private Cell checkForNewHit(float x, float y) {
		int row = getHit(y, getPaddingTop(), mSquareHeight);
		int column = getHit(x, getPaddingLeft(), mSquareWidth);
		// Points outside every hit box, or on a cell already picked, give null, so a cell is never
		// added twice.
		if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
			return null;
		}
		return Cell.of(row, column);
	}

	/**
	 * The lookup is set before the cell is added, so later samples over this cell are skipped. The
	 * listener gets a copy of the pattern so far.
	 */
	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mTactileFeedbackEnabled) {
			// These flags make the vibration play regardless of the view's and the system's haptic
			// feedback settings.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
							| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch drops any previous pattern and its display mode before the first point
			// is tested.
			resetPattern();
			mPatternInProgress = false;
			handleMove(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			// Historical samples batched into one move event are replayed in order, so a fast
			// swipe still picks every cell it crossed.
			for (int i = 0; i < event.getHistorySize(); i++) {
				handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			handleMove(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			// A touch that hit no cell reports nothing when released. A finished pattern stays
			// drawn until the next touch or clearPattern.
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel clears the pattern and reports it only if a pattern had started.
			if (mPatternInProgress) {
				mPatternInProgress = false;
				resetPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The finger position is recorded even when no cell is hit, and the view redraws only while a
	 * pattern is in progress.
	 */
	private void handleMove(float x, float y) {
		mInProgressX = x;
		mInProgressY = y;
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			if (mPatternInProgress) {
				invalidate();
			}
			return;
		}
		// The first cell hit starts the pattern, setting the mode to Correct before
		// onPatternStart.
		if (!mPatternInProgress) {
			mPatternInProgress = true;
			mPatternDisplayMode = DisplayMode.Correct;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		} else if (!mPattern.isEmpty()) {
			// Between two hits, the cell lying straight between them is added first unless it is
			// already picked.
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			int fillInRow = last.getRow();
			int fillInColumn = last.getColumn();
			// A row jump of 2, with a column change of 0 or 2, steps the row by one, and columns
			// are handled the same way. (0,0) to (2,2) fills (1,1), and (0,0) to (0,2) fills
			// (0,1). (0,0) to (2,1) leaves the fill at the last cell, which is already picked, so
			// nothing extra is added.
			if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
				fillInRow = last.getRow() + (dRow > 0 ? 1 : -1);
			}
			if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
				fillInColumn = last.getColumn() + (dColumn > 0 ? 1 : -1);
			}
			if (!mPatternDrawLookup[fillInRow][fillInColumn]) {
				addCellToPattern(Cell.of(fillInRow, fillInColumn));
			}
		}
		addCellToPattern(cell);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mPattern.size();
		boolean[][] drawLookup = mPatternDrawLookup;
		if (mPatternDisplayMode == DisplayMode.Animate) {
			// The pattern grows one cell per period, then starts over.
			int oneCycle = (count + 1) * MILLIS_PER_CIRCLE_ANIMATING;
			// With 3 cells the cycle is 2800 ms. At 1500 ms, 1500/700 is 2, so two cells show. In
			// the last 700 ms all three show, and then the cycle starts over.
			int spot = (int) ((SystemClock.elapsedRealtime() - mAnimatingPeriodStart) % oneCycle);
			count = Math.min(count, spot / MILLIS_PER_CIRCLE_ANIMATING);
			// A private lookup is built so the real picked marks stay intact.
			drawLookup = new boolean[3][3];
			for (int i = 0; i < count; i++) {
				Cell cell = mPattern.get(i);
				drawLookup[cell.getRow()][cell.getColumn()] = true;
			}
			// Posts a redraw every 175 ms so the replay keeps moving without touch input.
			postInvalidateDelayed(MILLIS_PER_CIRCLE_ANIMATING / 4);
		}
		// The wrong colour replaces the line colour for both the path and the picked cells.
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : mLineColor;

		// The path joins the centres of the first count cells in order and, while drawing is in
		// progress, continues to the finger.
		if (count > 0) {
			mCurrentPath.rewind();
			for (int i = 0; i < count; i++) {
				Cell cell = mPattern.get(i);
				float x = getCenterXForColumn(cell.getColumn());
				float y = getCenterYForRow(cell.getRow());
				if (i == 0) {
					mCurrentPath.moveTo(x, y);
				} else {
					mCurrentPath.lineTo(x, y);
				}
			}
			if (mPatternInProgress) {
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(color);
			canvas.drawPath(mCurrentPath, mPathPaint);
		}

		// Every cell gets an outline. Picked cells take the pattern colour and a filled dot; the
		// rest use the normal colour.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float x = getCenterXForColumn(j);
				float y = getCenterYForRow(i);
				boolean picked = drawLookup[i][j];
				mCirclePaint.setColor(picked ? color : COLOR_NORMAL);
				canvas.drawCircle(x, y, mCircleRadius, mCirclePaint);
				if (picked) {
					mDotPaint.setColor(color);
					canvas.drawCircle(x, y, mDotRadius, mDotPaint);
				}
			}
		}
	}
}
