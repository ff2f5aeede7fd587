package com.lorroro.app.Utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * An AdapterView that lays its rows out side by side and scrolls them sideways with a drag or a
 * fling. Only the rows on screen are attached; rows that scroll off are kept and handed back to
 * the adapter as convert views. Taps go to the rows themselves; once a drag passes the touch slop
 * the strip takes the gesture over and keeps the views above it from stealing it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private final Queue<View> recycledViews = new LinkedList<>();
    /**
     * Adapter positions of the first and last attached rows.
     */
    private int firstPosition = 0, lastPosition = -1;
    /**
     * The scroll offset laid out last, the one the next layout moves to, and the largest one;
     * the largest is known once the last row has been laid out.
     */
    private int currentX = 0, nextX = 0, maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first attached row on screen (zero or negative).
     */
    private int firstLeft = 0;
    private boolean dataChanged = false;
    private boolean isDragging = false;
    private float downX, lastX;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
        }
    };

    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("HorizontalListView has no selection");
    }

    private void reset() {
        scroller.forceFinished(true);
        removeAllViewsInLayout();
        recycledViews.clear();
        firstPosition = 0;
        lastPosition = -1;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        firstLeft = 0;
        dataChanged = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (changed || dataChanged) {
            // Rebuild the rows at the same scroll offset; the end is measured again.
            int keepX = currentX;
            for (int i = 0; i < getChildCount(); i++) {
                recycledViews.offer(getChildAt(i));
            }
            removeAllViewsInLayout();
            firstPosition = 0;
            lastPosition = -1;
            currentX = 0;
            firstLeft = 0;
            maxX = Integer.MAX_VALUE;
            nextX = keepX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        int dx = currentX - nextX;
        removeHiddenRows(dx);
        fillRight(dx);
        fillLeft(dx);
        firstLeft += dx;
        positionRows();
        currentX = nextX;
        // A fill may have found the end just now; come back to stop at it.
        if (!scroller.isFinished() || nextX > maxX) {
            post(layoutRunnable);
        }
    }

    /**
     * Detaches the rows that are entirely off screen after moving by dx.
     */
    private void removeHiddenRows(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            firstLeft += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            firstPosition++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycledViews.offer(child);
            removeViewInLayout(child);
            lastPosition--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Attaches rows after the last one until the right edge is filled or the rows run out.
     */
    private void fillRight(int dx) {
        int edge = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            edge += getChildAt(i).getMeasuredWidth();
        }
        while (edge + dx < getWidth() && lastPosition + 1 < adapter.getCount()) {
            lastPosition++;
            View child = adapter.getView(lastPosition, recycledViews.poll(), this);
            addAndMeasureChild(child, -1);
            edge += child.getMeasuredWidth();
            if (lastPosition == adapter.getCount() - 1) {
                // The end is where the last row's right edge meets the strip's right edge.
                maxX = Math.max(0, currentX + edge - getWidth());
            }
        }
        if (adapter.getCount() == 0) {
            maxX = 0;
        }
    }

    /**
     * Attaches rows before the first one until the left edge is filled.
     */
    private void fillLeft(int dx) {
        while (firstLeft + dx > 0 && firstPosition > 0) {
            firstPosition--;
            View child = adapter.getView(firstPosition, recycledViews.poll(), this);
            addAndMeasureChild(child, 0);
            firstLeft -= child.getMeasuredWidth();
        }
    }

    private void addAndMeasureChild(View child, int index) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
                getPaddingTop() + getPaddingBottom(), params.height);
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Places the attached rows side by side from firstLeft, each centred vertically.
     */
    private void positionRows() {
        int left = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
            child.layout(left, top, left + width, top + height);
            left += width;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (direction < 0) {
            return currentX > 0;
        }
        return currentX < maxX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                // A touch during a fling stops it and keeps the gesture for the strip.
                isDragging = !scroller.isFinished();
                scroller.forceFinished(true);
                if (isDragging && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getX());
                if (isDragging) {
                    nextX += (int) (lastX - ev.getX());
                    lastX = ev.getX();
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(nextX, 0, -velocity, 0, 0, maxX, 0, 0);
                        requestLayout();
                    }
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
        }
        return true;
    }

    private void startDragIfNeeded(float x) {
        if (!isDragging && Math.abs(x - downX) > touchSlop) {
            isDragging = true;
            lastX = x;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endDrag() {
        isDragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
