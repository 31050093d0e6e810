/*
 * Helpers that build an ActionDialog from resource ids or strings, show it and return it to the
 * caller. Most overloads resolve their ids to strings and then call showDialogWithButtonRes or
 * showCustomDialog, both of which end in setButtonTexts. showDialogWithListener instead uses
 * setCustomLayout. The class also sizes a ListView to the total height of its items and hides the
 * soft keyboard.
 */
package com.torlaren.minhang.Tool.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torlaren.minhang.Tool.CTMViews.ActionDialog;
import com.torlaren.minhang.Tool.CTMViews.OnButtonClickListener;

public class ViewUtils {

    /** 从string资源来信息来显示ActionDialog */
    public static ActionDialog showDialogFromResource(Context context, int title, int message) {
        // Resolves only the message. The button text is "" and no listener is set.
        return showDialogWithListener(context, title, context.getString(message), "", null);
    }

    public static ActionDialog showDialogWithListener(Context context, int title, String message, String buttonText,
            OnButtonClickListener bListener) {
        ActionDialog dialog = new ActionDialog(context, bListener);
        dialog.setCustomLayout(title, message, buttonText);
        dialog.show();
        return dialog;
    }

    /** 显示一个ActionDialog， 仅包含 title Message 与 单个按钮，无Listener **/
    public static ActionDialog showDialogWithTitleRes(Context c, int title, int message,
            int yesBtnText) {
        // Passing 0 as the second button id makes that button's text empty; no listener is set.
        return showDialogWithResIds(c, title, message, yesBtnText, 0, null);
    }

    /** 显示一个ActionDialog， 包含 title message 与 单个按钮，有Listener **/
    public static ActionDialog showDialogWithCode(Context c, String title, String message, int yesBtnText, OnButtonClickListener listener) {
        // The title and message are strings; the 0 second-button id makes that button's text
        // empty.
        return showDialogWithButtonRes(c, title, message, yesBtnText, 0, listener);
    }

    /** 显示一个ActionDialog， 包含 title message, 两个按钮，有Listener **/
    public static ActionDialog showDialogWithResIds(Context c, int title, int message,
            int yesBtnText, int noBtnText,
            OnButtonClickListener listener) {
        // Resolves the title and message resource ids to strings before delegating.
        return showDialogWithButtonRes(c, c.getString(title), c.getString(message), yesBtnText, noBtnText, listener);
    }

    /**
     * All texts are passed as strings, so no resource lookup happens.
     */
    public static ActionDialog showCustomDialog(Context c, String title, String message, String yesText, String noText, OnButtonClickListener listener) {
        ActionDialog dialog = new ActionDialog(c, listener);
        dialog.setButtonTexts(title, message, yesText, noText);
        dialog.show();
        return dialog;
    }

    /**
     * Show a dialog with the specified message.
     * 
     * @param noText If noText is not a positive resource id, the no button text is empty.
     */
    public static ActionDialog showDialogWithButtonRes(Context c, String title, String message, int yesText, int noText,
            OnButtonClickListener listener) {
        ActionDialog dialog = new ActionDialog(c, listener);

        // yesText must be a valid string resource id, because getString throws
        // Resources.NotFoundException otherwise. noText of 0 or below becomes "".
        String yes = c.getString(yesText);
        String no = noText > 0 ? c.getString(noText) : "";
        dialog.setButtonTexts(title, message, yes, no);
        dialog.show();
        return dialog;
    }

    /**
     * Builds every item through adapter.getView with no recycled view and adds up the heights, so
     * the cost grows with the item count. A null adapter leaves the height unchanged.
     */
    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if(adapter != null) {
            int listHeight = 0;
            int adapterCount = adapter.getCount();
            for(int i = 0; i < adapterCount; i++) {
                View listItem = adapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its own natural
                // height.
                listItem.measure(0, 0);
                listHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int padding = 2;
            // Example: 3 items of 100 px with a 2 px divider give 300 + 2*2 + 2 = 306 px.
            params.height = listHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)) + padding;
            // Setting the params again makes the ListView pick up the new height.
            listView.setLayoutParams(params);
        }
    }

    /** 隐藏键盘 */
    public static void hideKeyboard(Context context, View v) {
        // A NullPointerException here, for example from a null InputMethodManager, is swallowed. A
        // null view does nothing.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (NullPointerException e) {
        }
    }
}
