/*
 * Opens the gender chooser. It hides the keyboard, shows an AlertDialog whose window content is a
 * custom list layout, and fills that list with three gender rows. Row taps go to
 * GenderItemClickListener, which receives this listener, to reach the activity, and the dialog, to
 * dismiss it. The row order built here is what that listener's positions refer to.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ProfileEditGenderClickListener implements View.OnClickListener
{
    final ProfileEditActivity activity;
    
    ProfileEditGenderClickListener(ProfileEditActivity activity)
    {
    	this.activity=activity;
    }
	@Override
	public void onClick(View v) {
		HztApp.logButtonClick("个人资料页面性别按钮");
        ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.genderView.getApplicationWindowToken(), 0);
        // Inflated with a null parent, because the view becomes the dialog window's whole content.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.select_item, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown. Setting the window content afterwards replaces that layout.
        dialog.show();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(contentView);
        String[] genderNames = new String[3];
        genderNames[0] = "男";
        genderNames[1] = "女";
        genderNames[2] = "不想设置";
        // SimpleAdapter binds each map's "title" value to R.id.title in the single-text row
        // layout.
        ListAdapter adapter = new SimpleAdapter(activity, buildGenderList(), R.layout.list_item_single_text, new String[] { "title" }, new int[] { R.id.title });
        ((TextView)contentView.findViewById(R.id.dialogTitle)).setText(R.string.label_gender);
        ListView listView = (ListView)contentView.findViewById(R.id.contentList);
        listView.setAdapter(adapter);
        // The dialog is handed over so the row tap can close it before applying the choice.
        listView.setOnItemClickListener(new GenderItemClickListener(ProfileEditGenderClickListener.this,dialog));
	}
	/**
	 * Builds the rows in the fixed order 男, 女, 不想设置. GenderItemClickListener maps positions 0, 1
	 * and 2 by exactly this order.
	 */
	private List buildGenderList()
	{
	  ArrayList list = new ArrayList();
	  HashMap male = new HashMap();
	  male.put("title", "男");
	  list.add(male);
	  HashMap female = new HashMap();
	  female.put("title", "女");
	  HashMap unset = new HashMap();
	  unset.put("title", "不想设置");
	  // The female and unset rows are added after both maps exist, which keeps the 男, 女, 不想设置
	  // order.
	  list.add(female);
	  list.add(unset);
	  return list;
	}
}
