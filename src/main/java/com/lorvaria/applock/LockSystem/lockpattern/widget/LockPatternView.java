/*
 * Turns touches into an ordered list of grid cells and draws them. ACTION_DOWN starts a new
 * pattern, and each DOWN or MOVE point that lands near an unused dot appends that cell. ACTION_UP
 * hands a copy of the list to onPatternDetected, and the listener also hears start, clear and each
 * added cell.
 */
package com.lorvaria.applock.LockSystem.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// A 3x3 grid of dots; a finger joins them, each once, into a pattern
public class LockPatternView extends View {
    /**
     * Holds the cells in the order joined, never the same cell twice. The list survives ACTION_UP,
     * so the finished line stays on screen until the next touch or clearPattern.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;
    /**
     * When set, onDraw still shows the dots but not the lines between them.
     */
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;

    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface OnPatternListener {
        void onPatternStarted();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the width of the connecting lines; the dots are filled circles of radius 12,
        // which the stroke width doesn't affect.
        paint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        if (onPatternListener != null)
            onPatternListener.onPatternCleared();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, is what keeps the following MOVE
        // and UP events coming to this view.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                if (onPatternListener != null)
                    onPatternListener.onPatternStarted();
                // falls through: the finger may come down on a dot
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A touch that hit no dot reports nothing. The listener gets a copy, so a later
                // ACTION_DOWN that clears the list doesn't empty what the listener holds.
                if (!pattern.isEmpty() && onPatternListener != null)
                    onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                break;
        }
        return true;
    }

    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
        // On a 300x300 view each cell is 100 wide and the hit radius is 33.3. A touch at (150,150)
        // is row 1, column 1, at distance 0, so it hits. A touch at (100,50) is row 0, column 1,
        // but it is 50 from its dot at (150,50), so it misses.
        int row = (int) (y / cellHeight), column = (int) (x / cellWidth);
        // A cell is hit near its dot only, so that a line can pass between two dots
        if (row < 0 || row > 2 || column < 0 || column > 2
                || Math.hypot(x - (column + 0.5f) * cellWidth, y - (row + 0.5f) * cellHeight) > Math.min(cellWidth, cellHeight) / 3)
            return;
        // Passing back over a dot already joined adds nothing.
        for (Cell cell : pattern)
            if (cell.row == row && cell.column == column)
                return;
        pattern.add(new Cell(row, column));
        if (tactileFeedbackEnabled)
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        invalidate();
        if (onPatternListener != null)
            onPatternListener.onPatternCellAdded(new ArrayList<>(pattern));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
        paint.setColor(Color.WHITE);
        // Cell i sits at column i % 3, row i / 3, so i = 5 is drawn at 2.5 cell widths across and
        // 1.5 cell heights down.
        for (int i = 0; i < 9; i++)
            canvas.drawCircle((i % 3 + 0.5f) * cellWidth, (i / 3 + 0.5f) * cellHeight, 12, paint);
        if (inStealthMode)
            return;
        paint.setColor(Color.CYAN);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
    }
}
