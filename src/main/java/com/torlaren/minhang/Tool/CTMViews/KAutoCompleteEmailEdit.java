/*
 * Email input that proposes completions by appending domain suffixes from a fixed list to the
 * typed text. Each updateSuggestions call builds a new adapter from the matches.
 */
package com.torlaren.minhang.Tool.CTMViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

public class KAutoCompleteEmailEdit extends AutoCompleteTextView {
	private final static String[] EMAIL_SUFFIXES = {"@126.com", "@163.com","@263.com", "@qq.com",
												  		    "@sina.com", "@sohu.com", "@gmail.com", "@hotmail.com","@yahoo.cn"};
	
	Context context = null;
	
	public KAutoCompleteEmailEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupListeners();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void setupListeners() {
		this.addTextChangedListener(new EmailTextWatcher(this));
		// Suggestions can show after one typed character.
		this.setThreshold(1);
	}
	
	final void updateSuggestions(String input) {
		ArrayList<String> emailSuffixList = new ArrayList<String>();
		int atIndex = input.indexOf("@");
		// Text with "@" after at least one character keeps only the suffixes that start with the
		// typed part: "tom@1" matches two and yields "tom" plus each. Text with no "@", or
		// starting with it, gets every suffix appended.
		if(atIndex > 0){
			String emailAddress = input.substring(atIndex);
			for(String suffix : EMAIL_SUFFIXES){
				if(suffix.startsWith(emailAddress)){
					emailSuffixList.add(input.substring(0, atIndex)+suffix);
				}
			}
		}else{              
		for (int i = 0, l = EMAIL_SUFFIXES.length; i < l; i++) {
			emailSuffixList.add(input + EMAIL_SUFFIXES[i]);
		}
		}
		EmailSuggestAdapter adapter = new EmailSuggestAdapter(this, emailSuffixList);	
		this.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
