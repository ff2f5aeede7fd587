package com.lorroro.app.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorroro.app.R;

/**
 * A ListView that refreshes when it is pulled down from its top. A header row above the first
 * item grows with the pull; pulled past its full height and released, it stays open with a
 * spinner and the listener's onRefresh runs. The owner calls onRefreshComplete when the new rows
 * are in, which closes the header again.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * The finger moves this many times farther than the header grows.
     */
    private static final float PULL_RESISTANCE = 2f;

    private OnRefreshListener onRefreshListener;
    private final View headerContent;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final int headerHeight;
    private int state = STATE_IDLE;
    /**
     * The y where the pull started, or -1 while no pull is tracked.
     */
    private float pullStartY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        headerContent = headerView.findViewById(R.id.ptr_content);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.ptr_progress);
        headerText = (TextView) headerView.findViewById(R.id.ptr_text);
        headerHeight = (int) context.getResources().getDimension(R.dimen.dim_56);
        addHeaderView(headerView, null, false);
        // The header shows the pull, so the list itself does not bounce or glow at its top.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Closes the header after a refresh; a pull that is under way is not touched.
     */
    public void onRefreshComplete() {
        if (state == STATE_REFRESHING) {
            setState(STATE_IDLE);
            setHeaderHeight(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_REFRESHING) {
                    break;
                }
                if (pullStartY < 0) {
                    // The list may reach its top during the gesture; the pull starts there.
                    if (isAtTop()) {
                        pullStartY = ev.getY();
                    }
                    break;
                }
                int pulled = (int) ((ev.getY() - pullStartY) / PULL_RESISTANCE);
                if (pulled > 0 && isAtTop()) {
                    setHeaderHeight(pulled);
                    setState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
                } else if (state != STATE_IDLE) {
                    setHeaderHeight(0);
                    setState(STATE_IDLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                if (state == STATE_RELEASE) {
                    setHeaderHeight(headerHeight);
                    setState(STATE_REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (state == STATE_PULL) {
                    setHeaderHeight(0);
                    setState(STATE_IDLE);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True when the header row is the first row on screen and nothing is scrolled above it.
     */
    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        params.height = height;
        headerContent.setLayoutParams(params);
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        switch (newState) {
            case STATE_PULL:
            case STATE_IDLE:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.pull_to_refresh);
                break;
            case STATE_RELEASE:
                headerText.setText(R.string.release_to_refresh);
                break;
            case STATE_REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText(R.string.refreshing);
                break;
        }
    }
}
