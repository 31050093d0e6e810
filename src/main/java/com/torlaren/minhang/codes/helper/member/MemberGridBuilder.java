/*
 * Builds a member grid by hand inside a container: each member becomes an inflated cell, placed
 * with RelativeLayout rules in four columns, followed by up to two button cells chosen by mode.
 * setMembers copies a new list in and draws it with owner-coloured labels. refresh redraws the
 * stored copy and is what the edit listeners call after changing the editing flag. The
 * package-private editing flag and activity are shared with this package's click listeners, and
 * the flag decides whether delete badges show and whether button cells are visible.
 */
package com.torlaren.minhang.codes.helper.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.List;

public class MemberGridBuilder {
    /**
     * Current account, read once at construction; its userid never gets a delete badge.
     */
    private Account account;
    BaseActivity activity;
    private Context context;
    private ViewGroup container;
    /**
     * EditToggleTask flips this and DoneEditListener clears it; changing it alone does not redraw,
     * so refresh must follow.
     */
    boolean editing;
    /**
     * Private copy of the last non-empty list passed to setMembers; refresh draws from it.
     */
    private List members;
    /**
     * 3 adds two button cells, 2 adds one, and any other value adds none; setMode stores it
     * without redrawing.
     */
    private int mode;

    public MemberGridBuilder(Context context, BaseActivity activity, ViewGroup container, int mode) {
        this.account = AccountDao.getCurrentAccount();
        this.editing = false;
        this.members = new ArrayList();
        this.context = context;
        this.activity = activity;
        this.container = container;
        this.mode = mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void stopEditing() {
        if (this.editing) {
            this.editing = false;
            refresh();
        }
    }

    /**
     * The item's label is coloured only when ownerId is given; it gets the first colour when it
     * equals the user's id.
     */
    private void addMemberView(ViewGroup container, User u, int position, int columns, String ownerId) {
        // Inflated with a null parent, so the view has no layout params until addView gives it the
        // container's defaults.
        View view = this.activity.getLayoutInflater().inflate(R.layout.chat_setting_member_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_meet_member);
        ImageView ctr = (ImageView) view.findViewById(R.id.iv_meet_member_active);
        icon.setTag(R.id.action_tag, "iv_user");
        ImageLoader.displayUserAvatar(icon, this.activity, u);
        ctr.setBackgroundResource(IconResolver.getActiveIcon(u.who));
        if (u != null) {
            icon.setOnClickListener(new UserClickListener(this, u.id));
            TextView name = (TextView) view.findViewById(R.id.tv_meet_member);
            // With no ownerId, as in refresh, the label keeps its layout colour; with one, the
            // owner's label gets the theme colour and every other label gets light grey.
            if (ownerId != null) {
                if (u.id.equals(ownerId)) {
                    name.setTextColor(this.context.getResources().getColor(R.color.common_theme_color));
                } else {
                    name.setTextColor(this.context.getResources().getColor(R.color.hint_light_gray));
                }
            }
            EmojiUtils.setEmojiText(name, u.getFullName());
        }
        ImageView deleteBtn = (ImageView) view.findViewById(R.id.tv_delete);
        // The badge shows only while editing, and never on the signed-in account's own cell.
        if (!this.editing || u.id.equals(this.account.userid)) {
            deleteBtn.setOnClickListener(null);
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new RemoveClickListener(this, u.id));
        }
        // Must come before placeItem: the view only gets LayoutParams when it is added, and the
        // cast there needs the container to be a RelativeLayout.
        container.addView(view);
        placeItem(view, position, columns);
    }

    /**
     * isDeleteButton true gives the first drawable with DoneEditListener; false gives the second
     * drawable with EditToggleListener.
     */
    private void addAddButton(ViewGroup container, boolean isDeleteButton, int position, int columns) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.chat_setting_btn_item, null);
        ImageView addBtn = (ImageView) view.findViewById(R.id.iv_meet_add);
        if (isDeleteButton) {
            addBtn.setImageResource(R.drawable.drawable_7f020176);
            addBtn.setOnClickListener(new DoneEditListener(this));
        } else {
            addBtn.setImageResource(R.drawable.drawable_7f02017b);
            addBtn.setOnClickListener(new EditToggleListener(this));
        }
        if (this.editing) {
            // INVISIBLE rather than GONE keeps the cell's space, so cells placed relative to it
            // keep their positions.
            addBtn.setVisibility(View.INVISIBLE);
        } else {
            addBtn.setVisibility(View.VISIBLE);
        }
        container.addView(view);
        placeItem(view, position, columns);
    }

    private void placeItem(View view, int position, int columns) {
        // Ids start at 1 because RelativeLayout reads an anchor of 0 as no anchor; the cell at
        // position n has id n+1.
        view.setId(position + 1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // With four columns, position 4 starts a row BELOW id 1, which is position 0, and position
        // 5 sits RIGHT_OF id 5, which is position 4.
        if (position % columns == 0) {
            if (position == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lp.addRule(RelativeLayout.BELOW, (position + 1) - columns);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else {
            lp.addRule(RelativeLayout.ALIGN_TOP, position);
            lp.addRule(RelativeLayout.RIGHT_OF, position);
        }
        // 10dp on each side makes the 20dp gaps that the padding formula assumes.
        lp.leftMargin = ScreenUtils.dipToPx(this.context, 10.0f);
        lp.rightMargin = ScreenUtils.dipToPx(this.context, 10.0f);
        view.setLayoutParams(lp);
    }

    public void setMembers(List list, String ownerId) {
        // A null or empty list changes nothing: the stored members, padding and views stay as they
        // were.
        if (this.members != null && list != null && list.size() != 0) {
            this.members.clear();
            this.members.addAll(list);
            int paddingTop = this.container.getPaddingTop();
            int paddingBottom = this.container.getPaddingBottom();
            int paddingLeft = this.container.getPaddingLeft();
            int paddingRight = this.container.getPaddingRight();
            // width left over after four 62dp avatars and three 20dp gaps, split between both sides
            int padding = ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dipToPx(this.context, 20.0f) - paddingLeft - paddingRight - ScreenUtils.dipToPx(this.context, 62.0f) * 4 - ScreenUtils.dipToPx(this.context, 20.0f) * 3;
            // Half the leftover is added on each side, on top of the existing padding; at 3px per
            // dp on a 1080px screen with no padding, 1080-60-744-180 = 96, so 48px goes on each
            // side.
            this.container.setPadding(paddingLeft + (padding / 2), paddingTop, paddingRight + (padding / 2), paddingBottom);
            this.container.removeAllViews();
            int position = 0;
            for (User u : (List<User>) list) {
                addMemberView(this.container, u, position, 4, ownerId);
                position++;
            }
            if (this.mode == 3) {
                addAddButton(this.container, true, position, 4);
                // Here the second button needs at least two members, while refresh needs only one.
                if (list.size() > 1) {
                    addAddButton(this.container, false, position + 1, 4);
                }
            } else if (this.mode == 2) {
                addAddButton(this.container, true, position, 4);
            }
        }
    }

    /**
     * Sets left and right padding outright instead of adding to them, and passes no ownerId, so
     * labels keep their layout colour. An empty stored list leaves only the button cells, starting
     * at position 0.
     */
    final void refresh() {
        int paddingTop = this.container.getPaddingTop();
        int paddingBottom = this.container.getPaddingBottom();
        // width left over after four 62dp avatars and three 20dp gaps, split between both sides
        int padding = ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dipToPx(this.context, 20.0f) - ScreenUtils.dipToPx(this.context, 62.0f) * 4 - ScreenUtils.dipToPx(this.context, 20.0f) * 3;
        this.container.setPadding(padding / 2, paddingTop, padding / 2, paddingBottom);
        this.container.removeAllViews();
        int position = 0;
        for (User friend : (List<User>) this.members) {
            addMemberView(this.container, friend, position, 4, null);
            position++;
        }
        if (this.mode == 3) {
            addAddButton(this.container, true, position, 4);
            if (this.members.size() > 0) {
                addAddButton(this.container, false, position + 1, 4);
            }
        } else if (this.mode == 2) {
            addAddButton(this.container, true, position, 4);
        }
    }
}
