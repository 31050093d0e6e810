/*
 * Gives every screen controller one setup path. setView binds viewTag fields by reflection, swaps
 * in the notification listeners that registerNotifier returns, and then calls initSceneLayout, in
 * that order, so layout code can rely on bound views. The two-argument constructor runs that path
 * at once; the empty constructor leaves it to setmActivity followed by setView. The listener list
 * is the state shared between setView and onControllerStatus.
 */
package com.torlaren.minhang.modules.gui;

import android.app.Activity;
import android.view.View;

import com.torlaren.minhang.modules.NotificationManager.NotificationManager;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Base of the screen controllers. Given the activity and the root view, it binds every
 * {@link viewTag} field (of this class and its superclasses) to the view with that id, registers
 * the controller's notification listeners and then lets the subclass wire the scene. Lifecycle
 * events come in through onControllerStatus; onDestroy removes the listeners.
 */
public abstract class GUIController {

	public enum ControllerStatus {
		onStart, onResume, onStop, onPause, onDestroy
	}

	public Activity activity;

	/**
	 * Holds what registerNotifier last returned, so the same listeners can be removed on a second
	 * setView or on destroy. Without this, repeated setView calls would leave duplicate listeners
	 * registered.
	 */
	private ArrayList notificationObjs;

	public GUIController() {
	}

	/**
	 * This runs inside the superclass constructor, so the subclass's field initializers and
	 * constructor body run only afterwards. A tagged field with an initializer would overwrite its
	 * binding, and initSceneLayout sees subclass fields before they are initialized.
	 */
	public GUIController(Activity activity, View rootView) {
		setmActivity(activity);
		setView(rootView);
	}

	/**
	 * 注册消息监听
	 */
	public abstract ArrayList registerNotifier();

	/**
	 * 初始化控件, called after the fields are bound.
	 */
	public abstract boolean initSceneLayout();

	public void setmActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Binds the tagged fields from the given root view, then registers listeners and wires the
	 * scene. A null view leaves the fields null and skips the wiring.
	 */
	public void setView(View view) {
		if (view == null) {
			return;
		}
		bindViews(view);
		NotificationManager.getInstance().removeNotificationByArrayList(notificationObjs);
		notificationObjs = registerNotifier();
		initSceneLayout();
	}

	private void bindViews(View view) {
		// Walks from the runtime class up to, but not into, GUIController, so tagged fields in
		// intermediate base classes are bound too. Private fields are bound through setAccessible.
		for (Class c = getClass(); c != null && c != GUIController.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				viewTag tag = field.getAnnotation(viewTag.class);
				if (tag == null) {
					continue;
				}
				// A missing id makes findViewById return null, and that null is stored in the
				// field.
				View found = view.findViewById(tag.value());
				try {
					field.setAccessible(true);
					field.set(this, found);
				} catch (Exception e) {
					// a view of another type than the field is left unbound
					LogUtils.e("GUIController cannot bind " + field.getName(), e);
				}
			}
		}
	}

	/**
	 * Lifecycle forwarding from the host. Subclasses override to react and call super.
	 */
	public void onControllerStatus(ControllerStatus status) {
		if (status == ControllerStatus.onDestroy) {
			NotificationManager.getInstance().removeNotificationByArrayList(notificationObjs);
			notificationObjs = null;
		}
	}
}
