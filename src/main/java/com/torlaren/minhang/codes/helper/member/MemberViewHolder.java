/*
 * Looks up the views of a member or profile row from one inflated root view and keeps them in
 * public fields, so later code can fill them without searching again. Every lookup happens once,
 * in the constructor, in a fixed order. The two grouped values it builds, optionTexts and
 * gridHolder, depend on fields assigned earlier in that order. Any id missing from the layout
 * leaves its field null, and a view whose type differs from the field's cast throws
 * ClassCastException during construction.
 */
package com.torlaren.minhang.codes.helper.member;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;

public class MemberViewHolder {
    public LinearLayout actionsLayout;
    public ImageView arrowIconA;
    public ImageView arrowIconB;
    public ImageView arrowIconC;
    public RelativeLayout avatarLayout;
    public ImageView avatarBadge;
    public RoundedCornersImage avatarImage;
    public RelativeLayout bottomLayout;
    public TextView bottomText;
    public ImageView buttonIconB;
    public RelativeLayout buttonLayoutA;
    public RelativeLayout buttonLayoutB;
    public TextView buttonTextA;
    public TextView buttonTextB;
    public TextView buttonTextC;
    public View dividerA;
    public View dividerB;
    public View dividerC;
    public View dividerD;
    public TextView footerText;
    /**
     * A second handle on a member grid, found by searching only inside gridLayout rather than the
     * whole root.
     */
    public GridHolder gridHolder;
    public RelativeLayout gridLayout;
    public View headerDivider;
    public RelativeLayout headerLayout;
    public TextView headerTitle;
    public RelativeLayout infoLayout;
    public TextView memberCountText;
    public View memberDivider;
    public RelativeLayout footerLayout;
    public RelativeLayout memberLayout;
    public TextView memberNameText;
    public RelativeLayout memberRow;
    public TextView memberTitleText;
    public ImageView memberIconA;
    public ImageView memberIconB;
    public TextView nameText;
    public ImageView optionIcon;
    public RelativeLayout optionLayout;
    public LinearLayout optionsLayout;
    public TextView optionTextA;
    public TextView optionTextB;
    public TextView optionTextC;
    public TextView optionTextD;
    public TextView optionTextE;
    /**
     * Four option labels in the order block, report, match, fellow; optionTextA is not in the
     * group, so code looping over this array leaves it untouched.
     */
    public TextView[] optionTexts;
    public TextView statusText;
    public GridView secondGrid;
    public TextView subtitleText;
    public TextView titleText;
    public View rootView;
    public GridView memberGrid;
    public com.torlaren.minhang.Tool.CTMViews.views.MyListView listView;
    public View moreLayout;
    public View voiceLayout;
    public TextView expandText;

    /**
     * rootView must come from a layout containing rl_member_grid: the last lookup dereferences
     * gridLayout and throws NullPointerException when it is null.
     */
    public MemberViewHolder(View rootView) {
        this.rootView = rootView;

        // Each findViewById searches rootView's whole subtree and returns the first view with that
        // id, or null when none matches.
        this.headerDivider = rootView.findViewById(R.id.divider_top);
        this.headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        this.headerTitle = (TextView) rootView.findViewById(R.id.tv_title);
        this.avatarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_left);
        // The cast requires iv_avatar to be a RoundedCornersImage in the inflated layout.
        this.avatarImage = (RoundedCornersImage) rootView.findViewById(R.id.iv_avatar);
        this.avatarBadge = (ImageView) rootView.findViewById(R.id.iv_lv);
        this.nameText = (TextView) rootView.findViewById(R.id.tv_name);
        this.statusText = (TextView) rootView.findViewById(R.id.tv_des);
        this.titleText = (TextView) rootView.findViewById(R.id.tv_tag);
        this.subtitleText = (TextView) rootView.findViewById(R.id.tv_second_tag);
        this.infoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mid);
        this.arrowIconA = (ImageView) rootView.findViewById(R.id.iv_arrow);
        this.arrowIconB = (ImageView) rootView.findViewById(R.id.iv_extended);
        this.arrowIconC = (ImageView) rootView.findViewById(R.id.image_constcity);
        this.dividerA = rootView.findViewById(R.id.divider);
        this.dividerB = rootView.findViewById(R.id.divider_bottom);
        this.dividerC = rootView.findViewById(R.id.divider_bottom_more);
        this.dividerD = rootView.findViewById(R.id.divider_cap);
        this.footerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        this.footerText = (TextView) rootView.findViewById(R.id.tv_right);
        this.memberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_member);
        this.memberNameText = (TextView) rootView.findViewById(R.id.tv_tag_bottom);
        this.memberTitleText = (TextView) rootView.findViewById(R.id.tv_des_bottom);
        this.memberRow = (RelativeLayout) rootView.findViewById(R.id.rl_member_base);
        this.infoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_right_mid);
        this.memberIconA = (ImageView) rootView.findViewById(R.id.ic_male);
        this.memberIconB = (ImageView) rootView.findViewById(R.id.ic_auth);
        this.memberCountText = (TextView) rootView.findViewById(R.id.tv_member_count);
        this.memberDivider = rootView.findViewById(R.id.iv_avatar);
        this.gridLayout = (RelativeLayout) rootView.findViewById(R.id.rl_member_grid);
        // The first gv_members anywhere under the root; gridHolder's grid below is the first
        // gv_members inside rl_member_grid.
        this.memberGrid = (GridView) rootView.findViewById(R.id.gv_members);
        this.actionsLayout = (LinearLayout) rootView.findViewById(R.id.rl_btn);
        this.buttonLayoutA = (RelativeLayout) rootView.findViewById(R.id.rl_mid_btn);
        this.buttonTextA = (TextView) rootView.findViewById(R.id.tv_center);
        this.buttonLayoutB = (RelativeLayout) rootView.findViewById(R.id.rl_right_btn);
        this.buttonIconB = (ImageView) rootView.findViewById(R.id.ic_auth_right);
        this.buttonTextB = (TextView) rootView.findViewById(R.id.tv_right_btn);
        this.footerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        this.buttonTextC = (TextView) rootView.findViewById(R.id.tv_real_name);
        this.optionsLayout = (LinearLayout) rootView.findViewById(R.id.rl_option);
        this.optionLayout = (RelativeLayout) rootView.findViewById(R.id.iv_author);
        this.optionIcon = (ImageView) rootView.findViewById(R.id.img_report);
        this.optionTextA = (TextView) rootView.findViewById(R.id.tv_author);
        this.optionTextB = (TextView) rootView.findViewById(R.id.tv_block);
        this.optionTextC = (TextView) rootView.findViewById(R.id.tv_report);
        this.optionTextD = (TextView) rootView.findViewById(R.id.tv_match);
        this.optionTextE = (TextView) rootView.findViewById(R.id.tv_fellow);
        // Must stay after the four lookups above it: the array copies the field values at this
        // moment, so moving it earlier would fill it with nulls.
        this.optionTexts = new TextView[]{this.optionTextB, this.optionTextC, this.optionTextD, this.optionTextE};
        this.bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_match);
        this.bottomText = (TextView) rootView.findViewById(R.id.tv_match_text);
        this.secondGrid = (GridView) rootView.findViewById(R.id.gv_members_option);
        this.listView = (com.torlaren.minhang.Tool.CTMViews.views.MyListView) rootView.findViewById(R.id.lv_match);
        this.moreLayout = rootView.findViewById(R.id.rl_more);
        this.voiceLayout = rootView.findViewById(R.id.rl_voice);
        this.expandText = (TextView) rootView.findViewById(R.id.tv_expand);
        // Each holder gets its own GridHolder, so grid references are never shared between rows.
        this.gridHolder = new GridHolder();
        // A scoped search: only views under gridLayout can match here.
        this.gridHolder.gridView = (GridView) this.gridLayout.findViewById(R.id.gv_members);
    }
}
