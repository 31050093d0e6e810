/*
 * Custom title bar with left, middle and right areas, each showing an icon or text, that reports
 * taps to an AlignChangeListener as LEFT, MIDDLE or RIGHT. onFinishInflate looks up the child
 * views, so the other methods need inflation to be done first. configure picks the visible sides
 * by mode, fills them and calls layoutSides, which sizes the side click areas and gives the middle
 * area equal margins so it stays centered. An optional title popup adds a menu arrow whose
 * visibility and drawable follow the popup's dismiss callbacks.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.Tool.CTMViews.BasePopupWindow;
import com.torlaren.minhang.Tool.CTMViews.OnPopupDismissListener;
import com.torlaren.minhang.Tool.CTMViews.SelectPopup;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.jia.R;

public class TitleActionBar extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener, OnPopupDismissListener {
	private TextView titleIcon;
	private ImageView menuArrow;
	/**
	 * Read by updateVisibility and configure: 2 hides both sides, 3 shows only the left, 4 only
	 * the right, any other value both.
	 */
	private int mode = 1;
	private View titleWrapper;
	private Button leftButton;
	private View leftButtonArea;
	private View rightArea;
	private View middleArea;
	private Button rightButton;
	private View leftClickArea;
	private ImageView leftIcon;
	private ImageView backArrow;
	private ImageView rightIcon;
	private View rightClickArea;
	private AlignChangeListener listener;
	private TextView middleText;
	private TextView middleSubText;
	private ImageView middleIcon;
	private View middleClickArea;
	/**
	 * Set once by setTitlePopup; while it is set, later calls keep this popup.
	 */
	private BasePopupWindow titlePopup = null;
	private SelectPopup menu = null;
	/**
	 * Both fades exist only after configure has run; setLeftVisible uses them.
	 */
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	private int titleBarHeight = 0;

	/**
	 * The arrow stays visible unless the popup's dismissal was requested; an animated dismissal
	 * shows the flipped arrow drawable, otherwise the regular one.
	 */
	@Override
	public void onPopupDismissed(BasePopupWindow popupWindow,
			boolean animate) {
		setMenuArrowVisible(!popupWindow.isDismissRequested());
		setMenuArrowDirection(!animate);
	}

	// Constructors
	public TitleActionBar(Context context) {
		this(context, null);
	}

	public TitleActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// Common methods
	private static int defaultSideWidth = 0;

	private void init(Context context) {
		resolveSideWidth(context);
	}

	/**
	 * Loads the width once into the static field shared by every bar and returns it; in the layout
	 * editor it returns 0 without reading resources, so layoutSides then gives hidden sides zero
	 * width. A resource value of 0 would be reloaded on each call.
	 */
	private int resolveSideWidth(Context context) {
		if (this.isInEditMode()) {
			return 0;
		} else {
			if (defaultSideWidth == 0) {
				defaultSideWidth = context.getResources()
						.getDimensionPixelSize(R.dimen.default_side_width);
			}
			return defaultSideWidth;
		}
	}

	// Menu
	public void setMenuFocus(int position) {
		if (menu != null) {
			menu.setFocus(position);
		}
	}

	/**
	 * Returns 0 when no menu is attached.
	 */
	public int getMenuFocus() {
		if (menu != null) {
			return menu.getFocus();
		}
		return 0;
	}

	private void setMenuArrowVisible(boolean isVisible) {
		menuArrow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	private void setMenuArrowDirection(boolean isDown) {
		int res = isDown ? R.drawable.ico_arrows_v
				: R.drawable.ico_arrows_v_flip;
		menuArrow.setImageResource(res);
	}

	/**
	 * Gives the middle click area a pressed background, registers this bar as dismiss listener,
	 * shows the arrow pointing down and re-runs layoutSides so the arrow gets its anchor. When a
	 * popup is already attached, the argument is ignored and only the attached popup's
	 * dismiss-requested flag is cleared; null attaches nothing.
	 */
	public void setTitlePopup(BasePopupWindow titlePopup) {
		if (this.titlePopup != null) {
			this.titlePopup.setDismissRequested(false);
			return;
		}
		this.titlePopup = titlePopup;

		if (this.titlePopup != null) {
			middleClickArea.setBackgroundResource(R.drawable.title_bg_press);
			this.titlePopup.setDismissListener(this);
			setMenuArrowVisible(true);
			setMenuArrowDirection(true);
			layoutSides();
		}
	}

	/**
	 * The menu arrow starts hidden and appears only once a popup is attached.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A bar declared without children gets the standard ones.
		if (getChildCount() == 0) {
			inflate(getContext(), R.layout.title_action_bar_items, this);
		}

		titleWrapper = findViewById(R.id.view_title_wrapper);

		leftButtonArea = findViewById(R.id.title_bar_left_button_area);
		leftButton = (Button) findViewById(R.id.title_bar_left_button);
		leftIcon = (ImageView) findViewById(R.id.title_bar_left_icon);
		backArrow = (ImageView) findViewById(R.id.title_bar_back_arrow);
		titleIcon = (TextView)findViewById(R.id.title_bar_icon);

		middleArea = findViewById(R.id.title_bar_middle_area);
		middleText = (TextView) findViewById(R.id.title_bar_middle_text);
		middleIcon = (ImageView) findViewById(R.id.title_bar_middle_icon);
		middleSubText = (TextView) findViewById(R.id.title_bar_middle_sub_text);

		rightArea = (View) findViewById(R.id.title_bar_right_button_area);
		rightButton = (Button) findViewById(R.id.title_bar_right_button);
		rightIcon = (ImageView) findViewById(R.id.title_bar_right_icon);

		titleWrapper.setOnTouchListener(this);
		leftClickArea = findViewById(R.id.view_left_click_area);
		rightClickArea = findViewById(R.id.view_right_click_area);
		middleClickArea = findViewById(R.id.view_middle_click_area);

		menuArrow = (ImageView) findViewById(R.id.menu_arrow);

		menuArrow.setVisibility(View.GONE);

		// The wrapper's on-screen Y plus the fixed 44dp bar height, taken once here; for a wrapper
		// at Y 0 it is just 44dp in pixels.
		if (titleWrapper != null) {
			int[] location = new int[2];
			titleWrapper.getLocationOnScreen(location);
			titleBarHeight = location[1]
					+ ScreenUtils.dipToPx(this.getContext(), 44.0F);
		}
	}

	public int getTitleBarHeight() {
		return titleBarHeight;
	}

	private void updateVisibility() {
		if (mode == 2) {
			leftButtonArea.setVisibility(View.GONE);
			rightArea.setVisibility(View.GONE);
		}else if (mode == 3) {
			leftButtonArea.setVisibility(View.VISIBLE);
			rightArea.setVisibility(View.GONE);
		} else if (mode == 4) {
			leftButtonArea.setVisibility(View.GONE);
			rightArea.setVisibility(View.VISIBLE);
		} else {
			leftButtonArea.setVisibility(View.VISIBLE);
			rightArea.setVisibility(View.VISIBLE);
		}
		middleArea.setVisibility(View.VISIBLE);
	}

	/**
	 * Each configure call resets the middle click area's background to transparent, replacing the
	 * pressed background setTitlePopup sets, so setTitlePopup must come after configure for that
	 * background to stay.
	 */
	private void bindClickListeners() {
		leftClickArea.setOnClickListener(this);
		rightClickArea.setOnClickListener(this);
		middleClickArea.setOnClickListener(this);
		middleClickArea.setBackgroundColor(this.getContext().getResources()
				.getColor(R.color.transparent));
	}

	// 配置样式，文字，事件
	public void configure(int mode, String leftText, int leftIcon,
			String middleText, int middleIcon, String rightText, int rightIcon) {
		// Modes 1, 3 and 4 fill the sides they show; mode 2 and any other value fill neither, so
		// mode 0 shows both areas with their previous content. The update calls pass false so
		// layoutSides runs once, after the sides and the middle are set.
		this.mode = mode;
		updateVisibility();
		bindClickListeners();

		if (mode == 1) {
			updateLeft(leftText, leftIcon, false);
			updateRight(rightText, rightIcon, false);
		} else if (mode == 3) {
			updateLeft(leftText, leftIcon, false);
		} else if (mode == 4) {
			updateRight(rightText, rightIcon, false);
		}
		updateMiddle(middleText, middleIcon, null);

		layoutSides();

		// Rebuilt on every configure call, 300 ms each.
		fadeInAnimation = new AlphaAnimation(0.f, 1.f);
		fadeInAnimation.setDuration(300l);
		fadeOutAnimation = new AlphaAnimation(1.f, 0.f);
		fadeOutAnimation.setDuration(300l);
	}
	public void setIconVisible(int value) {
		if(value==1)
		{
			titleIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			titleIcon.setVisibility(View.GONE);
		}
	}
	/**
	 * Hidden sides count as defaultSideWidth. Both middle margins take the wider side, e.g. left
	 * 120 px and right 80 px give 120 px margins on both ends, while the middle click area spans
	 * the screen minus both sides, 1080 - 200 = 880 px. The arrow is anchored right of the middle
	 * icon when that is visible, else right of the text container.
	 */
	private void layoutSides() {
		// Fit the width for left and right area with centralized middle area
		titleWrapper.measure(ScreenUtils.getScreenWidth(getContext()),
				ScreenUtils.dipToPx(getContext(), 44.0F));

		int leftWidth = defaultSideWidth;
		int rightWidth = defaultSideWidth;

		if (leftButtonArea.getVisibility() == View.VISIBLE) {
			leftWidth = leftButtonArea.getMeasuredWidth();
			leftClickArea.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftClickArea
					.getLayoutParams();
			params.width = leftWidth;
			leftClickArea.setLayoutParams(params);
		} else {
			leftClickArea.setVisibility(View.GONE);
		}

		if (rightArea.getVisibility() == View.VISIBLE) {
			rightWidth = rightArea.getMeasuredWidth();
			rightClickArea.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightClickArea
					.getLayoutParams();
			params.width = rightWidth;
			rightClickArea.setLayoutParams(params);
		} else {
			rightClickArea.setVisibility(View.GONE);
		}

		int children = Math.max(leftWidth, rightWidth);

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) middleArea
				.getLayoutParams();
		// Without middle-area layout params, the click area width and arrow anchor are left
		// unchanged too.
		if (layoutParams != null) {
			layoutParams.setMargins(children, layoutParams.topMargin, children,
					layoutParams.bottomMargin);
			middleArea.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams middleClickAreaParams = (RelativeLayout.LayoutParams) middleClickArea
					.getLayoutParams();
			middleClickAreaParams.width = ScreenUtils
					.getScreenWidth(getContext()) - leftWidth - rightWidth;

			RelativeLayout.LayoutParams menuArrowParams = (RelativeLayout.LayoutParams) menuArrow
					.getLayoutParams();
			menuArrowParams.addRule(
					RelativeLayout.RIGHT_OF,
					(middleIcon.getVisibility() == View.VISIBLE) ? middleIcon
							.getId() : R.id.title_bar_middle_text_container);
			menuArrow.setLayoutParams(menuArrowParams);
			middleClickArea.setLayoutParams(middleClickAreaParams);
		}
	}

	// 配置样式，文字
	public void configure(int mode, String leftText, int leftIcon,
			String middleText, String rightText) {
		configure(mode, leftText, leftIcon, middleText, 0, rightText, 0);
	}

	/** The same as configure(mode, leftText, leftIcon, middleText, rightText). */
	public void configureTitles(int mode, String leftText, int leftIcon,
			String middleText, String rightText) {
		configure(mode, leftText, leftIcon, middleText, rightText);
	}

	/**
	 * Any left-side view reports LEFT, right-side view RIGHT, middle view MIDDLE; with no listener
	 * set, clicks are dropped.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v == leftButtonArea || v == leftButton || v == leftIcon
					|| v == leftClickArea) {
				listener.onAlignChanged(Alignment.LEFT);
			} else if (v == rightArea || v == rightButton || v == rightIcon
					|| v == rightClickArea) {
				listener.onAlignChanged(Alignment.RIGHT);
			} else if (v == middleArea || v == middleIcon || v == middleText
					|| v == middleClickArea) {
				listener.onAlignChanged(Alignment.MIDDLE);
			}
		}
	}

	public void setTitleActionBarListener(AlignChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The button, icon and click area are switched together; the disabled text uses the 50% white
	 * color from the AppGlobals context.
	 */
	public void setRightButtonClickable(boolean clickable) {
		rightButton.setEnabled(clickable);
		rightIcon.setEnabled(clickable);
		if (clickable) {
			rightButton.setTextColor(AppGlobals.context.getResources().getColor(
					R.color.white_normal));
		} else {
			rightButton.setTextColor(AppGlobals.context.getResources().getColor(
					R.color.white_transparency_50));
		}
		rightClickArea.setEnabled(clickable);
	}

	public void setLeftButtonClickable(boolean clickable) {
		leftButton.setEnabled(clickable);
		leftIcon.setEnabled(clickable);
		leftClickArea.setEnabled(clickable);
	}

	/**
	 * Consumes every touch on the title wrapper, so touches on its empty parts end here instead of
	 * passing to views underneath.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	public void setBackArrowVisible(boolean isVisible) {
		if ((isVisible && backArrow.getVisibility() != View.VISIBLE)
				|| (!isVisible && backArrow.getVisibility() == View.VISIBLE)) {
			backArrow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A positive resource id shows only the icon. Otherwise non-null text shows the title with the
	 * icon INVISIBLE, keeping its space; null text with no icon changes nothing. Every caller here
	 * passes a null sub text, so the full-height 22dp title branch runs; a sub text would shrink
	 * the title to wrap at size 16 and show below it.
	 */
	private void updateMiddle(String text, int image, String subText) {

		if (image > 0) {
			middleIcon.setImageResource(image);
			middleIcon.setVisibility(View.VISIBLE);
			middleText.setVisibility(View.GONE);
			middleSubText.setVisibility(View.GONE);
		} else {
			if (text != null) {
				middleIcon.setVisibility(View.INVISIBLE);
				middleText.setVisibility(View.VISIBLE);
				EmojiUtils.setEmojiText(middleText, text);

				if (subText != null && subText.length() > 0) {
					// Put sub text below the title text
					LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) middleText
							.getLayoutParams();
					textParams.height = LayoutParams.WRAP_CONTENT;
					middleText.setLayoutParams(textParams);
					middleText.setTextSize(16);

					middleSubText.setVisibility(View.VISIBLE);
					EmojiUtils.setEmojiText(middleSubText, subText);
				} else {
					LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) middleText
							.getLayoutParams();
					textParams.height = LayoutParams.MATCH_PARENT;
					middleText.setLayoutParams(textParams);
					middleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					middleSubText.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * A positive id shows the icon instead of the button, hiding the back arrow only for
	 * button_return_normal. Without an icon the button shows the text, or the button_return string
	 * for null, always with the back arrow. forceLayoutUpdate re-runs layoutSides so side widths
	 * follow the new content.
	 */
	private void updateLeft(String text, int arrow, boolean forceLayoutUpdate) {
		if (arrow > 0) {
			leftIcon.setImageResource(arrow);
			leftIcon.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.GONE);
			setBackArrowVisible(arrow == R.drawable.button_return_normal ? false
					: true);
		} else {
			if (text != null) {
				leftIcon.setVisibility(View.GONE);
				leftButton.setVisibility(View.VISIBLE);
				EmojiUtils.setEmojiText(leftButton, text);
				setBackArrowVisible(true);
			} else {
				leftIcon.setVisibility(View.GONE);
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText(R.string.button_return);
				setBackArrowVisible(true);
			}
		}

		if (forceLayoutUpdate) {
			layoutSides();
		}
	}

	public void setLeftBtnTextColor(int colorid)
	{
		leftButton.setTextColor(getResources().getColor(colorid));
	} 
	

	/**
	 * An icon or non-null text makes the right area visible even when the mode hid it; null text
	 * with no icon leaves it as it was.
	 */
	private void updateRight(String text, int icon, boolean forceLayoutUpdate) {
		if (icon > 0) {
			rightArea.setVisibility(View.VISIBLE);
			rightIcon.setImageResource(icon);
			rightIcon.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		} else {
			if (text != null) {
				rightArea.setVisibility(View.VISIBLE);
				rightIcon.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
				EmojiUtils.setEmojiText(rightButton, text);
			}
		}

		if (forceLayoutUpdate) {
			layoutSides();
		}
	}

	/**
	 * 0 shows the right area; any other value hides it.
	 */
	public void setRightVisible(int mode) {
		setRightVisible(mode == 0);
	}

	/**
	 * Needs configure to have run first for the fade animations; visibility changes as the fade
	 * starts.
	 */
	public void setLeftVisible(boolean isVisible) {
		leftButtonArea.startAnimation(isVisible ? fadeInAnimation
				: fadeOutAnimation);

		leftButtonArea.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setMiddleVisible(boolean isVisible) {
		middleArea.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * layoutSides is not re-run, so click areas and margins keep their earlier sizes.
	 */
	public void setRightVisible(boolean isVisible) {
		rightArea.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setRightImage(int resId) {
		updateRight(null, resId, true);
	}

	/**
	 * No layoutSides call follows, so the menu arrow keeps the anchor chosen at the last layout.
	 */
	public void setMiddleImage(int resId) {
		updateMiddle(null, resId, null);
	}

	public void setLeftImage(int resId) {
		updateLeft(null, resId, true);
	}

	public void setRightText(String text) {
		updateRight(text, 0, true);
	}

	public void setMiddleText(String text) {
		updateMiddle(text, 0, null);
	}

	public void setMiddleTextColor(int colorId)
	{
		middleText.setTextColor(getResources().getColor(colorId));
	} 
	
	public void setLeftText(String text) {
		updateLeft(text, 0, true);
	}

	public void applyThemeColors() {
		titleWrapper.setBackgroundResource(R.color.color_main);
		leftButton.setTextColor(getResources().getColor(
				R.color.titlebar_text_color));
		middleText.setTextColor(getResources().getColor(
				R.color.titlebar_text_color));
		rightButton.setTextColor(getResources().getColor(
				R.color.titlebar_text_color));
	}

	public void setTitleWrapperThemeColor(int colorId) {
		titleWrapper.setBackgroundResource(colorId);
	}

}
