/*
 * Wraps a list or scroll view with a pull-down refresh header and a pull-up load-more footer. The
 * header starts with a negative top margin equal to its height, so it sits out of view; dragging
 * changes that margin, which shifts the header and the views laid out after it.
 * onInterceptTouchEvent claims vertical drags when canPull finds the child at its top or bottom,
 * and onTouchEvent moves the margin. On release the view either starts a refresh or load-more, or
 * springs the margin back toward minus headerHeight in steps. headerState, footerState and
 * scrollDirection carry the gesture between these calls.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

public class ElasticRefreshView extends LinearLayout{

	LinearLayout headerView;
	ScrollView scrollView;
	private AdapterView adapterView;
	private RelativeLayout refreshHeader;
	private RelativeLayout loadMoreFooter;
	private ImageView arrowImage;
	private TextView statusText;
	private ProgressBar progressBar;
	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;
	private LayoutInflater inflater;

	/**
	 * Height of the header above the refresh row; the row is fully shown once the top margin
	 * reaches -hiddenHeight.
	 */
	private int hiddenHeight;
	private int headerHeight;
	private int footerHeight;
	/**
	 * 0 while a release would refresh, 1 when pulling or reset, 2 while refreshing.
	 */
	private int headerState;
	/**
	 * 2 while loading more, set back to 1 by a downward drag.
	 */
	private int footerState;
	/**
	 * 4 for a pull down from the top, 3 for a pull up at the bottom, as set by canPull.
	 */
	private int scrollDirection;

	private boolean refreshEnabled = false;
	private boolean loadMoreEnabled = false;
	private boolean loading = false;
	private OnPullListener refreshListener;
	private OnRefreshListener loadMoreListener;
	private OnHeaderListener scrollOverListener;

	private float lastTouchY;
	private int touchSlop;
	private float downX;
	int marginTarget = 0;
	/**
	 * 1 until the footer has been added, so setOnLoadMoreListener adds it at most once.
	 */
	private int  footerAttached = 1;

	public ElasticRefreshView(Context context) {
		super(context);
		initView(context);
	}

	public ElasticRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250L);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200L);
		rotateDown.setFillAfter(true);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		buildHeader();
	}

	private void buildHeader() {
		headerView = (LinearLayout) inflater.inflate(R.layout.ctm_refresh_header, this, false);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();

		refreshHeader = (RelativeLayout) headerView.findViewById(R.id.ratetlayout);
		arrowImage = (ImageView) refreshHeader.findViewById(R.id.pullIcon);
		progressBar = (ProgressBar) refreshHeader.findViewById(R.id.refreshProgress);
		statusText = (TextView) refreshHeader.findViewById(R.id.state);

		measureView(refreshHeader);
		// Example: a 120 px header with an 80 px refresh row gives hiddenHeight 40.
		hiddenHeight = headerHeight - refreshHeader.getMeasuredHeight();

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative margin of the full height hides the header above the content.
		params.topMargin = -(headerHeight);
		addView(headerView, params);
	}

	public void setRefreshViewVisible(boolean visible){
		// true hides the refresh row (GONE) and false shows it; onFinishInflate passes true and
		// setOnRefreshListener passes false.
		if(visible)
			refreshHeader.setVisibility(GONE);
		else
			refreshHeader.setVisibility(VISIBLE);
	}

	private void addLoadMoreFooter() {
		if(loadMoreEnabled){
			loadMoreFooter = (RelativeLayout) inflater.inflate(R.layout.ctm_footer_loadingview, this, false);
			measureView(loadMoreFooter);
			footerHeight = loadMoreFooter.getMeasuredHeight();
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
			addView(loadMoreFooter,params);
		}
	}

	/**
	 * Measures a view that is not laid out yet so its natural height can be read. Width is left
	 * unconstrained, and height is exact only when the params give a positive height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null)
			p = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		view.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindScrollChild();
		setRefreshViewVisible(true);
	}

	@SuppressLint("NewApi")
	private void bindScrollChild() {
		// Runs after inflation, so the XML children exist. The last AdapterView and the last
		// ScrollView found are the ones used, and having neither is an error.
		for (int i = 0, cCount = getChildCount(); i < cCount; i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				adapterView = (AdapterView) child;
				((AbsListView)adapterView).setOnScrollListener(new LoadMoreScrollListener(this));
			}

			if(child instanceof ScrollView){
				scrollView = (ScrollView)child;
				scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				scrollView.setOnTouchListener(new PullTouchListener(this));
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float rawY = ev.getRawY();
		float rawX = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = rawY;
			downX = rawX;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = rawY - lastTouchY;
			// canPull runs first and has side effects (reset, scroll-over callback, direction) on
			// every move, even when the slop or horizontal test then refuses the intercept.
			if (canPull((int) deltaY)&&Math.abs(deltaY) > touchSlop&&!isHorizontalMove(rawX, ev.getRawY())) {
				return true;
			}
			break;
		}
		return false;
	}

	private boolean isHorizontalMove(float x,float y){
		// A move that drifted more than touchSlop sideways since the down event counts as
		// horizontal and is left to the child.
		int offset = (int) Math.abs(x - downX);
		return offset > touchSlop;
	}

	private boolean canPull(int deltaY) {
		boolean intercept = false;
		// While refreshing or loading more, an upward drag over 3 px ends refreshing and a
		// downward one over 3 px ends loading more, with neither claimed; other moves are claimed.
		if(headerState == 2 || footerState == 2){
			if (headerState == 2 && deltaY < -3) {
				resetHeader();
			}else if(footerState == 2 && deltaY > 3){
				footerState = 1;
				setHeaderTopMarginBySpd(16);
			}else{
				if(scrollView != null){
					if(scrollView.getChildAt(0).getMeasuredHeight() <= getHeight() + scrollView.getScrollY()){
						notifyScrollOver();
					}
				}

				intercept = true;
			}
		}else{
			if(adapterView != null){
				if (deltaY > 0) {
					View child = adapterView.getChildAt(0);
					if (child == null) return false;
					if (adapterView.getFirstVisiblePosition() == 0
							&& child.getTop() == 0) {
						scrollDirection = 4;
						return true;
					}
					int top = child.getTop();
					int offsetY = adapterView.getPaddingTop();
					// Allows up to 8 px of slack against the top padding for the first row.
					if (adapterView.getFirstVisiblePosition() == 0
							&& Math.abs(top - offsetY) <= 8) {
						scrollDirection = 4;
						return true;
					}
				} else if (deltaY < 0) {
					View lastChild = adapterView.getChildAt(adapterView
							.getChildCount() - 1);
					if (lastChild == null) {
						return false;
					}

					if (lastChild.getBottom() <= getHeight()
							&& adapterView.getLastVisiblePosition() == adapterView.getCount()
							- 1) {
						scrollDirection = 3;
						return true;
					}
				}
			}
			if(scrollView != null){
				View child = scrollView.getChildAt(0);
				if(deltaY > 0 && scrollView.getScrollY() == 0){
					intercept = true;
					scrollDirection = 4;
				}else if(deltaY < 0){
					// True when the scroll child's height is no more than view height plus scroll:
					// content 2000, height 800 and scrollY 1200 means the bottom is showing.
					if(child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()){
						intercept = true;
						notifyScrollOver();
						scrollDirection = 3;
					}
				}
			}
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float rawY = event.getRawY();
			float offsetY = rawY - lastTouchY;
			if (scrollDirection != 5) {
				if (scrollDirection == 4) {
					updateHeaderState((int) offsetY);
				} else if (scrollDirection == 3 ) {
					moveHeader((int) offsetY);
				}
				lastTouchY = rawY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (scrollDirection == 5) {
			} else if (scrollDirection == 4) {
				// Refreshes only when the header has been pulled far enough to show the whole
				// refresh row and no refresh is running.
				if (refreshEnabled&&topMargin >= -hiddenHeight && headerState != 2) {
					startRefreshing();
				} else {
					setHeaderTopMarginBySpd(16);
				}
			} else if (scrollDirection == 3) {
				// Load-more needs the margin pulled past headerHeight plus footerHeight, which
				// shows the whole footer; otherwise the margin springs back in larger 50 px steps.
				if (loadMoreEnabled&&Math.abs(topMargin) >= headerHeight + footerHeight) {
					startLoadMore();
				} else {
					setHeaderTopMarginBySpd(50);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void updateHeaderState(int deltaY) {
		int topMargin = moveHeader(deltaY);
		if(refreshEnabled){
			// Switches to release-to-refresh once, on a downward move over 5 px beyond
			// -hiddenHeight; the state check keeps the arrow animation from restarting on each
			// move.
			if ((deltaY) > 5 && topMargin > (-hiddenHeight)) {
				if (headerState != 0) {
					statusText.setText(R.string.ctm_refresh_state2);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(rotateUp);
					headerState = 0;
				}
			} else if (deltaY < -5 &&topMargin < -hiddenHeight) {
				arrowImage.clearAnimation();
				statusText.setText(R.string.ctm_refresh_state1);
				headerState = 1;
			}
		}
	}

	private int moveHeader(int deltaY) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		// Drag is damped to 30 percent: margin -120 with delta 50 gives -105.
		lp.topMargin = (int) (lp.topMargin + deltaY * 0.3f);
		headerView.setLayoutParams(lp);
		invalidate();
		return lp.topMargin;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void startRefreshing() {
		headerState = 2;
		setHeaderTopMargin(-hiddenHeight);
		arrowImage.setVisibility(View.GONE);
		arrowImage.clearAnimation();
		arrowImage.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);
		statusText.setText(R.string.ctm_refresh_state3);
		notifyRefresh();
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = topMargin;
		headerView.setLayoutParams(lp);
		invalidate();
	}

	final void setHeaderTopMarginBySpd(int spd){//制作变速回弹效果
		marginTarget = getHeaderTopMargin();
		// Computes one step toward -headerHeight, clamped. With headerHeight 120, margin -40 and
		// spd 16 give -56, while margin -130 gives -114, clamped to -120.
		if(marginTarget != -headerHeight){
			if(marginTarget > -headerHeight){
				marginTarget -= spd;
				if(marginTarget < -headerHeight){
					marginTarget = -headerHeight;
				}
			}else{
				marginTarget += spd;
				if(marginTarget > -headerHeight){
					marginTarget = -headerHeight;
				}
			}
			headerView.post(new HeaderMarginRunnable(this, spd));
		}
	}

	public void resetHeader() {
		// Skips only when already in the pull state with the header fully hidden; headerState
		// starts at 0, so the first call always resets.
		if (headerState != 1 || getHeaderTopMargin() != -headerHeight) {
			setHeaderTopMarginBySpd(16);
			arrowImage.setVisibility(View.VISIBLE);
			arrowImage.setImageResource(R.drawable.ctm_refresh_pull_arrow);
			statusText.setText(R.string.ctm_refresh_state1);
			progressBar.setVisibility(View.GONE);
			headerState = 1;
		}
	}

	public void setOnRefreshListener(OnPullListener listener) {
		refreshListener = listener;
		refreshEnabled = true;
		setRefreshViewVisible(false);
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onPull();
			// Schedules resetHeader 3200 ms later on the calling thread's looper, so the header
			// retracts on its own.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					resetHeader();
				}
			}, 3200);
		}
	}

	private void startLoadMore(){
		footerState = 2;
		// Holds the margin so the footer stays fully shown until a downward drag resets
		// footerState.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		notifyLoadMore();
	}

	public void setOnLoadMoreListener(OnRefreshListener listener){
		this.loadMoreListener = listener;
		loadMoreEnabled = true;
		if(footerAttached==1){
			addLoadMoreFooter();
			footerAttached = 0;
		}
	}

	public void setCanLoadMore(boolean can){
		// Only changes the flag; the footer itself is added by setOnLoadMoreListener, so
		// footerHeight stays 0 until then.
		this.loadMoreEnabled = can;
	}

	private void notifyLoadMore(){
		if(loadMoreListener != null){
			loadMoreListener.onRefresh();
		}
	}

	public void setOnScrollOverListener(OnHeaderListener listener){
		this.scrollOverListener = listener;
	}

	final synchronized void notifyScrollOver(){
		// Fires once until setLoadingState(false) clears loading, even though canPull may call
		// this on every move at the bottom.
		if(!loading && scrollOverListener != null){
			loading = true;
			scrollOverListener.onHeaderReleased();
		}
	}

	public void setLoadingState(boolean state){
		this.loading = state;
	}

}
