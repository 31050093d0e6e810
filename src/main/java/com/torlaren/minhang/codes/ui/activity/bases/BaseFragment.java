/*
 * Fragment base that creates a FragmentActivityHelper each time it is attached to an activity. Its
 * other lifecycle overrides only call the framework versions.
 */
package com.torlaren.minhang.codes.ui.activity.bases;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
	private FragmentActivityHelper fragmentHelper;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Recreated on every attach, so a fragment attached again gets a fresh helper.
		fragmentHelper = new FragmentActivityHelper(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
