package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * ListView with a pull-down header for refresh and a pull-up footer for loading more. It registers
 * itself as the scroll listener and forwards scroll events to the listener set through
 * setOnScrollListener.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    // -- header view
    private PullToRefreshListViewHeader header;
    RelativeLayout headerContainer;
    // header view 内容高度
    int headerHeight;

    private boolean pullRefreshEnabled = true; // 是否启用下拉刷新功能
    private boolean refreshing = false; // 是否正在刷新

    // -- footer view
    private PullToRefreshListViewFooter footer;
    private RelativeLayout footerContainer;
    private boolean pullLoadEnabled = false; // 是否启用上拉刷新功能
    private boolean noMoreData = false; // 没有更多数据了
    private boolean loadingMore; // 是否正在加载
    private int totalItemCount; // 总共条目总数
    private boolean footerAdded = false; // 是否已经添加了 footer

    private float lastY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private OnScrollListener scrollListener; // user's scroll listener

    // the interface to trigger refresh and load more.
    public PanelStateListener refreshListener;

    // for scroller, 0 means the header scrolls back, 1 means the footer scrolls back.
    private int scrollTarget;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Drives the scroll-back of either the header height or the footer margin; computeScroll
        // applies its values.
        scroller = new Scroller(context, new DecelerateInterpolator());
        // this view needs the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init header view
        header = new PullToRefreshListViewHeader(context);
        headerContainer = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        // The header is added here, before any adapter is set.
        addHeaderView(header);

        // init footer view
        footer = new PullToRefreshListViewFooter(context);
        footerContainer = (RelativeLayout) footer.findViewById(R.id.xlistview_footer_content);

        header.getViewTreeObserver().addOnGlobalLayoutListener(new PullToRefreshLayoutListener(this));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure the footer view is the last footer view, and only add once.
        if (!footerAdded) {
            // A second setAdapter call does not add the footer again.
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    /**
     * Enable or disable pull down refresh feature.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE hides the hint and arrow but still lets drags change the header's height. Only
        // the ready state and the refresh trigger are gated by pullRefreshEnabled.
        if (!pullRefreshEnabled) { // disable, hide the content
            headerContainer.setVisibility(View.INVISIBLE);
        } else {
            headerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enable or disable pull up load more feature.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            // GONE takes the footer content out of layout, and the footer stops reacting to
            // clicks.
            footerContainer.setVisibility(View.GONE);
            footer.setOnClickListener(null);
        } else {
            // Turning loading back on clears loadingMore, so a later stopLoadMore for an earlier
            // load does nothing.
            loadingMore = false;
            if (noMoreData) {
                footerContainer.setVisibility(View.INVISIBLE);
            } else {
                footerContainer.setVisibility(View.VISIBLE);
            }
            footer.setState(PullToRefreshListViewFooter.FOOTER_STATE_NORMAL);
            footer.setOnClickListener(new PullToRefreshRetryClick(this));
        }
    }

    public void setListViewNomoreData(String footerString) {
        // Pull-load is switched off here, but the footer container stays visible with only the
        // no-more hint view shown.
        pullLoadEnabled = false;

        footerContainer.findViewById(R.id.xlistview_footer_hint_textview).setVisibility(View.GONE);

        footerContainer.findViewById(R.id.xlistview_footer_progressbar).setVisibility(View.GONE);

        footerContainer.findViewById(R.id.xlistview_nomore_footer_hint_textview).setVisibility(View.VISIBLE);

        this.setFooterString(footerString);
        footer.setOnClickListener(null);
        footer.setState(PullToRefreshListViewFooter.FOOTER_STATE_NOMORE);
    }

    public void setHeaderHints(String refreshingHint, String normalHint, String releaseHint) {
        header.setHints(refreshingHint, normalHint, releaseHint);
    }

    public void setFooterString(String footerString) {
        footer.setFooterHint(footerString);
    }

    public void setFooterLargeFont(float textSize) {
        footer.setFooterTextLargerFont(textSize);
    }

    /**
     * Stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Acts only while refreshing. refreshing is cleared first so resetHeaderHeight scrolls the
        // header all the way back to 0.
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * Stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.setState(PullToRefreshListViewFooter.FOOTER_STATE_NORMAL);
        }
    }

    /** The same as stopRefresh. */
    public void onRefreshComplete() {
        stopRefresh();
    }

    /** The same as stopLoadMore. */
    public void onLoadMoreComplete() {
        stopLoadMore();
    }

    /** Ends what the listener's onOpen started: the same as stopRefresh. */
    public void open() {
        stopRefresh();
    }

    /** Ends what the listener's onClose started: the same as stopLoadMore. */
    public void close() {
        stopLoadMore();
    }

    private void notifyScrollListener() {

        // Only listeners that implement ListScrollListener get onItemVisible. A plain
        // OnScrollListener is skipped.
        if (scrollListener instanceof ListScrollListener) {
            ((ListScrollListener) scrollListener).onItemVisible(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // Grows or shrinks the header by delta. The header clamps negative heights to 0.
        header.setVisibleHeight((int) delta
                + header.getVisibleHeight());

        if (pullRefreshEnabled && !refreshing) {
            // 未处于刷新状态，更新箭头
            if (header.getVisibleHeight() > headerHeight) {
                header.setState(PullToRefreshListViewHeader.STATE_READY);
            } else {
                header.setState(PullToRefreshListViewHeader.STATE_NORMAL);
            }
        }

        // Keeps the list pinned to its first row while the header is resized.
        setSelection(0); // scroll to top each time
    }

    /**
     * reset header view's height.
     */
    private void resetHeaderHeight() {
        // Three outcomes. At height 0 nothing happens. While refreshing, a header at or below
        // headerHeight is left as it is. Otherwise it scrolls to headerHeight while refreshing, or
        // to 0 when not. Example: height 300, headerHeight 120, refreshing gives a scroll from 300
        // by -180 over 400 ms.
        int height = header.getVisibleHeight();
        if (height == 0) // not visible.
            return;
        // Refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        // Tells computeScroll which view to apply the scroller to. A later footer reset overwrites
        // it.
        scrollTarget = 0; // used in computeScroll
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        // trigger computeScroll
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer enters READY once its margin exceeds 50 px. Example: margin 30 plus a delta
        // of 25 gives 55, which is READY. Negative results are ignored by setBottomMargin, so the
        // margin never drops below 0.
        int height = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadingMore) {
            if (height > 50) {
                // 超过50像素,进入上拉加载状态
                footer.setState(PullToRefreshListViewFooter.FOOTER_STATE_READY);
            } else {
                footer.setState(PullToRefreshListViewFooter.FOOTER_STATE_NORMAL);
            }
        }
        footer.setBottomMargin(height);

        // totalItemCount comes from onScroll and counts the header and footer too, so this selects
        // the footer row.
        setSelection(totalItemCount - 1); // scroll to bottom
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        // Only a positive margin is animated back to 0.
        if (bottomMargin > 0) {
            scrollTarget = 1; // used in computeScroll
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    final void startLoadMore() {
        // Marks the load as started before notifying. The listener's onClose is the callback for
        // load-more, and onOpen is the callback for refresh.
        loadingMore = true;
        footer.setState(PullToRefreshListViewFooter.FOOTER_STATE_LOADING);
        if (refreshListener != null) {
            refreshListener.onClose();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // -1 means no previous position. If an event stream arrives without ACTION_DOWN, its first
        // event seeds lastY, so the first delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is damped by 1.8. A 90 px finger move changes the header or footer by
                // 50 px.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch is tested first. When all rows fit on screen, both ends are
                // visible, and a downward drag goes to the header.
                if (getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / 1.8f);
                    notifyScrollListener();

                    // Records which end was pulled, so ACTION_UP only acts on that end.
                    touchState = 1;
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / 1.8f);
                    touchState = 2;
                }
                break;
            case MotionEvent.ACTION_UP:
                lastY = -1; // reset
                if (getFirstVisiblePosition() == 0 && touchState == 1) {
                    // invoke refresh
                    if (pullRefreshEnabled && !refreshing
                            && header.getVisibleHeight() > headerHeight) {
                        // Refresh starts only if the header was pulled past its full content
                        // height. The reset below then settles the header at headerHeight instead
                        // of 0.
                        refreshing = true;
                        header.setState(PullToRefreshListViewHeader.STATE_REFRESHING);
                        if (refreshListener != null) {
                            refreshListener.onOpen();
                        }
                        LogUtils.e("onTouchEvent", "getFirstVisiblePosition() == 0");
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1 && touchState == 2) {
                    // invoke load more.
                    if (pullLoadEnabled && !loadingMore && footer.getBottomMargin() > 50) {
                        startLoadMore();
                    } else {
                        LogUtils.e("onTouchEvent", "getLastVisiblePosition() == mTotalItemCount - 1");
                    }
                    resetFooterHeight();
                }
                touchState = 0;
                break;
            default:
                break;
        }
        // The event always reaches ListView as well, so normal list scrolling keeps working during
        // a pull.
        return super.onTouchEvent(ev);
    }

    // 0: no pull, 1: header pulled down, 2: footer pulled up
    private int touchState = 0;

    @Override
    public void computeScroll() {
        // Runs once per frame while the scroller is active. postInvalidate schedules the next
        // frame until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                header.setVisibleHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollListener();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // send to user's listener
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void setOnRefreshListener(PanelStateListener l) {
        this.refreshListener = l;
    }

}
