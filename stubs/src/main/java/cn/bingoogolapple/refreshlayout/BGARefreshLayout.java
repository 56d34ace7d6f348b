/* Replacement for BGARefreshLayout (cn.bingoogolapple.refreshlayout), not served here: a vertical layout around its content.
 * Pulling down past the threshold where the content is at its top starts a refresh (delegate's BeginRefreshing, header shown
 * until endRefreshing()); scrolling or pulling up at the content's end asks the delegate to load more (footer shown while it
 * answers true, until endLoadingMore()). */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class BGARefreshLayout extends LinearLayout {
    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** @return true if loading more has started (the footer then shows until endLoadingMore()) */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private enum State { IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING }

    private BGARefreshLayoutDelegate mDelegate;
    private BGARefreshViewHolder mViewHolder;
    private View mHeader;
    private View mFooter;
    private State mState = State.IDLE;
    private boolean mLoadingMore;
    private boolean mDragging;
    private float mDownY;
    private final int mTouchSlop;
    private final int mRefreshDistance;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The refresh threshold is a fixed 60dp in this stub, whereas the BGARefreshLayout library
        // bases it on the refresh header's own height.
        mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        removeView(mHeader);
        removeView(mFooter);
        // The content takes the room left between header and footer.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                lp.height = 0;
                lp.weight = 1;
            }
        }
        mViewHolder = refreshViewHolder;
        mHeader = refreshViewHolder.getRefreshHeaderView();
        mHeader.setVisibility(GONE);
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooter = null;
        if (refreshViewHolder.isLoadingMoreEnabled()) {
            mFooter = refreshViewHolder.getLoadMoreFooterView();
            mFooter.setVisibility(GONE);
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            View scrollable = findScrollable(this);
            if (scrollable instanceof RecyclerView) {
                ((RecyclerView) scrollable).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            beginLoadingMore();
                        }
                    }
                });
            }
        }
        mState = State.IDLE;
        mLoadingMore = false;
    }

    /** Shows the header and tells the delegate to refresh (what a pull past the threshold does). */
    public void beginRefreshing() {
        if (mState == State.REFRESHING || mViewHolder == null) {
            return;
        }
        mState = State.REFRESHING;
        mHeader.setVisibility(VISIBLE);
        mViewHolder.changeToRefreshing();
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        if (mState != State.REFRESHING) {
            return;
        }
        mState = State.IDLE;
        mHeader.setVisibility(GONE);
        mViewHolder.onEndRefreshing();
    }

    /** Asks the delegate to load more (what reaching the content's end does); the footer shows if it answers true. */
    public void beginLoadingMore() {
        if (mFooter == null || mLoadingMore || mState == State.REFRESHING || mDelegate == null) {
            return;
        }
        if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mLoadingMore = true;
            mFooter.setVisibility(VISIBLE);
        }
    }

    public void endLoadingMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            mFooter.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mViewHolder == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View scrollable = findScrollable(this);
                if (dy > mTouchSlop && mState == State.IDLE && (scrollable == null || !scrollable.canScrollVertically(-1))) {
                    mDragging = true;
                    return true;
                }
                if (dy < -mTouchSlop && (scrollable == null || !scrollable.canScrollVertically(1))) {
                    beginLoadingMore();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mViewHolder == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && dy > mTouchSlop && mState == State.IDLE) {
                    mDragging = true;
                }
                if (mDragging) {
                    // This stub only shows or hides the whole header while dragging, whereas the
                    // library slides the header in step with the finger and animates it back on
                    // release.
                    mHeader.setVisibility(VISIBLE);
                    State next = dy >= mRefreshDistance ? State.RELEASE_REFRESH : State.PULL_DOWN;
                    if (next != mState) {
                        mState = next;
                        if (next == State.RELEASE_REFRESH) {
                            mViewHolder.changeToReleaseRefresh();
                        } else {
                            mViewHolder.changeToPullDown();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == State.RELEASE_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mState = State.IDLE;
                        beginRefreshing();
                    } else {
                        mState = State.IDLE;
                        mHeader.setVisibility(GONE);
                        mViewHolder.changeToIdle();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != mHeader && child != mFooter) {
                    View found = findScrollable(child);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }
}
