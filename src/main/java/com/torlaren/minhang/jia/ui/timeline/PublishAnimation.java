/*
 * Drives the floating publish menu of a timeline screen: a composer button spins to open a fan of
 * five icons along a quarter circle, and a tap on an icon launches the chosen publishing action.
 * The constructor looks up every view from the given activity, then onClick routes taps on the
 * composer, the dimming base layer and each icon. The flag isClockwise is the shared open/closed
 * state, and it flips when the composer's rotation ends, not when the tap arrives. Tapping an icon
 * stores a type in clickType and plays shrink-and-fade animations. The end of those animations
 * hides the menu and either calls the subclass hook publishButtonClicked or starts an activity.
 */
package com.torlaren.minhang.jia.ui.timeline;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.PublishActivity;
import com.torlaren.minhang.jia.ui.activity.PublishPeopleActivity;
import com.torlaren.minhang.jia.ui.activity.PublishPlaceActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class PublishAnimation implements View.OnClickListener {

	private BaseActivity activity;
	private View baseLayer;

	private RelativeLayout composeBotton;
	private ImageView publishComposer;
	private ImageView publishCamera;
	private ImageView publishPeople;
	private ImageView publishPlace;
	private ImageView publishText;
	private ImageView publishSleep;
	private List<ImageView> ivMenuList;

	/**
	 * Pending action from the last icon tap, 1 to 5 in icon order; 0 means none. It is read and
	 * cleared when a tap animation ends.
	 */
	public int clickType = 0;

	private RotateAnimation clockwiseAm;
	private RotateAnimation anticlockwiseAm;
	private ScaleAnimation composerScaleAm;
	/**
	 * Set from the list size in initMenu; with the five icons it is 5.
	 */
	int menuCount;

	/**
	 * 菜单展开的总角度
	 */
	final float ROTATE_ANGLE = 90f;

	/**
	 * 旋转角度偏移量
	 */
	float rotateOffset;

	/**
	 * 相邻菜单按钮之间的角度偏移量
	 */
	float rotatePerOffset;

	/**
	 * 菜单动画播放时间偏移量
	 */
	int aniStartOffset = 20;

	/**
	 * 菜单从状态1到状态2的时间
	 */
	int outInAnimationDurationState1 = 200;

	/**
	 * 菜单从状态2到状态3的时间
	 */
	int outInAnimationDurationState2 = 50;

	/**
	 * 菜单从状态3到状态4的时间
	 */
	int outInAnimationDurationState3 = 25;

	/**
	 * 屏幕密度，用于dip转px
	 */
	private final float scale = HztApp.context.getResources()
			.getDisplayMetrics().density;

	/**
	 * 编辑菜单的按钮缩放动画
	 */
	private Animation animationScale;

	/**
	 * 编辑菜单的渐变动画
	 */
	private Animation animationAlpha;

	/**
	 * 缩放和渐变动画集合
	 */
	private AnimationSet animationSet;

	/**
	 * 菜单是否处于收起状态（下次点击编辑按钮时顺时针旋转展开）
	 */
	private boolean isClockwise = true;

	/**
	 * 编辑按钮中的缩放动画的持续时间
	 */
	int scaleAnimationDuration = 250;

	/**
	 * 展开动画listener
	 */
	AnimationListener clockwiseAmListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only now is the menu treated as open, so a composer tap during the 200 ms spin still
			// takes the open branch.
			isClockwise = false;
		}
	};

	/**
	 * 收回动画listener
	 */
	AnimationListener anticlockwiseAmListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Repeats what closeAmMenu already set, so the state is closed once the spin back
			// finishes.
			isClockwise = true;
		}
	};

	/**
	 * 编辑按钮缩放动画listener
	 */
	AnimationListener composerScaleAmListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Icons appear only after the composer has grown back in, at the base position that
			// initAnimationMenuLoc left them in.
			setVisible();
		}
	};

	/**
	 * 构造函数，初始化变量
	 * 
	 * @param activity
	 */
	public PublishAnimation(BaseActivity activity) {
		this.activity = activity;
		// All findViewById lookups happen here, so the activity's content view must already hold
		// these ids, or later calls on the null views fail.
		initMenu();
		initComposeButton();
	}

	/**
	 * 初始化编辑图标按钮
	 */
	public void initComposeButton() {
		composeBotton = (RelativeLayout) activity
				.findViewById(R.id.composer_button);
		composeBotton.setOnClickListener(this);
		publishComposer = (ImageView) activity.findViewById(R.id.ivComposer);

		// 展开的动画
		int duration = 200;
		// The 1 arguments are Animation.RELATIVE_TO_SELF, so the icon turns 315 degrees about its
		// own centre.
		clockwiseAm = new RotateAnimation(0, 315, 1, 0.5f, 1,
				0.5f);
		clockwiseAm.setDuration(duration);
		clockwiseAm.setFillEnabled(true);
		// Fill-after keeps the icon at 315 degrees once the spin ends, until anticlockwiseAm or
		// clearAnimation undoes it.
		clockwiseAm.setFillAfter(true);
		LinearInterpolator lin = new LinearInterpolator();
		clockwiseAm.setInterpolator(lin);
		clockwiseAm.setAnimationListener(clockwiseAmListener);
		// 收起的动画
		anticlockwiseAm = new RotateAnimation(315, 0, 1, 0.5f,
				1, 0.5f);
		anticlockwiseAm.setDuration(duration);
		clockwiseAm.setFillEnabled(true);
		anticlockwiseAm.setFillAfter(true);
		anticlockwiseAm.setInterpolator(lin);
		anticlockwiseAm.setAnimationListener(anticlockwiseAmListener);
		// 从无到有的缩放动画
		composerScaleAm = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F);
		composerScaleAm.setInterpolator(activity, android.R.anim.accelerate_decelerate_interpolator);
		composerScaleAm.setDuration(500);
		composerScaleAm.setFillAfter(false);
		// Grows from nothing, pivoted at the bottom-right corner (1.0, 1.0 of its own size), over
		// 500 ms; with no fill-after the button keeps its normal size afterwards.
		composerScaleAm.setAnimationListener(composerScaleAmListener);
	}

	/**
	 * 初始化加号按钮展开后的菜单按钮
	 */
	public void initMenu() {
		baseLayer = activity.findViewById(R.id.baseLayer);
		// Hidden until the menu opens; while visible it catches taps outside the icons and closes
		// the menu.
		baseLayer.setVisibility(View.GONE);
		baseLayer.setOnClickListener(this);
		publishCamera = (ImageView) activity.findViewById(R.id.ivCamera);
		publishPeople = (ImageView) activity.findViewById(R.id.ivPeople);
		publishPlace = (ImageView) activity.findViewById(R.id.ivPlace);
		publishText = (ImageView) activity.findViewById(R.id.ivText);
		publishSleep = (ImageView) activity.findViewById(R.id.ivSleep);	
		// 菜单按钮的透明度
		int menuAlpha = 216;
		// ImageView alpha runs from 0 to 255, so 216 leaves the icons about 85 percent opaque.
		publishCamera.setAlpha(menuAlpha);
		publishPeople.setAlpha(menuAlpha);
		publishPlace.setAlpha(menuAlpha);
		publishText.setAlpha(menuAlpha);
		publishSleep.setAlpha(menuAlpha);
		ivMenuList = getMenuItems();
		menuCount = ivMenuList.size();
		// Splits the 90-degree fan into equal steps: five icons give 90 / 4 = 22.5 degrees,
		// placing index 0 at 90 degrees (straight up) and index 4 at 0 degrees (to the right).
		rotatePerOffset = ROTATE_ANGLE / (menuCount - 1);
	}

	/**
	 * 菜单展开动画
	 */
	private void startOutAnimation() {
		if (ivMenuList != null) {
			for (int i = 0; i < menuCount; i++) {
				ImageView iv = ivMenuList.get(i);
				iv.setOnClickListener(this);
				AnimationSet OutTASet = new AnimationSet(true);

				// Each icon starts aniStartOffset (20 ms) after the previous one, so icon 4 starts
				// 80 ms late; the spin lasts the sum of the three phases, 275 ms.
				OutTASet.addAnimation(rotateAnimation(0, 360, i
						* aniStartOffset, outInAnimationDurationState1
						+ outInAnimationDurationState2
						+ outInAnimationDurationState3));
				// Phase one flies out to a 130 dip radius in 200 ms; y is negated because screen y
				// grows downward. For index 2 at 45 degrees this is about (91, -91) dip.
				OutTASet.addAnimation(transAnimation(0, diptopx(beginXValue(i)),
						0, -diptopx(beginYValue(i)), i * aniStartOffset,
						outInAnimationDurationState1));
				// Phases two and three are written as differences from the previous point: back in
				// to 110 dip for 50 ms, then out to 120 dip for 25 ms, which gives a small bounce.
				// Index 2's points are about (77, -77) and then (84, -84) dip.
				OutTASet.addAnimation(transAnimation(
						0,
						diptopx(midXValue(i)) - diptopx(beginXValue(i)),
						0,
						diptopx(beginYValue(i)) - diptopx(midYValue(i)),
						i * aniStartOffset + outInAnimationDurationState1,
						outInAnimationDurationState2));
				OutTASet.addAnimation(transAnimation(
						0,
						diptopx(endXValue(i)) - diptopx(midXValue(i)),
						0,
						diptopx(midYValue(i)) - diptopx(endYValue(i)),
						i * aniStartOffset + outInAnimationDurationState1
								+ outInAnimationDurationState2,
						outInAnimationDurationState3));
				// View animations do not move the layout, so this listener sets the icon's final
				// margins when its set ends.
				OutTASet.setAnimationListener(new OutAnimationListener(i));
				iv.startAnimation(OutTASet);
			}
		}
	}

	/**
	 * 菜单收缩动画
	 */
	private void startInAnimation() {
		if (ivMenuList != null) {
			for (int i = 0; i < menuCount; i++) {
				ImageView iv = ivMenuList.get(i);
				iv.setOnClickListener(this);
				AnimationSet InTASet = new AnimationSet(true);
				// Runs after initAnimationMenuLoc has put the layout back at the base spot, so the
				// translation starts at the expanded end offset and slides back over 200 ms.
				InTASet.addAnimation(transAnimation(diptopx(endXValue(i)),
						diptopx(beginXValue(i)) - diptopx(endXValue(i)),
						-diptopx(endYValue(i)), diptopx(endYValue(i))
								- diptopx(beginYValue(i)), aniStartOffset,
						outInAnimationDurationState1));
				iv.startAnimation(InTASet);
			}
		}
	}
	
	/**
	 * 编辑按钮出现后，点击编辑按钮事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivCamera:
			onClickMenuItemAnimation(0);
			composeBotton.startAnimation(setAnimation(0f, 0f));
			// Stored after the animations start; they last 500 ms, so the end listener sees the
			// new value.
			setClickType(1);
			break;
		case R.id.ivPeople:
			onClickMenuItemAnimation(1);
			composeBotton.startAnimation(setAnimation(0f, 0f));
			setClickType(2);
			break;
		case R.id.ivPlace:
			onClickMenuItemAnimation(2);
			composeBotton.startAnimation(setAnimation(0f, 0f));
			setClickType(3);
			break;
		case R.id.ivText:
			onClickMenuItemAnimation(3);
			composeBotton.startAnimation(setAnimation(0f, 0f));
			setClickType(4);
			break;
		case R.id.ivSleep:
			onClickMenuItemAnimation(4);
			composeBotton.startAnimation(setAnimation(0f, 0f));
			setClickType(5);
			break;
		case R.id.composer_button:
			// Open or close follows isClockwise, which flips only when a composer spin ends.
			if (isClockwise) {
				showAnimationMenu();
			} else {
				closeAmMenu();
			}
			break;
		case R.id.baseLayer: 
			closeAmMenu();
			break;
		}
	}

	private void onClickMenuItemAnimation(int index) {
		if (ivMenuList != null) {
			for (int i = 0; i < menuCount; i++) {
				ImageView iv = ivMenuList.get(i);
				if (i == index) {
					// The tapped icon blows up to 10 by 9 times its size while fading; the others
					// shrink to nothing and fade.
					iv.startAnimation(setAnimation(10f, 9f));
				} else {
					iv.startAnimation(setAnimation(0f, 0f));
				}
			}
			baseLayer.setVisibility(View.GONE);
		}
	}

	/**
	 * 发布消息图标点击效果
	 */
	private Animation setAnimation(float x, float y) {
		// Builds a fresh set on each call and overwrites the animation fields; one tap in onClick
		// builds one set per icon plus one for the composer button.
		animationSet = new AnimationSet(true);
		// 缩放效果
		animationScale = new ScaleAnimation(1, x, 1, y, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.45f);
		animationScale.setInterpolator(activity, android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(500);
		animationScale.setFillAfter(false);
		animationScale.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Every set built by one tap carries this listener; the first to end performs the
				// action and resets clickType to 0, so the rest do nothing.
				if (clickType != 0) {
					hideAnimationMenu();
					// Types 1 and 5 go to the subclass. Types 2 and 3 open the people and place
					// screens for a result, with request codes 13 and 12. Types 4, 6 and 8 open
					// PublishActivity with the type as an extra.
					switch (clickType) {
					case 1:
					case 5:
						publishButtonClicked(clickType);
						break;
					case 2:
						Intent intent = new Intent(activity, PublishPeopleActivity.class);
						intent.putExtra("ENTRY_WITH", true);
						activity.startActivityForResultWithTitle(intent, 13, activity.curTitle, activity.curTitlePicId);
						break;
					case 3:
						intent = new Intent(activity, PublishPlaceActivity.class);
						activity.startActivityForResultWithTitle(intent, 12, activity.curTitle, activity.curTitlePicId);
						break;
					case 4:
					case 6:
					case 8:
						intent = new Intent(activity, PublishActivity.class);
						intent.putExtra("com.torlaren.minhang.jia.Type", clickType);
						activity.startActivityWithTitle(intent, activity.curTitle, activity.curTitlePicId);
						break;
					}
					clickType = 0;
				}
			}
		});
		animationAlpha = new AlphaAnimation(1, 0);
		animationAlpha.setDuration(500);
		animationAlpha.setFillAfter(false);
		animationSet.addAnimation(animationScale);
		animationSet.addAnimation(animationAlpha);
		return animationSet;
	}

	private Animation rotateAnimation(float fromD, float toD, int startOffset,
			int duration) {
		Animation rotateAnimation = new RotateAnimation(fromD, toD,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setStartOffset(startOffset);
		rotateAnimation.setDuration(duration);
		return rotateAnimation;
	}

	private TranslateAnimation transAnimation(float fromX, float toX,
			float fromY, float toY, int startOffset, int duration) {
		TranslateAnimation transAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX,
				Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
		transAnimation.setStartOffset(startOffset);
		transAnimation.setDuration(duration);
		return transAnimation;
	}

	private void setClickType(int type) {
		clickType = type;
	}

	/**
	 * 显示编辑按钮，并播放从无到有的缩放效果
	 */
	public void showComposerScaleAm() {
		// Acts only when the menu was left in the open state, as hideAnimationMenu leaves it, and
		// it resets the state to closed here.
		if (!isClockwise) {
			isClockwise = true;
			// Drops the fill-after rotation so the plus icon shows upright again.
			publishComposer.clearAnimation();
			publishComposer
					.setImageResource(R.drawable.hometimeline_composer_icn_plus);
			composeBotton.setVisibility(View.VISIBLE);
			composeBotton.startAnimation(composerScaleAm);
		}
	}

	/**
	 * 关闭菜单
	 */
	public void closeAmMenu() {
		// Only an open menu plays the closing spin and slides the icons back; the base layer is
		// hidden either way.
		if (!isClockwise) {
			isClockwise = true;
			initAnimationMenuLoc();
			publishComposer.startAnimation(anticlockwiseAm);
			startInAnimation();
		}
		baseLayer.setVisibility(View.GONE);
	}

	/**
	 * 将菜单按钮的位置重置到初始坐标
	 */
	private void initAnimationMenuLoc() {
		for (ImageView iv : ivMenuList) {
			RelativeLayout.LayoutParams ivParam = (RelativeLayout.LayoutParams) iv
					.getLayoutParams();
			// Base position is 9 dip from the bottom and 10 dip from the left, the origin that the
			// fan offsets are added to.
			ivParam.bottomMargin = diptopx(9);
			ivParam.leftMargin = diptopx(10);
			iv.setLayoutParams(ivParam);
		}
	}

	private void setVisible() {
		for (ImageView iv : ivMenuList) {
			iv.setVisibility(View.VISIBLE);
		}
	}

	private void setGone() {
		for (ImageView iv : ivMenuList) {
			iv.setVisibility(View.GONE);
		}
	}

	private void clearAllAnimation() {
		for (ImageView iv : ivMenuList) {
			iv.clearAnimation();
		}
	}

	/**
	 * 展开菜单
	 */
	public void showAnimationMenu() {
		// Resets positions first so each fly-out starts from the base point, even after an earlier
		// open left the icons at their end margins.
		if (isClockwise) {
			initAnimationMenuLoc();
			publishComposer.startAnimation(clockwiseAm);
			startOutAnimation();
			baseLayer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏编辑菜单
	 */
	public void hideAnimationMenu() {
		// Leaves isClockwise false, which is what later lets showComposerScaleAm bring the
		// composer back.
		if (!isClockwise) {
			clearAllAnimation();
			initAnimationMenuLoc();
			composeBotton.setVisibility(View.GONE);
			setGone();
		}
		baseLayer.setVisibility(View.GONE);
	}
	
	/**
	 * 设置编辑按钮和菜单图标不可见
	 */
	public void setMenuGone() {
		composeBotton.setVisibility(View.GONE);
		setGone();
		baseLayer.setVisibility(View.GONE);
	}
	
	/**
	 * 判断编辑图标是否可见
	 * 
	 * @return
	 */
	public boolean isShowing() {
		// Reports only the composer button's visibility, not whether the menu is open.
		if (composeBotton.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	private class OutAnimationListener implements AnimationListener {

		private int index;

		public OutAnimationListener(int index) {
			this.index = index;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// If the activity is not showing, the icons are parked at the base position instead of
			// being placed.
			if (!activity.isShowing()) {
				initAnimationMenuLoc();
			} else {
				ImageView iv = ivMenuList.get(index);
				iv.clearAnimation();
				// Final position is the base margins plus the 120 dip radius: for index 2, bottom
				// is 9 + 84 = 93 and left is 10 + 84 = 94 dip.
				RelativeLayout.LayoutParams ivParam = (RelativeLayout.LayoutParams) iv
						.getLayoutParams();
				ivParam.bottomMargin = diptopx(bottomMarginValue(index));
				ivParam.leftMargin = diptopx(leftMarginValue(index));
				iv.setLayoutParams(ivParam);
				iv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * List order sets each icon's index, and both its angle and its case in onClick depend on that
	 * index.
	 */
	private List<ImageView> getMenuItems() {
		List<ImageView> list = new ArrayList<ImageView>();
		list.add(publishCamera);
		list.add(1, publishPeople);
		list.add(2, publishPlace);
		list.add(3, publishText);
		list.add(4, publishSleep);
		return list;
	}

	private int diptopx(int dip) {
		// Adds 0.5 before truncating, to round to the nearest pixel: at density 1.5, 9 dip gives
		// 13.5 + 0.5, so 14.
		return (int) (dip * scale + 0.5f);
	}

	private int beginYValue(int index) {
		// Y offsets use the sine of the icon's angle and x offsets the cosine, at radii 130, 110
		// and 120 dip. Casting truncates, so index 2 at 45 degrees gives 91, 77 and 84.
		return (int) (float) (130 * Math
				.sin(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset)));
	}

	private int midYValue(int index) {
		return (int) (float) (110 * Math
				.sin(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset)));
	}

	private int endYValue(int index) {
		return (int) (float) (120 * Math
				.sin(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset)));
	}

	private int bottomMarginValue(int index) {
		// Uses the same 120 dip end radius plus the base margin of 9 (bottom) or 10 (left); the 90
		// matches ROTATE_ANGLE.
		return (int) (9 + (float) (120 * Math.sin(Math.toRadians(90 - index
				* rotatePerOffset))));
	}

	private int beginXValue(int index) {
		return (int) (float) (130 * Math
				.cos(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset)));
	}

	private int midXValue(int index) {
		return (int) (float) (110 * Math
				.cos(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset)));
	}

	private int endXValue(int index) {
		return (int) (float) (120 * Math
				.cos(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset)));
	}

	private int leftMarginValue(int index) {
		return (int) (10 + (float) (120 * Math.cos(Math.toRadians(90 - index
				* rotatePerOffset))));
	}

	public abstract void publishButtonClicked(int type);
}
