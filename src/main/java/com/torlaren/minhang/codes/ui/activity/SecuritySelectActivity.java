/*
 * Shows three rows, each with its own click listener, and onSelectClick opens SecurityActivity
 * with the chosen value as the flag extra and a fixed type extra of 3. The contact string received
 * in the intent is passed on only when it fits the choice. A LEFT alignment event from the title
 * bar closes the screen.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

public class SecuritySelectActivity extends BaseActivity implements
		AlignChangeListener {

	private RelativeLayout phoneLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout questionLayout;
	private TitleActionBar titleBar;

	private String contactValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_select);
		// Returns early when the base class reports through setContentFailed that the layout was
		// not set, so no view lookups run.
		if (setContentFailed)
			return;
		// contactValue stays null when the intent carries no extras, and then no contact is passed
		// on.
		if (getIntent() != null && getIntent().getExtras() != null)
			contactValue = getIntent().getExtras().getString(
					"com.torlaren.minhang.jia.String");
		cameraTitle = getResources().getString(R.string.problem_title);
		titleBar = (TitleActionBar) findViewById(R.id.select_title_bar);
		titleBar.setTitleActionBarListener(this);
		titleBar.configure(3,
				getResources().getString(R.string.cancel), 0, cameraTitle,
				null);

		phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
		phoneLayout.setOnClickListener(new SelectFirstClickListener(this));

		emailLayout = (RelativeLayout) findViewById(R.id.mail_layout);
		emailLayout.setOnClickListener(new SelectSecondClickListener(this));

		questionLayout = (RelativeLayout) findViewById(R.id.question_layout);
		questionLayout.setOnClickListener(new SelectThirdClickListener(this));
	}

	@Override
	public void onAlignChanged(Alignment alignment) {
		switch (alignment) {
		case LEFT:
			finish();
			break;
		default:
			break;
		}

	}

	final void onSelectClick(int value) {
		Intent intent = new Intent(SecuritySelectActivity.this,
				SecurityActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.Type", 3);
		if (contactValue != null) {
			// The contact is passed for every value except 3, and for value 2 only when it matches
			// the email pattern: value 2 with "13800000000" passes nothing, while value 1 with the
			// same string passes it.
			if (!(value == 2 && !contactValue.matches("^([a-zA-Z0-9_+-])+((\\.([a-zA-Z0-9_+-])+)){0,}@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]+){1,})$")) && value != 3)
				intent.putExtra("com.torlaren.minhang.jia.Object", contactValue);
		}
		intent.putExtra("com.torlaren.minhang.jia.flag", value);
		startActivity(intent);
	}

}
