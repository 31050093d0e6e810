/*
 * Drives a pop-up publish menu on the main activity: a compose button whose icon turns 120 degrees
 * to open or close a fan of publish items, a dimming base layer that closes it when tapped, and
 * per-item tap handling that plays a shrink-and-fade and records a click type. Which items appear
 * depends on the current profile: two for a master profile, five otherwise, placed by fixed left
 * margins from the screen centre. Opening plays three staggered translations per item, then a
 * listener pins each item at its final margin. Closing resets the margins and slides the items
 * down. The isClockwise flag records whether the menu is closed (true) or open (false); the icon's
 * rotation listeners and the public show and close methods flip it.
 */
package com.torlaren.minhang.jia.ui.timeline;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.ui.activity.tabfragment.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply publishButtonClicked. This listener is registered on the compose button,
 * the base layer and each current item, so all their taps reach onClick.
 */
public abstract class OperateMenusAnimationListener implements View.OnClickListener {
	
	private MainActivity activity;

	/**
	 * All six publish items, used to give every item the same resting margin at start-up;
	 * currentMenuList is the profile-dependent subset that is animated and clicked.
	 */
	private List<RelativeLayout> allMenuList;
	private List<RelativeLayout> currentMenuList;
	
	private RelativeLayout composeBotton;
	private RelativeLayout mPublishNotice;
	private RelativeLayout mPublishDailySchool;
	private RelativeLayout mPublishLife;
	private RelativeLayout mPublishGame;
	private RelativeLayout mPublishSports;
	private RelativeLayout mPublishStudy;
	private ImageView publishComposer;
	private View baseLayer;
	
	/**
	 * Set once in initMenu from currentMenuList: 2 for a master profile, 5 otherwise. Every
	 * per-item loop is bounded by it.
	 */
	int menuCount;
	
	//弹出菜单坐标处理
	float rotateOffset;
	/**
	 * Angle step between items, 90 / (menuCount - 1): 90 degrees for two items and 22.5 for five.
	 * It feeds the sine terms of the Y helpers.
	 */
	float rotatePerOffset;
	/**
	 * Last publish item tapped, 1 to 6 in the order notice, daily school, life, game, sports,
	 * study; 0 until an item is tapped.
	 */
	public int clickType = 0;
	final float ROTATE_ANGLE = 90;
	
	/**
	 * Millisecond timings: items start 50 ms apart, and each opening is a 200 ms rise followed by
	 * two 50 ms settling moves.
	 */
	int aniStartOffset = 50;
	int outInAnimationDurationState1 = 200;
	int outInAnimationDurationState2 = 50;
	int outInAnimationDurationState3 = 50;
	int scaleAnimationDuration = 250;
	
	private Animation animationScale;
	private Animation animationAlpha;
	private AnimationSet animationSet;
	
	/**
	 * Screen density read once at construction, so HztApp.context must already be set; diptopx
	 * multiplies by it.
	 */
	private final float scale = HztApp.context.getResources().getDisplayMetrics().density;
	
	private RotateAnimation clockwiseAm;    //顺时针转动
	private RotateAnimation anticlockwiseAm;//逆时针转动				
	
	private ScaleAnimation composerScaleAm;//缩放动画
	
	/**
	 * True while the menu is closed. The rotation listeners flip it only when a turn ends, so
	 * during the 200 ms turn the old value still holds.
	 */
	private boolean isClockwise = true;
	
	/**
	 * Requires the activity's layout to hold the composer, base layer and six item views, and
	 * ProfileDao.getCurrent() to return a profile, because initMenu dereferences it.
	 */
	public OperateMenusAnimationListener(MainActivity activity) {
		this.activity = activity;
		initMenu();
		initComposeButton();
	}

	public void initComposeButton() {
		composeBotton = (RelativeLayout) activity.findViewById(R.id.composer_button);
		composeBotton.setOnClickListener(this);
		publishComposer = (ImageView) activity.findViewById(R.id.ivComposer);
		
		// Opening turn of the compose icon about its centre, 0 to 120 degrees over 200 ms;
		// fill-after keeps the icon turned while the menu is open.
		clockwiseAm = new RotateAnimation(0, 120, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		clockwiseAm.setDuration(200);
		clockwiseAm.setFillEnabled(true);
		clockwiseAm.setFillAfter(true);
		
		LinearInterpolator lin = new LinearInterpolator();
		clockwiseAm.setInterpolator(lin);
		
		clockwiseAm.setAnimationListener(clockwiseAmListener);
		
		// Reverse turn from 120 back to 0, played by closeAmMenu; its end listener sets
		// isClockwise back to true.
		anticlockwiseAm = new RotateAnimation(120, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anticlockwiseAm.setDuration(200);
		clockwiseAm.setFillEnabled(true);
		anticlockwiseAm.setFillAfter(true);
		anticlockwiseAm.setInterpolator(lin);
		
		anticlockwiseAm.setAnimationListener(anticlockwiseAmListener);
		
		// Grows the compose button from nothing to full size, pivoting on its bottom-right corner;
		// when it ends, its listener makes the current items visible again.
		composerScaleAm = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,  
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);  
		
		composerScaleAm.setInterpolator(activity, android.R.anim.accelerate_decelerate_interpolator);
		
		composerScaleAm.setDuration(500);  
		composerScaleAm.setFillAfter(false);//true:图片停在动画结束位置  
		
		composerScaleAm.setAnimationListener(composerScaleAmListener);
	}
	
	@SuppressLint("NewApi")
	public void initMenu() {
		baseLayer = activity.findViewById(R.id.baseLayer);
		// The dimming layer starts hidden; showAnimationMenu shows it, and a tap on it closes the
		// menu through onClick.
		baseLayer.setVisibility(View.GONE);
		baseLayer.setOnClickListener(this);
		
		mPublishNotice = (RelativeLayout) activity.findViewById(R.id.re_notice_content);
		mPublishDailySchool = (RelativeLayout) activity.findViewById(R.id.re_dailyschool_content);
		mPublishLife =  (RelativeLayout) activity.findViewById(R.id.re_life_content);
		mPublishGame =  (RelativeLayout) activity.findViewById(R.id.re_game_content);
		mPublishSports =  (RelativeLayout) activity.findViewById(R.id.re_sports_content);
		mPublishStudy =  (RelativeLayout) activity.findViewById(R.id.re_study_content);
		
		int alpha = 216;
		mPublishNotice.setAlpha(alpha);
		mPublishDailySchool.setAlpha(alpha);
		mPublishLife.setAlpha(alpha);
		mPublishGame.setAlpha(alpha);
		mPublishSports.setAlpha(alpha);
		mPublishStudy.setAlpha(alpha);
		
		allMenuList = getAllMenuItems();
		currentMenuList = getMenuItems();
		
		// menuCount must be set before the division below and before any animation loop runs.
		menuCount = currentMenuList.size();
		
		rotatePerOffset = ROTATE_ANGLE / (menuCount - 1);
		
		// All six items first get the resting margin, then the current subset gets its horizontal
		// positions for this profile.
		initAnimationAllMenuLoc();
		initAnimationMenuLoc();
	}
	
	/**
	 * Each item gets three translations in one set, all computed with index 0, so every item
	 * travels the same path and only the start time depends on i. With beginY 330, midY 310 and
	 * endY 320, the set combines moves of -330dp, +20dp and -10dp, ending 320dp above the resting
	 * margin. Item i starts at 50·i ms and its three moves run back to back over 300 ms.
	 */
	private void startOutAnimation() {
		if(currentMenuList != null) {
			for(int i = 0; i < menuCount; i++) {
				RelativeLayout iv = currentMenuList.get(i);
				iv.setOnClickListener(this);
				
				TranslateAnimation translateAnimation = null;
				
				AnimationSet OutTASet = new AnimationSet(true);
				// 共同处理
				// 下移上移
				translateAnimation = transAnimation(0, 0, 0, -diptopx(beginYValue(0)), aniStartOffset * i, outInAnimationDurationState1);
				OutTASet.addAnimation(translateAnimation);
				// 回弹处理
				translateAnimation = transAnimation(0, 0, 0, diptopx(beginYValue(0)) - diptopx(midYValue(0)), aniStartOffset * i + outInAnimationDurationState1, outInAnimationDurationState2);
				OutTASet.addAnimation(translateAnimation);
				// 回弹结束
				translateAnimation = transAnimation(0, 0, 0, diptopx(midYValue(0)) - diptopx(endYValue(0)), aniStartOffset * i + outInAnimationDurationState1 + outInAnimationDurationState2, outInAnimationDurationState3);
				OutTASet.addAnimation(translateAnimation);
				
				// Once the whole set ends, the listener pins the item at its final margin.
				OutTASet.setAnimationListener(new OutAnimationListener(i));
				
				iv.startAnimation(OutTASet);
			}
		}
	}
	
	/**
	 * Closing slide: every item starts at 50 ms and runs 200 ms, from endYValue(i) above its
	 * margin to 120dp below it; for index 0 that start is 320dp up. Callers reset margins first,
	 * and fill-after is off, so the item rests at the reset margin when the slide ends.
	 */
	private void startInAnimation() {
		if(currentMenuList != null) {
			for(int i = 0; i < menuCount; i++) {
				RelativeLayout iv = currentMenuList.get(i);
						
				iv.setOnClickListener(this);
				
				TranslateAnimation translateAnimation = null;
				
				AnimationSet InTASet = new AnimationSet(true);
				translateAnimation = transAnimation(0, 0, -diptopx(endYValue(i)), diptopx(120), aniStartOffset, outInAnimationDurationState1);
				InTASet.addAnimation(translateAnimation);
				
				iv.startAnimation(InTASet);
			}
		}
	}
	
	/**
	 * Turns the finished opening animation into real layout: clears the animation, sets margins
	 * matching where the translations left the item, then makes it visible.
	 */
	private class OutAnimationListener implements Animation.AnimationListener {
		
		private int index;
		public OutAnimationListener(int index) {
			this.index = index;
		}

		@Override
		public void onAnimationStart(Animation animation) {}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// 需要按照下移上移后处理
			int screenWidth = HztApp.context.getResources().getDisplayMetrics().widthPixels;
			
			RelativeLayout iv = currentMenuList.get(index);
			
			iv.clearAnimation();
			
			RelativeLayout.LayoutParams ivParam = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			// Fewer than three items means the master layout: one row of two whose left margins
			// are 100dp apart around the screen centre.
			if(currentMenuList.size() < 3) {
				// beginYValue(0) is 330, so the bottom margin becomes 200dp: the resting -120dp
				// plus the 320dp net rise.
				ivParam.bottomMargin = diptopx(beginYValue(0) - 130);
				
				if(index == 0) ivParam.leftMargin = (screenWidth / 2) - diptopx(90);
				else if (index == 1) ivParam.leftMargin = (screenWidth / 2) + diptopx(10);
				
			} else {
				// Five-item layout: indexes 0 to 2 form the upper row, 95dp apart; 3 and 4 form a
				// lower row whose bottom margin is 100dp smaller.
				if(index < 3) {
					ivParam.bottomMargin = diptopx(beginYValue(0) - 130);
					if(index == 0) ivParam.leftMargin = (screenWidth / 2) - diptopx(135);
					else if (index == 1) ivParam.leftMargin = (screenWidth / 2) - diptopx(40);
					else if (index == 2) ivParam.leftMargin = (screenWidth / 2) + diptopx(55);
				} else {
					ivParam.bottomMargin = diptopx(beginYValue(0) - 230);
					if(index == 3) ivParam.leftMargin = (screenWidth / 2) - diptopx(90);
					else if (index == 4) ivParam.leftMargin = (screenWidth / 2) + diptopx(10);
				}
			}
			
			iv.setLayoutParams(ivParam);
			
			iv.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
	}
	
	/**
	 * Marks the menu open only once the opening turn finishes.
	 */
	private Animation.AnimationListener clockwiseAmListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			isClockwise = false;
		}
	};
	
	private Animation.AnimationListener anticlockwiseAmListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			isClockwise = true;
		}
	};
	
	private Animation.AnimationListener composerScaleAmListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			setVisible();
		}
	};
	
	/**
	 * Every tap is ignored while ProfileDao has no current profile.
	 */
	@Override
	public void onClick(View v) {
		// 判断是否登录
		Profile profile = ProfileDao.getCurrent();
		if (profile == null) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.baseLayer: {
			closeAmMenu();
            break;
		}
		
		case R.id.composer_button: {
			// The compose button toggles: a closed menu opens and an open menu closes.
			if(isClockwise) {
				showAnimationMenu();
			}
			else {
				closeAmMenu();
			}
			break;
		}
		// An item tap plays the pick animation across all items, shrinks and fades the compose
		// button, and records the item's click type.
		case R.id.re_notice_content:
			// 动画处理
			onClickMenuItemAnimation(0);
			composeBotton.startAnimation(setAnimation(0.0f,0.0f));
			
			setClickType(1);
			break;

		case R.id.re_dailyschool_content:
			// 动画处理
			onClickMenuItemAnimation(1);
			composeBotton.startAnimation(setAnimation(0.0f,0.0f));
			
			setClickType(2);
			break;

		case R.id.re_life_content:
			// 动画处理
			onClickMenuItemAnimation(1);
			composeBotton.startAnimation(setAnimation(0.0f,0.0f));
			
			setClickType(3);
			break;

		case R.id.re_game_content:
			// 动画处理
			onClickMenuItemAnimation(2);
			composeBotton.startAnimation(setAnimation(0.0f,0.0f));
			
			setClickType(4);
			break;

		case R.id.re_sports_content:
			// 动画处理
			onClickMenuItemAnimation(3);
			composeBotton.startAnimation(setAnimation(0.0f,0.0f));
			
			setClickType(5);
			break;

		case R.id.re_study_content:
			// 动画处理
			onClickMenuItemAnimation(4);
			composeBotton.startAnimation(setAnimation(0.0f,0.0f));
			
			setClickType(6);
			break;

		default:
			break;
		}
	}
	
	public abstract void publishButtonClicked(int clickId);
	
	/**
	 * The tapped index grows to 1.5x while the others shrink to nothing, all fading over 500 ms.
	 * Fill-after is off, so size and alpha snap back when it ends.
	 */
	private void onClickMenuItemAnimation(int index) {
		if(currentMenuList != null) {
			for(int i = 0; i < menuCount; i++) {
				RelativeLayout iv = currentMenuList.get(i);
				if(i == index)
					iv.startAnimation(setAnimation(1.5f,1.5f));
				else 
					iv.startAnimation(setAnimation(0.0f,0.0f));
					
			}
			baseLayer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a fresh set on each call. It scales from full size to toX/toY around a point at 50%
	 * width and 45% height while fading to transparent; the shared fields hold only the latest
	 * set.
	 */
	private Animation setAnimation(float toX,float toY) {
		
		animationSet = new AnimationSet(true);
			
		animationScale = new ScaleAnimation(1.0f,toX,1.0f,toY,
				 ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.45f);
		
		animationScale.setInterpolator(activity, android.R.anim.accelerate_decelerate_interpolator);
		
		animationScale.setDuration(500);  
		animationScale.setFillAfter(false);//true:图片停在动画结束位置 
		
		animationScale.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		animationAlpha = new AlphaAnimation(1.0f, 0.0f);
		animationAlpha.setDuration(500);  
		animationAlpha.setFillAfter(false);
		
		animationSet.addAnimation(animationScale);
		animationSet.addAnimation(animationAlpha);
		
		return animationSet;
	}
	
	private Animation rotateAnimation(float fromD, float toD, int startOffset, int duration) {
		Animation rotateAnimation = new RotateAnimation(fromD, toD, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    rotateAnimation.setStartOffset(startOffset);
	    rotateAnimation.setDuration(duration);
	    return rotateAnimation;
	}
	
	/**
	 * Type 0 for each coordinate is Animation.ABSOLUTE, so the values are pixel offsets from the
	 * view's laid-out position; callers pass diptopx results.
	 */
	private TranslateAnimation transAnimation(float fromX, float toX, float fromY, float toY, int startOffset, int duration) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, fromX, 0, toX, 0, fromY, 0, toY);
		translateAnimation.setStartOffset(startOffset);
		translateAnimation.setDuration(duration);
		return translateAnimation;
	}
	
	private void setClickType(int type) {
		this.clickType = type;
	}
	
	/**
	 * Runs only while isClockwise is false, either with the menu open or after hideAnimationMenu,
	 * which leaves the flag false. It clears the turned icon, restores its image and grows the
	 * button back in.
	 */
	public void showComposerScaleAm() {
		if(!isClockwise) {
			isClockwise = true;
			publishComposer.clearAnimation();
			publishComposer.setImageResource(R.drawable.btn_icon_center_selector);
			composeBotton.setVisibility(View.VISIBLE);
			composeBotton.startAnimation(composerScaleAm);
		}
	}
	
	/**
	 * Resets the flag at once, puts the items back at their resting margins, turns the icon back
	 * and slides the items down. The base layer is hidden even if the menu was already closed.
	 */
	public void closeAmMenu() {
		if(!isClockwise) {
			isClockwise = true;
			initAnimationMenuLoc();
			publishComposer.startAnimation(anticlockwiseAm);
			startInAnimation();
		}
		baseLayer.setVisibility(View.GONE);
	}
	
	/**
	 * Gives every one of the six items the same resting bottom margin of -120dp.
	 */
	private void initAnimationAllMenuLoc() {
		for(int i = 0; i < allMenuList.size(); i++) {
			RelativeLayout.LayoutParams ivParam = (RelativeLayout.LayoutParams) allMenuList.get(i).getLayoutParams();
			ivParam.bottomMargin = diptopx(-120);
			allMenuList.get(i).setLayoutParams(ivParam);
		}
	}
	
	/**
	 * Chooses the layout by profile type. getMenuItems uses the same test, so the two agree on
	 * which items are present.
	 */
	private void initAnimationMenuLoc() {
		Profile profile = ProfileDao.getCurrent();
		if(profile.isMaster()) {
			initMasterMenuLoc();
		} else {
			initTeacherMenuLoc();
		}
	}
	
	/**
	 * Row of two: left margins at centre minus 90dp and centre plus 10dp, bottom margin -120dp. On
	 * a 1080 px screen at density 3 that gives 540-270=270 and 540+30=570.
	 */
	private void initMasterMenuLoc() {
		int screenWidth = HztApp.context.getResources().getDisplayMetrics().widthPixels;
		for(int i = 0; i < currentMenuList.size(); i++) {
			RelativeLayout.LayoutParams ivParam = (RelativeLayout.LayoutParams) currentMenuList.get(i).getLayoutParams();
			ivParam.bottomMargin = diptopx(-120);
			if(i == 0) ivParam.leftMargin = (screenWidth / 2) - diptopx(90);
			else if (i == 1) ivParam.leftMargin = (screenWidth / 2) + diptopx(10);
			currentMenuList.get(i).setLayoutParams(ivParam);
		}
	}
	
	/**
	 * Upper row at -120dp, lower row at -240dp; the lower row's left margins match the master row.
	 */
	private void initTeacherMenuLoc() {
		int screenWidth = HztApp.context.getResources().getDisplayMetrics().widthPixels;
		for(int i = 0; i < currentMenuList.size(); i++) {
			RelativeLayout.LayoutParams ivParam = (RelativeLayout.LayoutParams) currentMenuList.get(i).getLayoutParams();
			if(i < 3) {
				ivParam.bottomMargin = diptopx(-120);
				if(i == 0) ivParam.leftMargin = (screenWidth / 2) - diptopx(135);
				else if (i == 1) ivParam.leftMargin = (screenWidth / 2) - diptopx(40);
				else if (i == 2) ivParam.leftMargin = (screenWidth / 2) + diptopx(55);
				currentMenuList.get(i).setLayoutParams(ivParam);
			} else {
				ivParam.bottomMargin = diptopx(-240);
				if(i == 3) ivParam.leftMargin = (screenWidth / 2) - diptopx(90);
				else if (i == 4) ivParam.leftMargin = (screenWidth / 2) + diptopx(10);
				currentMenuList.get(i).setLayoutParams(ivParam);
			}
		}
	}
	
	private void setVisible() {
		for (RelativeLayout layout : currentMenuList) 
			layout.setVisibility(View.VISIBLE);
	}
	
	private void setGone() {
		for (RelativeLayout layout : currentMenuList) 
			layout.setVisibility(View.GONE);
	}
	
	private void clearAllAnimation() {
		for(RelativeLayout iv : currentMenuList) {
			iv.clearAnimation();
		}
	}
	
	/**
	 * Acts only while closed: repositions the items, starts the icon turn and the item rises
	 * together, and shows the dimming layer. isClockwise stays true until the turn ends.
	 */
	public void showAnimationMenu() {
		if(isClockwise) {
			initAnimationMenuLoc();
			publishComposer.startAnimation(clockwiseAm);
			startOutAnimation();
			baseLayer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the button and items without animation; isClockwise stays false, so
	 * showComposerScaleAm can bring them back later.
	 */
	public void hideAnimationMenu() {
		if(!isClockwise) {
			clearAllAnimation();
			initAnimationMenuLoc();
			composeBotton.setVisibility(View.GONE);
			setGone();
		}
		baseLayer.setVisibility(View.GONE);
	}
	
	/**
	 * Hides everything unconditionally and leaves isClockwise unchanged.
	 */
	public void setMenuGone() {
		composeBotton.setVisibility(View.GONE);
		setGone();
		baseLayer.setVisibility(View.GONE);
	}
	
	public void setMenuVisible() {
		composeBotton.setVisibility(View.VISIBLE);
		setVisible();
	}
	
	/**
	 * Reports only the compose button's visibility, not whether the menu is open.
	 */
	public boolean isShowing() {
		if(composeBotton.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}
	
	/**
	 * Items are inserted in a fixed order; these list indexes are the ones OutAnimationListener
	 * and the margin methods place.
	 */
	private List<RelativeLayout> getMenuItems() {
		Profile profile = ProfileDao.getCurrent();
		List<RelativeLayout> list = new ArrayList<RelativeLayout>();
		if(profile.isMaster()) {
			list.add(mPublishNotice);
			list.add(1 , mPublishDailySchool);
		} else {
			list.add(mPublishNotice);
			list.add(1 , mPublishLife);
			list.add(2 , mPublishGame);
			list.add(3 , mPublishSports);
			list.add(4 , mPublishStudy);
		}
		return list;
	}
	
	private List<RelativeLayout> getAllMenuItems() {
		List<RelativeLayout> list = new ArrayList<RelativeLayout>();
		list.add(mPublishNotice);
		list.add(mPublishDailySchool);
		list.add(mPublishLife);
		list.add(mPublishGame);
		list.add(mPublishSports);
		list.add(mPublishStudy);
		return list;
	}
	
	/**
	 * Converts dp to pixels by adding 0.5 and then truncating: at density 2.0, 320dp gives 640.
	 * Negative values truncate toward zero, so -120dp gives -239, not -240.
	 */
	private int diptopx(int dip) {
		return (int)(dip * scale + 0.5f);
	}
	
	/**
	 * 130 times the sine of (90 minus index·rotatePerOffset), truncated, plus 200: index 0 gives
	 * 330, and with five items index 2 gives 91 + 200 = 291. midYValue and endYValue use 110 and
	 * 120, giving 310 and 320 at index 0.
	 */
	private int beginYValue(int index) {
		int value = (int) (float) (130 * Math.sin(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset))) + 200;
		return value;
	}
	
	private int midYValue(int index) {
		int value = (int) (float) (110 * Math.sin(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset))) + 200;
		return value;
	}
	
	private int endYValue(int index) {
		int value = (int) (float) (120 * Math.sin(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset))) + 200;
		return value;
	}
	
	private int bottomMarginValue(int index) {
		int value = (int) (9 + (float) (120 * Math.sin(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset))));
		return value;
	}
	
	private int beginXValue(int index) {
		int value = (int) ((float) (130 * Math.cos(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset))));
		return value;
	}
	
	private int midXValue(int index) {
		int value = (int) ((float) (110 * Math.cos(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset))));
		return value;
	}
	
	private int endXValue(int index) {
		int value = (int) ((float) (120 * Math.cos(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset))));
		return value;
	}
	
	private int leftMarginValue(int index) {
		int value = (int) (10 + (float) (120 * Math.cos(Math.toRadians(ROTATE_ANGLE - index * rotatePerOffset))));
		return value;
	}

}
