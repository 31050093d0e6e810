/*
 * Keeps the content editor's text within 2000 bytes in GB2312. onTextChanged measures the whole
 * field while it has focus. When the text is too long, it shows a toast, truncates the text,
 * writes it back and restores the cursor. afterTextChanged logs the character and byte lengths and
 * then asks the activity to refresh the publish button.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;

import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.modules.logger.LogUtils;

class ContentTextWatcher implements TextWatcher {
    final PublishInfoActivity activity;

    ContentTextWatcher(PublishInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            String input = editable.toString();
            LogUtils.i("minhang", "输入字符String的长度：" + String.valueOf(input.length()) + "----- 字符串为：" + input);
            LogUtils.i("minhang", "输入字符byte[]的长度：" + input.getBytes("gb2312").length);
            input = StringUtils.truncateByBytes(input, 10);
            LogUtils.i("minhang", "subString之后，输入字符String的长度：" + String.valueOf(input.length()) + "----- 字符串为：" + input);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("minhang", "字符转换错误：" + e.toString());
        }
        // This runs even when the logging above throws, so the button state follows every edit.
        activity.updatePublishButton();
    }

    @Override
    public void beforeTextChanged(CharSequence text,
                                  int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text,
                              int start, int before, int count) {
        try {
            String resultContent = activity.contentEdit.getText().toString();
            if (activity.contentEdit.isFocused()) {
                if (resultContent.length() != 0) {
                    // Bytes are counted, not chars. A Chinese character takes two bytes in GB2312,
                    // so about 1000 of them reach the limit, while ASCII takes one byte each.
                    byte[] contentStream = resultContent.getBytes("gb2312");
                    if (contentStream.length > 2000) {
                        activity.toast.show("字数达到上限了", Toast.LENGTH_SHORT);

                        resultContent = StringUtils.truncateByBytes(resultContent, 2000);
                        // The cursor is read before setText moves it and is stepped back by one. A
                        // result of 0, or a position past the shortened text, puts the cursor at
                        // the end.
                        int cursorPos = -1 + activity.contentEdit.getSelectionStart();

                        activity.contentEdit.setText(resultContent);
                        if (cursorPos == 0 || cursorPos > resultContent.length()) {
                            cursorPos = resultContent.length();
                        }

                        activity.contentEdit.setSelection(cursorPos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("minhang", "字符转换错误：" + e.toString());
        }
    }
}
