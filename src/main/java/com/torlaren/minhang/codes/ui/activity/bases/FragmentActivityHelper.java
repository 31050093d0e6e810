/*
 * Keeps a fragment together with its host activity cast to MainActivity.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.support.v4.app.Fragment;

import com.torlaren.minhang.codes.ui.activity.fragment.MainActivity;

public class FragmentActivityHelper {
	private Fragment fragment;
	private MainActivity mainActivity;

	public FragmentActivityHelper(Fragment fragment) {
		this.fragment = fragment;
		// Must run while the fragment is attached to a MainActivity; another host type throws
		// ClassCastException.
		mainActivity = (MainActivity) fragment.getActivity();
	}

}
