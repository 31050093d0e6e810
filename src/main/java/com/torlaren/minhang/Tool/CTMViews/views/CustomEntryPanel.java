/*
 * Panel that inflates view_entry_panel into itself and gives each of four entry views its own
 * click handler object, built with this panel. showPanel and hidePanel toggle the inflated view
 * and record the state in panelVisible, and hide and dismiss both go to hidePanel. The listener
 * passed to setPannelClictListener is kept in a package-private field that classes in this package
 * can read.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torlaren.minhang.R;

public class CustomEntryPanel extends LinearLayout {

    private Context context;
    private boolean panelVisible;
    private View panelView;
    private View firstEntry;
    private View secondEntry;
    private View thirdEntry;
    private View fourthEntry;
    EntryPanelListener panelClickListener;

    public CustomEntryPanel(Context context) {
        super(context);
        this.context = context;
        // In layout-editor preview initViews is skipped, so the entry fields stay null there.
        if (!isInEditMode()) {
            initViews();
        }
    }

    public CustomEntryPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) {
            initViews();
        }
    }

    private void initViews() {
        // With this as root, View.inflate attaches the layout and returns this panel itself, so
        // panelView and the panel are the same view.
        panelView = View.inflate(context, R.layout.view_entry_panel, this);
        firstEntry = panelView.findViewById(R.id.test_profile_entrypanel_ok);
        secondEntry = panelView.findViewById(R.id.test_profile_entrypanel_del);
        thirdEntry = panelView.findViewById(R.id.test_profile_entrypanel_cancel);
        fourthEntry = panelView.findViewById(R.id.test_profile_entrypanel_copy);
        firstEntry.setOnClickListener(new EntryPanelOkClick(this));
        secondEntry.setOnClickListener(new EntryPanelDeleteClick(this));
        thirdEntry.setOnClickListener(new EntryPanelCancelClick(this));
        fourthEntry.setOnClickListener(new EntryPanelCopyClick(this));
    }

    public void hideFirstEntry() {
        firstEntry.setVisibility(View.GONE);
    }

    public void showPanel() {
        panelView.setVisibility(View.VISIBLE);
        panelVisible = true;
    }

    public void hidePanel() {
        panelView.setVisibility(View.GONE);
        panelVisible = false;
    }

    /** The same as hidePanel. */
    public void hide() {
        hidePanel();
    }

    /** The same as hidePanel. */
    public void dismiss() {
        hidePanel();
    }

    public void setPannelClictListener(EntryPanelListener listener) {
        this.panelClickListener = listener;
    }

}
