/*
 * Builds a stack of option rows from a map, one row per key in iteration order with a 1dp
 * separator between rows, and keeps the chosen value of each row in selectedData. Tapping an
 * option recolors its row, stores the value under the row's key and passes the whole map to the
 * listener. The view must sit in a RelativeLayout: collapsing moves its top margin up by
 * (count-1)/count of its measured height, stretching restores the original margin, and both first
 * animate a translation and then commit the margin. A full-size overlay added behind it collapses
 * the selector when touched while stretched.
 */
package com.torlaren.minhang.jia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.util.ViewUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiCategorySelector extends LinearLayout {
	public onSelectedChangedListener mSelectedChangeListener;

	public interface onSelectedChangedListener {
		void onSelectedChanged(Map<String, String> selectedData);
	}

	private final int ANIMATION_DURATION = 200;
	private final int ARROW_ANIMATION_DURATION = 1000;
	private boolean isStretch = true;
	/**
	 * Keyed by category with one value per key; LinkedHashMap keeps keys in row order. The same
	 * instance is handed to listeners, so they see later changes.
	 */
	private Map<String, String> selectedData = new LinkedHashMap<String, String>();
	private View overLayView;
	private Context context;
	/**
	 * Integer.MAX_VALUE marks the layout margin as not yet captured; the first updatePostion call
	 * records it, so every later offset is taken from the original margin and offsets never pile
	 * up.
	 */
	private int originalTopMargin = Integer.MAX_VALUE;
	private boolean isInited = false;

	public MultiCategorySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MultiCategorySelector(Context context) {
		super(context);
		this.context = context;
	}

	private View getSeperatorView() {
		View view = new View(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ViewUtils.dipToPx(context, 1)));
		view.setBackgroundColor(0xFFC8C7CC);
		return view;
	}

	private void addOverLay() {
		ViewGroup view = (ViewGroup) getParent();
		if (view != null) {
			overLayView = new View(context);
			if (view instanceof RelativeLayout) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// The overlay starts at the selector's own top margin, so it covers the area from
				// the selector downward.
				params.topMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin;
				overLayView.setLayoutParams(params);
				// One index below the selector puts the overlay beneath it in drawing order, so
				// the selector still receives its own touches.
				view.addView(overLayView, view.indexOfChild(this) - 1);
				overLayView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (isStretch) {
							collapse();
						}
						// Returning false does not consume the touch.
						return false;
					}
				});
			}
		}
	}

	public void init(Map<String, List<String>> cateGoryMap, Boolean hasFilter,
			onSelectedChangedListener listener) {
		// Old rows and previous selections are dropped before the new map is read. A null map
		// leaves the view empty; an empty map returns before the listener is called.
		removeAllViews();
		selectedData.clear();
		if (cateGoryMap != null) {
			Set<String> key = cateGoryMap.keySet();
			if (key.size() == 0) {
				return;
			}
			Iterator<String> iter = key.iterator();

			while (iter.hasNext()) {
				String o = iter.next();
				int layout = R.layout.multi_cateory_selector;
				// The last key uses a separate layout and gets no separator after it.
				if (!iter.hasNext()) {
					layout = R.layout.multi_cateory_selector_last_item;
				}
				View view = LayoutInflater.from(context).inflate(layout, this,
						false);
				LinearLayout catContainer = (LinearLayout) view
						.findViewById(R.id.category_container);
				List<String> data = cateGoryMap.get(o);
				// Each key must map to a non-null list; an empty list gives a row with no options
				// and no default selection.
				for (int i = 0; i < data.size(); i++) {
					RelativeLayout cateSelectView = (RelativeLayout) LayoutInflater
							.from(context).inflate(
									R.layout.cateory_selector_item, this, false);
					TextView catValue = (TextView) cateSelectView
							.findViewById(R.id.value);
					String value = data.get(i);
					catValue.setText(value);
					catContainer.addView(cateSelectView);
					// The tag carries the category key so the shared click handler knows which map
					// entry to update.
					cateSelectView.setTag(o);
					cateSelectView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LinearLayout parent = (LinearLayout) v.getParent();
							// Every option in the tapped row is reset to black before the tapped
							// one turns red, so each row shows a single highlight.
							for (int i = 0; i < parent.getChildCount(); i++) {
								TextView value = (TextView) parent
										.getChildAt(i).findViewById(R.id.value);
								value.setTextColor(getResources().getColor(
										R.color.black));
							}
							TextView value = (TextView) v
									.findViewById(R.id.value);
							value.setTextColor(0xFFFF3B30);
							selectedData.put(v.getTag().toString(), value
									.getText().toString());
							if (mSelectedChangeListener != null) {
								mSelectedChangeListener
										.onSelectedChanged(selectedData);
							}
						}
					});
					// The first value of each row is preselected, so selectedData holds an entry
					// for each non-empty row before any tap.
					if (i == 0) {
						selectedData.put(o, value);
						catValue.setTextColor(0xFFFF3B30);
					}
				}
				addView(view);
				if (iter.hasNext()) {
					addView(getSeperatorView());
				}
			}
			// Overlay, measuring and the first collapse run only while isInited is false.
			// measure(0, 0) passes unspecified specs, so getMeasuredHeight is available before
			// layout for updatePostion.
			if (!isInited) {
				addOverLay();
				measure(0, 0);
				isStretch = false;
				updatePostion(isStretch);
			}
			// A null listener keeps any previously set one; a non-null one also receives the
			// default selections at once.
			if (listener != null) {
				mSelectedChangeListener = listener;
				listener.onSelectedChanged(selectedData);
			}

		}
	}

	/**
	 * Values are fractions of the view's own size; fill-after holds the end offset until
	 * clearAnimation is called.
	 */
	private TranslateAnimation transAnimation(float fromx, float tox,
			float fromy, float toy, int delayTime, int duration,
			final Animation.AnimationListener l) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromx,
				TranslateAnimation.RELATIVE_TO_SELF, tox,
				TranslateAnimation.RELATIVE_TO_SELF, fromy,
				TranslateAnimation.RELATIVE_TO_SELF, toy);
		translateAnimation.setStartOffset(delayTime);
		translateAnimation.setDuration(duration);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setFillAfter(true);
		translateAnimation.setAnimationListener(l);
		return translateAnimation;
	}

	private RotateAnimation rotateAnimation(float fromDegrees, float toDegrees,
			int delayTime, int duration, final Animation.AnimationListener l) {
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,
				toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setStartOffset(delayTime);
		rotateAnimation.setDuration(duration);
		rotateAnimation.setFillEnabled(true);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(l);
		return rotateAnimation;
	}

	public void setOnSelectedChangedListener(onSelectedChangedListener listener) {
		mSelectedChangeListener = listener;
	}

	public int getDataCount() {
		// Rows and separators alternate, so 5 children give 3 rows.
		return (int) (Math.ceil(getChildCount() / 2.0));
	}

	/**
	 * Requires RelativeLayout.LayoutParams. The stretched position is the original margin; the
	 * collapsed one subtracts (count-1)/count of the measured height.
	 */
	public void updatePostion(boolean isStretch) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (originalTopMargin == Integer.MAX_VALUE) {
			originalTopMargin = params.topMargin;
		}
		float topMargin = originalTopMargin;
		int count = getDataCount();
		if (!isStretch) {
			// With 3 rows, a measured height of 300 px and an original margin of 50, this gives 50
			// - 300*2/3 = -150.
			topMargin += -(Float.valueOf(getMeasuredHeight())
					* Float.valueOf(count - 1) / Float.valueOf(count));
		}
		params.topMargin = (int) topMargin;
		setLayoutParams(params);
	}

	public void collapse() {
		int count = getDataCount();
		// With one row there is nothing to hide, so no animation runs.
		if (count > 1) {
			clearAnimation();
			// For 3 rows this is -0.667 of the view's height, the same distance updatePostion
			// subtracts, so the committed margin matches where the animation ends.
			float toY = -(Float.valueOf(count - 1) / Float.valueOf(count));
			TranslateAnimation transAnimation = transAnimation(0, 0, 0, toY, 0,
					ANIMATION_DURATION, new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							// The overlay is hidden during the move; collapse does not show it
							// again.
							if (overLayView != null) {
								overLayView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The fill-after offset is cleared before the margin changes;
							// otherwise the view would be shifted by both at once.
							clearAnimation();
							isStretch = false;
							updatePostion(isStretch);
						}
					});

			startAnimation(transAnimation);
		}
	}

	public void stretch() {
		int count = getDataCount();
		if (count > 1) {
			clearAnimation();
			float toY = Float.valueOf(count - 1) / Float.valueOf(count);
			TranslateAnimation transAnimation = transAnimation(0, 0, 0, toY, 0,
					ANIMATION_DURATION, new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							if (overLayView != null) {
								overLayView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							clearAnimation();
							// isStretch becomes true only after the animation finishes, so it
							// still reads false while the selector is moving down.
							isStretch = true;
							updatePostion(isStretch);
							// The overlay returns only once the selector is fully stretched, so a
							// touch outside then collapses it.
							if (overLayView != null) {
								overLayView.setVisibility(View.VISIBLE);
							}
						}
					});

			startAnimation(transAnimation);
		}
	}

	public boolean isStretch() {
		return isStretch;
	}
}
