/*
 * Abstract list adapter for a stream of notes. The public notes list holds store items, which
 * filterItems narrows by entry type. getNote then resolves each one through NoteDao by its extId
 * and turns reposts into normal notes. getView binds each resolved note to a NoteItemPresenter
 * kept in the row's tag, while setMode records the display mode in fields and subclasses supply
 * dispatchEvent.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.helper.member.MemberViewHolder;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.NoteStoreItem;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.modules.maths.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表Adapter
 */
public abstract class NoteStreamAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NoteStoreItem> storeItems = new ArrayList<>();
    boolean showFooter = false;

    public final int TYPE_ONE = 1;
    public final int TYPE_TWO = 2;
    public final int TYPE_THREE = 3;

    /**
     * Set only by setMode: 1 or 2 for those mode types, or 0 after a reset.
     */
    int viewMode;// 通知显示模式
    String modeArg;
    private int modeExtra;
    /**
     * -1 is the starting value, before any row index has been stored.
     */
    int selectedIndex = -1;// 当前选中的行

    private int layoutResId;// 列表项布局
    int columns = 0;
    /**
     * -1 turns filtering off; 8 and 9 also leave the list unchanged; any other value keeps only
     * items whose stored note has that entry.
     */
    private int entryFilter;// 过滤通知入口
    Size screenSize;// 屏幕尺寸
    Resources resources;

    private int windowWidth; // 窗口宽度
    int textWidth; // 显示文字的宽度
    int charsPerLine;// 每一行文字的个数
    /**
     * getCount and getNote read this list through filterItems, so callers change it and then call
     * refresh to redraw.
     */
    public List<NoteStoreItem> notes = new ArrayList<>();
    BaseActivity activity = null;
    NoteStreamListener listener;

    public NoteStreamAdapter(BaseActivity activity, int layoutResId, NoteStreamListener listener, boolean showFooter, int columns, int entryFilter) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.layoutResId = layoutResId;
        resources = HztApp.appContext.getResources();
        this.listener = listener;
        this.showFooter = showFooter;
        this.columns = columns;
        this.entryFilter = entryFilter;
        screenSize = ScreenUtils.getScreenSize(activity);

        // Width in pixels, used as the base for both text measurements below.
        windowWidth = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(); // 屏幕宽度
        int mephotoWidth = ScreenUtils.dipToPx(activity, 45); // 头像宽度
        int textperSize = ScreenUtils.dipToPx(activity, 14); // 每一个汉字的宽度
        // Example at density 3 with a 1080 px screen: 45dp is 135, 47dp is 141, so textWidth is
        // 1080 - 135 - 141 = 804.
        textWidth = windowWidth - mephotoWidth - ScreenUtils.dipToPx(activity, 47); // 显示文字的实际宽度（需要减去两边的留白）
        // Same example: 14dp is 42, so (1080 - 135) / 42 = 945 / 42 gives 22 after integer
        // division.
        charsPerLine = (windowWidth - mephotoWidth) / textperSize; // 每一行文字的个数

        LogUtils.e("windowWidth:" + windowWidth + " headWidth:" + mephotoWidth + " textWidth:" + textperSize);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteItemPresenter presenter;
        // A recycled row already carries its presenter in its tag, which is set only when the row
        // is first inflated.
        if (convertView != null) {
            presenter = (NoteItemPresenter) convertView.getTag();
        } else {
            convertView = inflater.inflate(layoutResId, null);
            presenter = new NoteItemPresenter(this, new MemberViewHolder(convertView));
            convertView.setTag(presenter);
        }

        // A null note, for an out-of-range position, leaves the row's views as inflated or as last
        // bound.
        Note note = getNote(position);
        if (note != null) {
            // 不支持的类型替换为提示文字
            if (note.unsupportedType()) {
                // The replacement is local to this row; the stored note is not changed here.
                note = note.getFakeNoteForUnsupportType();
                note.entry = 4;
                note.text = resources.getString(R.string.unsupport_notification);
            }

            if (note.isCommentEnabled) {
                presenter.views.footerLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the footer's space in the row layout.
                presenter.views.footerLayout.setVisibility(View.INVISIBLE);
            }
            // The presenter gets the new note, position and listener before it renders.
            presenter.bind(note, position, listener);
            presenter.render();

            // Set on every bind, including 0, because a recycled row may still carry the last
            // row's padding.
            int paddingTop = 0;
            if (position == getCount() - 1) {
                // 最后一行,从MemberViewHolder取出 headerDivider，取本地的context
                paddingTop = ScreenUtils.dipToPx(presenter.views.headerDivider.getContext(), 55);
            }
            // The value goes into the bottom padding slot, so only the last row gets 55dp of space
            // below its divider.
            presenter.views.headerDivider.setPadding(0, 0, 0, paddingTop);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Filters again on each call; with a filter set, this makes one NoteDao lookup per stored
        // item.
        return filterItems(notes).size();
    }

    @Override
    public Object getItem(int position) {
        return getNote(position);
    }

    // 获取每一行对应的通知
    public Note getNote(int position) {
        Note note = null;
        // Bounds are checked against the filtered list, so a position outside it yields null.
        if (position < filterItems(notes).size() && position >= 0) { // 位置校验
            NoteStoreItem storeItem = filterItems(notes).get(position);
            Note serverNote = NoteDao.getNote(storeItem.extId);

            // 如果数据库中, 也没有这条通知数据, 则从咱们的列表中去掉这个Id
            if (serverNote == null) {
                // A stored item with no matching note is removed by its combinId, but the null
                // result still flows on to transRepostToNormalNote.
                NotesUpdater.deleteNote(storeItem.combinId, -1, activity, null);
            }
            // 如果是转发的通知 则置换显示成转发的类型
            note = Note.transRepostToNormalNote(serverNote);
        }
        return note;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With no filter, or with 8 or 9, the same list object is returned, null included; any other
     * filter returns a new list, which is empty when items is null or empty.
     */
    List<NoteStoreItem> filterItems(List<NoteStoreItem> items) {
        if (entryFilter != -1) {
            switch (entryFilter) {
                case 8:
                    break;
                case 9:
                    break;

                default:
                    List<NoteStoreItem> filtedItems = new ArrayList<NoteStoreItem>();
                    if (items != null && items.size() > 0) {
                        for (NoteStoreItem item : items) {
                            Note note = NoteDao.getNote(item.extId);
                            // Items whose note is missing are dropped as well as those with
                            // another entry.
                            if (note != null && note.entry == entryFilter) { // 否则按照给定的entry进行过滤
                                filtedItems.add(item);
                            }
                        }
                    }
                    items = filtedItems;
                    break;
            }
        }
        return items;
    }

    /**
     * 重设置通知列表选择指标和筛选指标
     *
     * @param fuction 要重设置的指标
     * @param mode    要重设置的指标的内容
     * @param text    设置的文字
     */
    public void setMode(int fuction, int mode, String text) {
        // modeArg is stored first for every call, even an unknown function value, and TYPE_THREE
        // then clears it.
        modeArg = text;
        if (fuction == TYPE_ONE) {
            this.viewMode = fuction;
            // Only TYPE_ONE uses the mode argument; TYPE_TWO leaves modeExtra as it was.
            modeExtra = mode;
        } else if (fuction == TYPE_TWO) {
            this.viewMode = fuction;
        } else if (fuction == TYPE_THREE) {
            modeArg = null;
            this.viewMode = 0; // 置空筛选项及扩展的筛选项
            modeExtra = 0;
        }
    }

    public void refresh() {
        // Makes the list call getCount and getView again, so changes to notes become visible.
        notifyDataSetChanged();
    }

    // 回调一个事件
    public abstract void dispatchEvent(int eventID, String noteID, Object[] noteInfo);

}
