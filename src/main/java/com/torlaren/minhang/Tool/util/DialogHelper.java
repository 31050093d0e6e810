/*
 * Builds and shows dialogs anchored to the bottom of the window: a single-choice list and a grid
 * of items. Each method inflates a layout and sets an adapter. It adds an item-click listener that
 * reports the chosen position to an IndexSelectListener and closes the dialog. It then pins the
 * window to the bottom edge and shows it. The shown Dialog is returned so callers can dismiss it
 * themselves. Touching outside or pressing back cancels the dialog, and the list variant can
 * attach a cancel listener for that case.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlaren.minhang.R;

import java.util.List;

public final class DialogHelper {

    public static Dialog showItemDialog(Context aContext, String filterText,
                                        String[] items, String chosenItem,
            IndexSelectListener aListener) {
        // Same list dialog with no cancel listener, so cancelling only closes it.
        return showItemDialogWithCancel(aContext, filterText, items, chosenItem, aListener, null);
    }

    public static Dialog showItemDialogWithCancel(Context aContext,
                                                  String filterText, String[] items, String chosenItem,
            IndexSelectListener aListener, DialogInterface.OnCancelListener onCancelListener) {
        // Suffix handed to the list adapter together with the items and the current choice.
        String customSuffix = aContext.getString(R.string.custom_suffix);

        final Dialog dialogList = new Dialog(aContext, R.style.transparentFrameWindowStyle);
        LayoutInflater inflater = (LayoutInflater) aContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout allView = (LinearLayout) inflater.inflate(R.layout.dialog_list, null);
        // A minimum width far beyond any screen makes the content ask for the whole window width.
        allView.setMinimumWidth(10000);

        ListView listView = (ListView) allView.findViewById(R.id.content_list);
        listView.setAdapter(new ChoiceListAdapter(aContext, filterText, items,
                chosenItem, customSuffix));
        listView.setDividerHeight(0);
        // The listener gets filterText because a filter row shifts item positions by one. It also
        // gets the list so it can give focus back after dismissing.
        listView.setOnItemClickListener(new DialogItemClickListener(filterText, aListener, dialogList, listView));
        WindowManager.LayoutParams params = dialogList.getWindow() 
                .getAttributes();
        params.x = 0;
        params.y = -1000; // dialog 在底部时y值需要为负数，
        params.gravity = Gravity.BOTTOM;
        // Pushes the edited attributes to the window so the bottom gravity and offset take effect.
        dialogList.onWindowAttributesChanged(params);
        dialogList.setCanceledOnTouchOutside(true);
        // Null keeps the default, where cancelling only closes the dialog.
        if (null != onCancelListener) {
            dialogList.setOnCancelListener(onCancelListener);
        }
        dialogList.setContentView(allView);
        dialogList.show();
        return dialogList;
    }

    /**
     * Grid variant with the same bottom placement, plus a close button that dismisses it and a
     * window animation; there is no cancel listener.
     */
    public static Dialog showGridDialog(Context aContext, List items,
            IndexSelectListener aListener) {
        final Dialog dialogList = new Dialog(aContext, R.style.transparentFrameWindowStyle);
        LayoutInflater inflater = (LayoutInflater) aContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout allView = (LinearLayout) inflater.inflate(R.layout.dialog_share, null);
        allView.setMinimumWidth(10000);
        GridView gridView = (GridView) allView.findViewById(R.id.content_list);
        Button closeButton = (Button) allView.findViewById(R.id.share_close_btn);
        closeButton.setOnClickListener(new DialogDismissListener(dialogList));
        gridView.setAdapter(new ShareAdapter(aContext, items));
        gridView.setOnItemClickListener(new GridItemClickListener(aListener, dialogList, gridView));
        // 获取窗体
        Window dialogWindow = dialogList.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = 0;
        params.y = -1000; // dialog 在底部时y值需要为负数，
        params.gravity = Gravity.BOTTOM;
        dialogList.onWindowAttributesChanged(params);
        dialogList.setCanceledOnTouchOutside(true);
        dialogList.setContentView(allView);
        dialogWindow.setWindowAnimations(R.style.bottom_in_animation_menu); // 设置窗口弹出动画
        dialogList.show();
        return dialogList;
    }

}
