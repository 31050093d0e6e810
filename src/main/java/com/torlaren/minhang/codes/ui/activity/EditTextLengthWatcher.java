/*
 * Watches one EditText in the e-book upload form; only onTextChanged does any work. For the title
 * field, while it has focus, it strips every character that is not a CJK ideograph, an ASCII
 * letter or a digit. For every field it refreshes the submit button, then cuts the text back to
 * maxLength and keeps the cursor in bounds.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.torlaren.minhang.R;

class EditTextLengthWatcher implements TextWatcher {
	
	final UploadEBookActivity activity;

    private EditText editText;
    private Context context;
    private int maxLength = 0;

	public EditTextLengthWatcher(final UploadEBookActivity activity, int maxLength,Context context,EditText editText){  
	    this.activity = activity;
	    this.maxLength=maxLength; 
	    this.context=context;
	    this.editText=editText;
  }  
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {  
		
	    // Read from the field rather than from s, so the later steps see the field's current
	    // content.
	    String text=editText.getText().toString();
		
        if (editText.getId() == R.id.ebooks_title){		
	
			// Filtering runs only while the title has focus and is non-empty; every change refreshes
			// the submit button. Other fields just refresh it.
			if(editText.isFocused()){
				if(text.length()!=0){
				   if(!text.matches("^([\\u4e00-\\u9fa5]|[a-zA-Z0-9])+$")){
					Toast.makeText(activity, "不能包含特殊字符!", Toast.LENGTH_SHORT).show();
					text=text.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9]", "");
					// Example: typing '#' at the end of "ab" gives "ab#" with cursor 3, so cursor
					// becomes 2. Filtering leaves "ab" of length 2, 2 is kept, and the cursor ends
					// at the end.
					int cursor=editText.getSelectionStart()-1;
					editText.setText(text);
	                // A cursor of 0, or one past the new end, moves to the end of the text.
	                cursor=cursor==0||cursor>text.length()?text.length():cursor;  
	                editText.setSelection(cursor); //设置光标
				}
				}		
			}
			activity.updateSubmitButton();
        }else {
		
		    activity.updateSubmitButton();

		}
		
        Editable editable = editText.getText();
       
		int len = editable.length();
		// Example with maxLength 20: 22 characters are cut to the first 20, and a selection end of
		// 22 is clamped to 20.
		if (len > maxLength) {
			activity.toast.show("字数达到上限了", Toast.LENGTH_SHORT);
			
			int selEndIndex = Selection.getSelectionEnd(editable);
			text = text.substring(0, maxLength);
			editText.setText(text);
			Editable newEB = editText.getText();
	
			// 新字符串的长度
			int newLen = newEB.length();
			
			if (selEndIndex > newLen) {
				selEndIndex = newLen;
			}
			// 设置新光标所在的位置
			Selection.setSelection(newEB, selEndIndex);
 		}  
	}

	@Override
	public void afterTextChanged(Editable s) { 
		
	} 
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
}
