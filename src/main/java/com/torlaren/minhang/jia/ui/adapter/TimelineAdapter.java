/*
 * Turns a list of note store items into Android timeline rows, with one row per item. getView
 * inflates or recycles a row view and its NoteItemViewHolder, then loads the Note from NoteDao by
 * the item's external id. It hands that note to one shared NoteContentAdapter, which binds the
 * parts in a fixed order: top flag, author photo, track dot, thought text, comments, photos, then
 * the emotion button. Several pieces of state sit on the adapter and outlive a single row: the
 * audio play state from setPlayState, the set of expanded note ids, and survey selections kept in
 * MiscUtils. Click listeners change that state and call notifyDataSetChanged so rows redraw.
 * Subclasses decide how the emotion picker is shown by implementing toggleEmotionPicker.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Comment;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.Note.Emotion;
import com.torlaren.minhang.jia.entity.Note.Visit;
import com.torlaren.minhang.jia.entity.Note.WithUser;
import com.torlaren.minhang.jia.entity.NoteStoreItem;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.jia.ui.activity.ChildGrowthTimelineActivity;
import com.torlaren.minhang.jia.ui.activity.HomeTimelineActivity;
import com.torlaren.minhang.jia.ui.activity.NoteDetailsActivity;
import com.torlaren.minhang.jia.ui.activity.SearchActivity;
import com.torlaren.minhang.jia.ui.activity.UserTimelineActivity;
import com.torlaren.minhang.jia.ui.activity.bases.TimelineBaseActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.timeline.KeyWordListener;
import com.torlaren.minhang.jia.ui.timeline.TimelineContentMaker;
import com.torlaren.minhang.jia.ui.timeline.TimelineContentMaker.KeyWordWrapper;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.ImageUtil.Image;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.NotesUpdater;
import com.torlaren.minhang.jia.util.URLSpanUtil;
import com.torlaren.minhang.jia.util.URLSpanUtil.MyUserNameClickableSpan;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.CircularImage;
import com.torlaren.minhang.jia.views.IconClickListener;
import com.torlaren.minhang.jia.views.IconLongClickListener;
import com.torlaren.minhang.jia.views.helpers.EmotionButtonBehavior;
import com.torlaren.minhang.jia.views.helpers.EmotionResIdHelper;
import com.torlaren.minhang.jia.views.helpers.NoteItemViewHolder;
import com.torlaren.minhang.jia.views.helpers.NoteItemViewHolder.CommentHolder;
import com.torlaren.minhang.jia.views.helpers.NoteItemViewHolder.EmotionHolder;
import com.torlaren.minhang.jia.views.helpers.NoteItemViewHolder.FeedComentHolder;
import com.torlaren.minhang.jia.views.helpers.NoteItemViewHolder.PhotoHolder;
import com.torlaren.minhang.jia.views.helpers.SeenItPopulator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract timeline adapter that also receives audio callbacks through AudioPlayInterface, so rows
 * can tell which voice item is playing. Concrete subclasses only have to supply
 * toggleEmotionPicker; all row binding is done here.
 */
public abstract class TimelineAdapter extends BaseAdapter implements AudioPlayInterface{

    /**
     * Store items in row order. getCount returns its size, and getItem and DeluxeEmotionListner
     * index it by list position, so it must match what the ListView was last told through
     * notifyDataSetChanged.
     */
    public List<NoteStoreItem> listStoreItems;
	/**
	 * One binder instance serves every row. setMainContent overwrites its per-row fields before
	 * each doContentAdaption, so those fields describe only the row bound most recently. Its
	 * cached measurements are kept across rows.
	 */
	NoteContentAdapter noteAdapter = new NoteContentAdapter();
    /**
     * Passed on to SeenItPopulator when the emotion row is drawn, and to UserTimelineListener for
     * comment avatars.
     */
    private boolean isSecretary = false;
    
    /**
     * Values for TIMELINE_TYPE. USERTIMELINE picks a different row layout and photo width math.
     * DEMOTIMELINE suppresses most click listeners. USERTIMELINE, SEARCHTIMELINE and
     * CHILD_GROWTH_TIMELINE also decide which activity's ListView is cast and scrolled.
     */
    public static final int HOMETIMELINE = 0;
    public static final int USERTIMELINE = 1;
    public static final int DEMOTIMELINE = 2;
    public static final int CHILD_GROWTH_TIMELINE = 3;
    public static final int SEARCHTIMELINE = 4;
    
    /**
     * Holds one of the constants above, taken from the constructor; -1 is only the value before
     * construction finishes.
     */
    int TIMELINE_TYPE = -1;
    
    private NotesUpdater notesUpdater;
    
    /**
     * Resources and the current account are read once, when the adapter is created, not on each
     * bind. If the account is null, the current user's own emotion is never highlighted.
     */
    Resources res = HztApp.context.getResources();
	Account account = AccountDao.getCurrent();
	/**
	 * Ids of notes whose long text the user has expanded. PackUpOrOpenClickListener adds and
	 * removes ids, and doThought checks membership to decide whether to cut text at 140
	 * characters. The list lives as long as the adapter, so expansion survives row recycling.
	 */
	private List<String> noPackUpIds = new ArrayList<String>();
    /**
     * Host activity. It is used for inflating, starting activities, voice playback and survey or
     * meeting requests, and some listeners cast it to a concrete activity to reach its ListView.
     */
    private TimelineBaseActivity showAct;
    /**
     * The picker button pressed most recently. onEmotionPickerHide releases it when the picker
     * closes.
     */
    private FeedEmotionPickerButton fepb;
    
    /**
     * Playback state written by setPlayState. notePlayingId holds a note id for voice notes, or a
     * comment's createAt milliseconds as a string for voice comments, because those are the ids
     * VoiceOnClickListener receives.
     */
    private int playState;
    private int playCurrentTime;
    private String notePlayingId;
    
    /**
     * State codes accepted by setPlayState; any other value only replaces notePlayingId.
     */
    public final int ARG_STATE_AUDIO_PLAY = 1;
	public final int ARG_STATE_AUDIO_PAUSE = 2;
	public final int ARG_STATE_AUDIO_STOP = 3;

    /**
     * Starts with an empty store list. Callers fill listStoreItems and then notify the adapter.
     */
    public TimelineAdapter(TimelineBaseActivity showAct, NotesUpdater notesUpdater,int TIMELINE_TYPE, boolean isSecretary) {

        listStoreItems = new ArrayList<NoteStoreItem>();
	    this.showAct = showAct;
	    this.notesUpdater = notesUpdater;
	    this.TIMELINE_TYPE = TIMELINE_TYPE;
	    this.isSecretary = isSecretary;
	    
    }

    @Override
    public int getCount() {
        return listStoreItems.size();
    }

    @Override
    public Note getItem(int position) {
    	Note note = null;
        if(position < listStoreItems.size() && position >= 0){
        	NoteStoreItem noteItem = listStoreItems.get(position);
        	Note noteTmp = NoteDao.getNoteByID(noteItem.extId);
        	// When the database has no note for this store item, the item is asked to be removed
        	// from the stores by its combined id. The null note is still passed on to the
        	// conversion below.
        	if (noteTmp == null) {
        		NotesUpdater.removeNoteFromStores(noteItem.combinId, -1, showAct);
        	}
        	note = Note.transRepostToNormalNote(noteTmp);
        }
        return note;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notfiyRefrsh() {
	    this.notifyDataSetChanged();
    }
    
    @Override
	public void setPlayState(int state, int currentTime, String noteId) {
		notePlayingId = noteId;
		 if(state == ARG_STATE_AUDIO_PLAY){
	        playState = state;
	        playCurrentTime =  currentTime;
	    }
		 else if(state == ARG_STATE_AUDIO_PAUSE){
	       playState = state;
		 }
	    else if(state == ARG_STATE_AUDIO_STOP){
	       notePlayingId = null;
	       playState = 0;
	       playCurrentTime = 0;
	    }
		
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        LayoutInflater mInflater = LayoutInflater.from(showAct);

        NoteItemViewHolder noteHolder = null;
        if (convertView != null) {
            v = convertView;
            noteHolder = (NoteItemViewHolder) convertView.getTag();
        } else {
            if(TIMELINE_TYPE == USERTIMELINE){
        		v = mInflater.inflate(R.layout.user_timeline_item, parent, false);
        	}else{
        		v = mInflater.inflate(R.layout.timeline_item, parent, false);
        	}
            noteHolder = new NoteItemViewHolder(v);
            v.setTag(noteHolder);
        }

        Note note = getItem(position);
        if (note != null) {
        	if (note.unsupportedType()) {
        		note = note.getFakeNoteForUnsupportType();
        		note.entry = 4;
				note.text = res.getString(R.string.note_unknown_type);
        	}
        	
            // The holder sets up which sub-layouts this entry and ref type need before any content
            // is written into them.
            noteHolder.loadPropLayout(note.entry,note.getRefType(),note);
            // setMainContent must come before doContentAdaption, because the shared binder only
            // knows the current row through these fields.
            noteAdapter.setMainContent(note, position, noteHolder, noteHolder.commentView, noteHolder.emotionView);
            noteAdapter.doContentAdaption();
        }
        return v;
    }
        

	/**
	 * Binds one note into one row holder. Measurements that depend only on the screen and layout
	 * (photo width, the shared-text offset, the emotion icon margins) are computed on the first
	 * bind and reused for later rows.
	 */
	private class NoteContentAdapter {
		private int pos;
		private View emotionView;
		private CommentHolder comtHolder;
		private EmotionHolder emotionHolder;
		private NoteItemViewHolder noteHolder;
		private View commentView;
		private CommentHandler comHdl = new CommentHandler();
		private Note note;
		private Boolean isCalcPhotoWidth = false;
		/**
		 * Written by doTimelineTrackDot and read later by doThought, so the dot must be bound
		 * before the text for the same note.
		 */
		private Boolean isDistance = false;
		/**
		 * Available width for the photo grid, set once by calcImageSize and used for every photo
		 * note.
		 */
		private int photoContainerWidth ;
		private int photoContainerMinHeight;
		/**
		 * Top margin, 6dp in pixels, applied to the shared-text block when it has no sub line.
		 */
		private int sharedTextVCenterYoff;
		/**
		 * Left and top margins of the emotion icon as the XML first defined them. They are
		 * captured from the first bound row because rows without visitors overwrite the shared
		 * layout params, and rows with visitors must restore the XML values.
		 */
		private int[] emotionIconMargins;

		public NoteContentAdapter() {

		}
		
		/**
		 * Stores the row's note, holders and position; the comment and emotion root views are
		 * taken from their holders. doPhoto may later redirect emotionView and emotionHolder for
		 * photo notes, and this call resets them for the next row.
		 */
		public void setMainContent(Note note, int position,
				NoteItemViewHolder noteHolder, CommentHolder comtHolder,
				EmotionHolder emotionHolder) {
			this.note = note;
			this.noteHolder = noteHolder;
			this.comtHolder = comtHolder;
			this.emotionHolder = emotionHolder;
				
			this.pos = position;
			this.commentView = comtHolder.commentView;
			this.emotionView = emotionHolder.emotionView;
		}

		/**
		 * Loads the author's icon. When a different operator is set, it alternates the author and
		 * operator icons in the flipper every 5 seconds. While audio is playing at a non-zero
		 * position, the flipper is cut back to the author icon and stops instead.
		 */
		private void doUserPhoto() {
			ImageView autherPhotoView = noteHolder.autherPhoto;
			String iconUrl = UserDao.getUserIconUrlById(note.senderId);
			int userGender = UserDao.getUserGenderById(note.senderId);
			ImageLoader.loadUserIcon(autherPhotoView, showAct, iconUrl, userGender);

			ImageView operatorIv = noteHolder.operatorPhoto;
			ViewFlipper vf = noteHolder.senderIconFliper;
			TimelineContentMaker cm = new TimelineContentMaker(note, res, null);
			cm.makeOrgIconListeners();
			List<KeyWordWrapper> lk = cm.getKeyWordList();
			// Playback branch: the operator icon is cleared and removed, so flipping cannot
			// continue during playback.
			if(playState == ARG_STATE_AUDIO_PLAY && playCurrentTime != 0){
				operatorIv.setVisibility(View.GONE);
				operatorIv.setImageBitmap(null);
				vf.removeView(operatorIv);
				if(vf.isFlipping()){
					vf.stopFlipping();
				}
				
				// In this branch the keyword click listener is attached only when the maker
				// produced at least one keyword; the other branch attaches it without that check.
				if (lk.size() > 0) {
					vf.setOnClickListener(new KeyWordListener(showAct, lk, false, -1, false));
				}
				
			}
			else{
				
			// An operator counts only when it is non-empty and differs from the sender; otherwise
			// a single icon is shown.
			if (note.operator != null && note.operator.length() > 0
					&& !note.operator.equals(note.senderId)) {
				String opUrl = UserDao.getUserIconUrlById(note.operator);
				int opGender =  UserDao.getUserGenderById(note.operator);
				operatorIv.setVisibility(View.VISIBLE);
				ImageLoader.loadUserIcon(operatorIv, showAct, opUrl, opGender);

				if (vf.isFlipping()) {
					vf.clearAnimation();
				}
				// Children are rebuilt each bind in a fixed order, author first then operator,
				// because a recycled flipper may hold either set.
				vf.removeAllViews();
				vf.addView(autherPhotoView);
				vf.addView(operatorIv);
				vf.setFlipInterval(5 * 1000);
				vf.startFlipping();
				
			} else {
				vf.clearAnimation();
				operatorIv.setVisibility(View.GONE);
				operatorIv.setImageBitmap(null);
				vf.removeView(operatorIv);
				if(vf.isFlipping()){
					vf.stopFlipping();
				}
			}

			vf.setOnClickListener(new KeyWordListener(showAct, lk, false, -1, false));
			}
		}
		
		/**
		 * True only for ref type 5 with entry 100 whose detail, parsed as a float, is above
		 * Note.DISTANCE_BOUNDRY. Any other type or entry, or a null detail, gives false.
		 */
		private Boolean isDistance(int noteEntry,int noteType,Note note){
			Boolean isDistance = false;
			if(noteType == 5 && noteEntry == 100 && note.detail != null){
				Float distance = Float.valueOf(note.detail);
				if(distance > Note.DISTANCE_BOUNDRY){
					isDistance = true;
				}
			}
			return isDistance;
		}
		
		/**
		 * Chooses the track marker for the row: a small coloured dot, a big dot with a type icon,
		 * or a big dot with a friend's avatar. The checks run in this order: unsupported note,
		 * distance note, ref types 6, 13, 14 and 8, then entries 2, 3 and 5. Anything left gets a
		 * small dot.
		 */
		private void doTimelineTrackDot(int noteEntry, int noteType) {
			ImageView postType = noteHolder.postType;
			ImageView bigDot = noteHolder.bigDot;
			ImageView smallDot = noteHolder.smallDot;
			CircularImage friendIcon = noteHolder.friendIcon;
			// mutate gives this row its own drawable state, so setColor below does not recolour
			// the same dot drawn in other rows.
			Drawable daw = res.getDrawable(R.drawable.moment_dot_colored).mutate();
			GradientDrawable gDaw = (GradientDrawable) daw;
			if(note.unsupportedType()){
				smallDot.setVisibility(View.VISIBLE);
				bigDot.setVisibility(View.GONE);
				postType.setVisibility(View.GONE);
				friendIcon.setVisibility(View.GONE);
				gDaw.setColor(res.getColor(R.color.dot_default));
				smallDot.setImageDrawable(daw);
				return;
			}
			
			boolean isDoneByType = false;
			// Also stored in the field so doThought can pick the distance texts for the same note.
			isDistance = isDistance(noteEntry, noteType, note);
			if(isDistance){
				smallDot.setVisibility(View.GONE);
				bigDot.setVisibility(View.VISIBLE);
				postType.setVisibility(View.VISIBLE);
				friendIcon.setVisibility(View.GONE);

				gDaw.setColor(res.getColor(R.color.dot_distance));
				postType.setImageResource(R.drawable.note_travel_plane);
				bigDot.setImageDrawable(daw);			
			}
			else{
			// handle big dot case.
			switch (noteType) {
			// Ref types 6, 13 and 14 show the first "with" user's avatar inside the big dot; when
			// there is no with-user, no avatar load is started.
			case 6:
			case 13:
			case 14:
				smallDot.setVisibility(View.GONE);
				bigDot.setVisibility(View.VISIBLE);
				postType.setVisibility(View.GONE);
				friendIcon.setVisibility(View.VISIBLE);
				if (note.with != null  && note.with.size() != 0) {
					Note.WithUser withUser = note.with.get(0);
					String iconUrl = UserDao.getUserIconUrlById(withUser.id);
					int userGender = UserDao.getUserGenderById(withUser.id);
					ImageLoader.loadUserIcon(friendIcon, showAct,
							iconUrl, userGender);
				}
				bigDot.setImageDrawable(res.getDrawable(R.drawable.timeline_moment_bigdot));
				isDoneByType = true;
				break;
			// Ref type 8 uses the "joined" colour and icon and skips the entry switch below.
			case 8:
				smallDot.setVisibility(View.GONE);
				bigDot.setVisibility(View.VISIBLE);
				postType.setVisibility(View.VISIBLE);
				friendIcon.setVisibility(View.GONE);
				gDaw.setColor(res.getColor(R.color.dot_joined));
				postType.setImageResource(R.drawable.note_icn_joined);
				bigDot.setImageDrawable(daw);
				isDoneByType = true;
				break;
			}
			if (!isDoneByType) {
				switch (noteEntry) {
				// Entry 2 uses the first with-user flagged isVella. If none is flagged,
				// ImageLoader receives a null url and gender 0.
				case 2:
					smallDot.setVisibility(View.GONE);
					bigDot.setVisibility(View.VISIBLE);
					postType.setVisibility(View.GONE);
					friendIcon.setVisibility(View.VISIBLE);
					if (note.with != null && note.with.size() != 0) {
						// use the vella user's avatar regardless of the other with users
						WithUser withUser = null;
						for (WithUser withUserL : note.with) {
							if (withUserL.isVella) {
								withUser = withUserL;
								break;
							}
						}
						String iconUrl = null;
						int userGender = 0;
						if (withUser != null) {
							iconUrl = UserDao.getUserIconUrlById(withUser.id);
							userGender = UserDao.getUserGenderById(withUser.id);
						}
						ImageLoader.loadUserIcon(friendIcon, showAct,
								iconUrl, userGender);
					}
					bigDot.setImageDrawable(res.getDrawable(R.drawable.timeline_moment_bigdot));
					break;
				case 3:
					smallDot.setVisibility(View.GONE);
					bigDot.setVisibility(View.VISIBLE);
					postType.setVisibility(View.VISIBLE);
					friendIcon.setVisibility(View.GONE);
					gDaw.setColor(res.getColor(R.color.dot_place));
					postType.setImageResource(R.drawable.note_icn_place);
					bigDot.setImageDrawable(daw);
					break;
				// Entry 5 recolours only for ref types 3 and 4 (asleep and awake). Other types
				// keep the colour that comes with the drawable resource.
				case 5:
					smallDot.setVisibility(View.GONE);
					bigDot.setVisibility(View.VISIBLE);
					postType.setVisibility(View.VISIBLE);
					friendIcon.setVisibility(View.GONE);
					switch (noteType) {
					case 3:
						gDaw.setColor(res.getColor(R.color.dot_asleep));
						postType.setImageResource(R.drawable.timeline_moment_icn_sleep);
						break;
					case 4:
						gDaw.setColor(res.getColor(R.color.dot_awake));
						postType.setImageResource(R.drawable.timeline_moment_icn_awake);
						break;
					default:
						break;
					}
					bigDot.setImageDrawable(daw);
					break;
				default:
					// handle small dot case.
					smallDot.setVisibility(View.VISIBLE);
					bigDot.setVisibility(View.GONE);
					postType.setVisibility(View.GONE);
					friendIcon.setVisibility(View.GONE);
					// Entry 100 with ref type 5 that did not pass the distance boundary still gets
					// the distance colour, but on the small dot, with no plane icon.
					if ((noteEntry == 100 && noteType == 5)) {
						gDaw.setColor(res.getColor(R.color.dot_distance));
					} else {
						gDaw.setColor(res.getColor(R.color.dot_default));
					}
						
					smallDot.setImageDrawable(daw);
					break;
				}
			}
			}
		}
		
		/**
		 * Lays out and styles the emotion button for the row. It hides the button for unsupported
		 * notes and places the icon by whether there are visitors. It picks a pill style by ref
		 * type and entry, shows the current user's own emotion icon, and fills the seen count.
		 */
		private void doEmotionControlMisc(EmotionHolder emotionHolder,Note note){
			View rootView = emotionHolder.emotionView;
			if(note.unsupportedType()){
				rootView.setVisibility(View.GONE);
				return;
			}
			rootView.setVisibility(View.VISIBLE);
			ImageView comt_button_icon = emotionHolder.comt_button_icon;
			ImageView comt_button_img = emotionHolder.comt_button_img;
			TextView seenCount = emotionHolder.seenCount;
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) comt_button_icon.getLayoutParams();
			Boolean hasVisit = false;
		
				// The first call stores the layout's original margins before any branch below
				// changes the params.
				if(emotionIconMargins== null){
									emotionIconMargins = new int[2];
									emotionIconMargins[0] = rlp.leftMargin;
									emotionIconMargins[1] = rlp.topMargin;
								}
			
				// Secret notes and notes with no visitors get the icon at a 17dp left margin with
				// vertical centring, and the seen count is hidden.
				if(note.isSecret || note.visitors == null || (note.visitors != null && note.visitors.size() == 0) ){	
								//if has no visitor , reset relative param ,for reuse.
								rlp.leftMargin = ViewUtils.dipToPx(showAct,17);
								rlp.topMargin = 0;
								rlp.addRule(RelativeLayout.ALIGN_TOP, -1);
								rlp.addRule(RelativeLayout.CENTER_VERTICAL);
								seenCount.setVisibility(View.GONE);
							}
							else{
								//has visitor, use xml def margin.
								rlp.leftMargin = emotionIconMargins[0];
								rlp.topMargin = emotionIconMargins[1];
								rlp.addRule(RelativeLayout.ALIGN_LEFT, comt_button_img.getId());
								rlp.addRule(RelativeLayout.ALIGN_RIGHT, -1);
								rlp.addRule(RelativeLayout.ALIGN_TOP, comt_button_img.getId());
								rlp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
								seenCount.setVisibility(View.VISIBLE);
								hasVisit = true;
							}
			comt_button_icon.setLayoutParams(rlp);
			// Ref types 2 and 10 use the photo pill. Otherwise ref types 1 and 17 whose entry is
			// not 2, 3, 5 or 100 use the note style, and everything else uses the timeline moment
			// style. For example, ref type 1 with entry 4 gives note_emotion_button, while ref
			// type 1 with entry 3 gives timeline_moment_emotion_button.
			switch(note.getRefType()){
			case 2:
			case 10:
				seenCount.setTextColor(res.getColor(R.color.photo_emotion_color));
				comt_button_icon.setImageResource(R.drawable.photo_icn_emo);
				comt_button_img.setImageResource(R.drawable.photo_pill);
				break;
			default:
				if ( (note.getRefType() != 1 && note.getRefType() != 17) 
					|| note.entry == 3
					|| note.entry == 2
					|| note.entry == 100
					|| note.entry == 5) {
				seenCount.setTextColor(res.getColor(R.color.note_emotion_color));
				comt_button_icon
						.setImageResource(R.drawable.timeline_moment_icn_emotion);
				comt_button_img
						.setImageResource(R.drawable.timeline_moment_emotion_button);

				}
				else {					
					seenCount.setTextColor(res.getColor(R.color.thought_emotion_color));
					comt_button_icon
					.setImageResource(R.drawable.note_moment_icn_emotion);
					comt_button_img
					.setImageResource(R.drawable.note_emotion_button);
				}
				break;
			}
			
			// The first emotion posted by the current account replaces the default icon with that
			// emotion's small icon.
			if(account != null){
				if(note.emotions != null && note.emotions.size()> 0){
					for(Note.Emotion emt :note.emotions){
						if(account.userid.equals(emt.userId)){
							comt_button_icon.setImageResource(EmotionResIdHelper.getSmallEmotionIcon(emt.emotion));
							break;
						}
					}
				}
				
			}
			
			// The number shown is note.visitCount, not the size of the visitors list; for ref
			// types 2, 10 and 17 the text shadow is removed.
			if(hasVisit){
				if(note.getRefType() == 2 || note.getRefType() == 10 || note.getRefType() == 17){
					seenCount.setShadowLayer(0, 0, 0, 0);
				}
				seenCount.setText(String.valueOf(note.visitCount));
			}
			
		}

		/**
		 * Must run after doPhoto, because for photo notes doPhoto points emotionHolder and
		 * emotionView at the overlay placed on the photo grid. The click listener then lands on
		 * that overlay. Demo timelines get no listener.
		 */
		private void doEmotions() {
			
			doEmotionControlMisc(emotionHolder, note);

			if (TIMELINE_TYPE != DEMOTIMELINE) {
				emotionView.setOnClickListener(new DeluxeEmotionListner(emotionHolder.emotionView, pos,
						note.id, showAct));
			}
		}

		private void doTopFlag() {
			ImageView topFlag = noteHolder.noteOnTopFlag;
			// INVISIBLE rather than GONE keeps the flag's space, so row layout does not shift
			// between pinned and normal notes.
			if(note.isOnTopNote()){
				topFlag.setVisibility(View.VISIBLE);
			}
			else{
				topFlag.setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * Fills the row's text area. Ref types 2 and 10 switch to the photo view with no text.
		 * Otherwise the entry decides: entries 2, 3 and 5 use the two-line shared text, entry 100
		 * uses system or API text, and other entries use thought text with folding, repost and
		 * voice parts. The row's own click listener is built last, from the maker's keyword list.
		 */
		private void doThought(int noteType) {
			TimelineContentMaker maker = new TimelineContentMaker(note, res, null);
			boolean isDone = false;
			switch(note.getRefType()){
			case 2:
			case 10:
			{
			LinearLayout linerTextP = noteHolder.sharedTextLayout;
			RelativeLayout linerPhotoP = noteHolder.photoView;
			linerPhotoP.setVisibility(View.VISIBLE);
			linerTextP.setVisibility(View.GONE);
			// Adds image keywords to the maker, so the row click listener at the end includes
			// them.
			maker.makeImageKeyWord();
			isDone = true;
			break;
			}
			default:
			}
			
			if(!isDone){
			
			switch (note.entry) {
			
			case 2:
			case 3:
			case 5:
			{
				LinearLayout linerText = noteHolder.sharedTextLayout;
				RelativeLayout linerPhoto = noteHolder.photoView;
				linerText.setVisibility(View.VISIBLE);
				linerPhoto.setVisibility(View.GONE);
				TextView mainShared = noteHolder.mainShared;
				TextView subShared = noteHolder.subShared;
				String str = null;
				// Each shared entry fills a main line and an optional sub line; the sub string
				// decides the layout adjustment below.
				switch (note.entry) {
				case 2:
					EmotionManager.dealContent(mainShared, maker.makeWithMain());
					str = maker.makeWithSub();
					EmotionManager.dealContent(subShared, str);
					break;
				case 3:
					EmotionManager.dealContent(mainShared, maker.makeAtMain());
					str = maker.makeAtSub();
					EmotionManager.dealContent(subShared, str);
					break;
				case 5:
					EmotionManager.dealContent(mainShared, maker.makeWakeOrSleepMain());
					str = maker.makeWakeOrSleepSub();
					EmotionManager.dealContent(subShared, str);
					break;
				default:
					break;
				}
				
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) noteHolder.sharedTextLayout.getLayoutParams();
				// With no sub line, the block is pushed down by the cached 6dp offset and the sub
				// view is hidden; with a sub line the margin goes back to 0.
				if(str == null){
					ll.topMargin = this.sharedTextVCenterYoff;
					subShared.setVisibility(View.GONE);
				}
				else{
					ll.topMargin = 0;
					subShared.setVisibility(View.VISIBLE);
				}
				
				noteHolder.sharedTextLayout.setLayoutParams(ll);
				break;
			}
			// Entry 100 uses the shared-text lines for ref type 8 and for distance notes (the
			// isDistance value from doTimelineTrackDot). If both apply, the ref type 8 text is
			// written last and wins.
			case 100: {
				String strSys = null;
				if(note.getRefType() == 8 || isDistance){
					LinearLayout linerTextSp = noteHolder.sharedTextLayout;
					RelativeLayout linerPhotoSp = noteHolder.photoView;
					linerTextSp.setVisibility(View.VISIBLE);
					linerPhotoSp.setVisibility(View.GONE);
					TextView mainSharedSp= noteHolder.mainShared;
					TextView subSharedSp = noteHolder.subShared;
					if(isDistance){
						EmotionManager.dealContent(mainSharedSp, maker.makeDistanceMain());
						strSys = maker.makeDistanceSub();
						EmotionManager.dealContent(subSharedSp, strSys);
					}
					if(note.getRefType() == 8){
						EmotionManager.dealContent(mainSharedSp, maker.makeJoinHztMain());
						strSys = maker.makeJoinHztSub();
						EmotionManager.dealContent(subSharedSp, strSys);
					}
					
					LinearLayout.LayoutParams llSys = (LinearLayout.LayoutParams) noteHolder.sharedTextLayout.getLayoutParams();
					if(strSys == null){
						llSys.topMargin = this.sharedTextVCenterYoff;
						subSharedSp.setVisibility(View.GONE);
					}
					else{
						llSys.topMargin = 0;
						subSharedSp.setVisibility(View.VISIBLE);
					}
					
					noteHolder.sharedTextLayout.setLayoutParams(llSys);
				}
				else{
				TextView noteAPi = noteHolder.noteAPi;
				// These ref types fill the single API text view. Ref type 7 sets its text
				// directly. Types 14 and 16 pass this check but match no case below, so no text is
				// set for them here.
				if (note.getRefType() == 7
						|| note.getRefType() == 6
						|| note.getRefType() == 5
						|| note.getRefType() == 9
						|| note.getRefType() == 12
						|| note.getRefType() == 11
						|| note.getRefType() == 13
						|| note.getRefType() == 14
						|| note.getRefType() == 15
						|| note.getRefType() == 16){
					SpannableString sp = null;
					switch (note.getRefType()) {
					case 5:
						sp = (maker.makeApiPlace());
						break;
					case 6:
						sp = ( maker.makeBeFriends(false));
						break;
					case 12:
						sp = ( maker.makeBeFriends(true));
						break;
					case 9:
						sp = ( maker.makeAddUser(false));
						break;
					case 11:
						sp = ( maker.makeAddUser(true));
						break;
					case 7:
						noteAPi.setText(maker.makeChangeCover());
						break;
					case 13:
						sp = ( maker.makeJoinOrg());
						break;
					case 15:
						sp = ( maker.makeMedaling());
						break;
					}
					if(sp != null){
					EmotionManager.dealContent(noteAPi, sp);
					}
				}}
				break;
			}
			// Plain thought text. For reposts, repostText shows the maker's content and
			// mainThought shows the reposter's own text (ref type 1 only), framed by a repost
			// background. For other notes the content goes into mainThought. Text longer than 140
			// characters is folded unless its id is in noPackUpIds.
			default:
				TextView mainThought = noteHolder.mainThought;
				noteHolder.packUpOrOpen.setVisibility(View.GONE);
				noteHolder.repostPackUpOrOpen.setVisibility(View.GONE);
				if(note.repostId != null){
					noteHolder.repostText.setVisibility(View.VISIBLE);
				}
				else{
					noteHolder.repostText.setVisibility(View.GONE);
					// Recycled rows may still carry repost framing, so non-repost rows clear the
					// background and padding.
					noteHolder.mainThoughtContainer.setBackgroundResource(0);
					noteHolder.mainThoughtContainer.setPadding(0,0,0,0);
				}
				
				SpannableString s = null;
				String content = maker.makeThoughtContent();
				if(content != null && content.length() > 0){
				// s is first built from the full content. When folding applies it is rebuilt from
				// the truncated text, so the spans match what is shown.
				s = maker.makeThought(content, mainThought.getTextSize());
				if(note.repostId != null){
					noteHolder.packUpOrOpen.setVisibility(View.GONE);
					// For example, a 200-character repost whose id is not in noPackUpIds shows its
					// first 140 characters plus the ellipsis string, with a "show all" toggle.
					// After a tap adds the id, all 200 characters show with "collapse".
					if(content.length() > 140){
						if(noPackUpIds != null && noPackUpIds.contains(note.id)){
							noteHolder.repostPackUpOrOpen.setText(R.string.collapse_text);
						}else{
							StringBuffer sbuf = new StringBuffer();
							sbuf.append(content.substring(0, 140)).append(res.getString(R.string.ellipsis_char));
							content = sbuf.toString();
							noteHolder.repostPackUpOrOpen.setText(R.string.show_all_text);
							s = EmotionManager.buildExpression(content, mainThought.getTextSize());
						}
						noteHolder.repostPackUpOrOpen.setVisibility(View.VISIBLE);
						noteHolder.repostPackUpOrOpen.setOnClickListener(new PackUpOrOpenClickListener(note.id, noteHolder.repostPackUpOrOpen));
					}
					// If setting the spanned text throws IndexOutOfBoundsException, the plain
					// content string is shown instead.
					try{
					noteHolder.repostText.setText(s);
					}
					catch(IndexOutOfBoundsException e){
						noteHolder.repostText.setText(content);
					}
					
					if(note.getRefType() == 1)
						{
						String text = note.text;
						if (text != null && text.length() > 0) {
							noteHolder.mainThoughtContainer
									.setBackgroundResource(R.drawable.repost_content_background);
							// setPadding takes pixels, so this frame is 10, 18, 10 and 7 pixels on
							// left, top, right and bottom, not dp.
							noteHolder.mainThoughtContainer.setPadding(10, 18,
									10, 7);

							// The reposter's own text is also cut at 140 characters plus the
							// ellipsis string, but it has no expand toggle.
							if (text.length() > 140) {
								StringBuffer sbuf = new StringBuffer();
								sbuf.append(text.substring(0, 140)).append(
										res.getString(R.string.ellipsis_char));
								text = sbuf.toString();
							}
							EmotionManager.dealContent(
									noteHolder.mainThought, text);
							noteHolder.mainThought.setVisibility(View.VISIBLE);
						} else {
							noteHolder.mainThought.setVisibility(View.GONE);
						}
					
					}else{
						noteHolder.mainThought.setVisibility(View.GONE);
					}
				}
				else{
					noteHolder.repostPackUpOrOpen.setVisibility(View.GONE);
					noteHolder.mainThought.setVisibility(View.VISIBLE);
					if(content.length() > 140){
						if(noPackUpIds != null && noPackUpIds.contains(note.id)){
							noteHolder.packUpOrOpen.setText(R.string.collapse_text);
						}else{
							StringBuffer sbuf = new StringBuffer();
							sbuf.append(content.substring(0, 140)).append(res.getString(R.string.ellipsis_char));
							content = sbuf.toString();
							noteHolder.packUpOrOpen.setText(R.string.show_all_text);
							s = EmotionManager.buildExpression(content, mainThought.getTextSize());
						}
						noteHolder.packUpOrOpen.setVisibility(View.VISIBLE);
						noteHolder.packUpOrOpen.setOnClickListener(new PackUpOrOpenClickListener(note.id, noteHolder.packUpOrOpen));
					}
					try{
					mainThought.setText(s);
					}
					catch(IndexOutOfBoundsException e){
						mainThought.setText(content);
					}
				}
				}
				else{
					noteHolder.mainThought.setVisibility(View.GONE);
				}		
				// Voice notes show the voice bar. Unless this note is the one playing, the play
				// icon is reset and the length is shown, for example len 12 as "12 ''". The
				// playing row keeps whatever the player last set.
				if(note.getRefType() == 17){
					if(note.repostId != null){
						noteHolder.mainThoughtContainer.setBackgroundResource(R.drawable.repost_content_background);
						noteHolder.mainThoughtContainer.setPadding(10, 18, 10, 7);
					}
					noteHolder.voiceThoughtLayout.setVisibility(View.VISIBLE);
					if(!note.id.equals(notePlayingId)){
						noteHolder.voiceBg.setImageResource(R.drawable.voice_play_bt);
						noteHolder.voiceThoughtTime.setText(note.len + " ''");
					}
				}
				else{
					noteHolder.voiceThoughtLayout.setVisibility(View.GONE);
				}
				if(TIMELINE_TYPE != DEMOTIMELINE){
					if(note.getRefType() == 17){
						// Drafts pass their local voicePath as the audio url; posted notes pass
						// their text field.
						String s2 = note.isDraft() ? note.voicePath : note.text;
						noteHolder.voiceThoughtLayout.setOnClickListener(new VoiceOnClickListener(s2, note.id, noteHolder.voiceThoughtTime, noteHolder.voiceBg,note.len));
					}
					List<KeyWordWrapper> keyL = maker.getKeyWordList();
					// The same keyword listener handles taps on the text and, through URLSpanUtil,
					// replaces the URL spans inside it.
					KeyWordListener thoughtL = new KeyWordListener(showAct, keyL, true, note.identity, true);
					mainThought.setOnClickListener(thoughtL);
					URLSpanUtil.replaceToClickSpan(showAct, mainThought, thoughtL);
				}
				
				break;
			}
			
			}
			View rootView = noteHolder.rootView;
	        List<KeyWordWrapper> keyWordWapperList = maker.getKeyWordList();
	        if (TIMELINE_TYPE != DEMOTIMELINE) {
	        	rootView.setOnClickListener(new KeyWordListener(showAct, keyWordWapperList, true, note.identity, true));
	        }
		}
		
		/**
		 * True for photo notes (ref types 2 and 10) that carry an at-name, a non-empty with list,
		 * or a repost id. Such notes always get a comment area, even with no comments.
		 */
		private boolean isCmtHasAttachInfo(Note note) {
			if (note != null
					&& (note.getRefType() == 2 || note
							.getRefType() == 10)
					&& (note.atName != null
							|| (note.with != null && note.with.size() > 0) || note.repostId != null)) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Builds the comment area. It picks the comment list (drafts become one comment,
		 * unsupported notes get none), leaves early when nothing would show, and may add an
		 * attach-info comment at the front. It then shows one, two, three or a folded set of
		 * comments, followed by the emotion row and the meeting or survey append section.
		 */
		private void doComment() {
			List<Comment> comments;
			List<Note.Emotion> emotions;
			if (note.unsupportedType()) {
				comments = null;
    			emotions = null;
        	} else {
        		// a draft is treated as a special comment
				if (note.isDraft()) {
					// A draft becomes a single comment only for entries 2 and 3 or photo ref
					// types, and only when it has text, a with-string, an at-name, a voice path or
					// a length. Otherwise its normal comments are used.
					if ((note.entry == 3
							|| (note.getRefType() == 2 || note
									.getRefType() == 10) 
							|| note.entry == 2)
							&& ((note.text != null && note.text.length() > 0)
									|| (note.withString != null && note.withString
											.length() > 0)
									|| (note.atName != null && note.atName
											.length() > 0)
									|| (note.voicePath != null && note.voicePath
											.length() > 0) || note.len > 0)) {
						comments = new ArrayList<Comment>();
						// A draft whose text is exactly the empty string ends up with no comment
						// list at all.
						if (note.text != null && note.text.equals("")) {
							comments = null;
						} else {
							comments.add(getCommentForDrafts(note));
						}
					} else {
						comments = note.getComments();
					}
				} else {
					comments = note.getComments();
				}
				// An empty list is normalised to null, so later checks only need the null test.
				if ((comments != null) && (comments.isEmpty()))
					comments = null;
				emotions = note.emotions;
			}

			View feedComEmotion = comtHolder.feedComEmotion;
			feedComEmotion.setVisibility(View.GONE);
			View comDividerEmotion = comtHolder.comDividerEmotion;
			comDividerEmotion.setVisibility(View.GONE);

			Boolean isHasComment = false;
            View feedAppendView = comtHolder.feed_comments_append_view;
            feedAppendView.setVisibility(View.GONE); 
            View feedAppendDivider = comtHolder.feed_comments_append_divider;
            feedAppendDivider.setVisibility(View.GONE);
            
            Boolean needShowAppend = note.needShowAppendExtraContent();
            
			View feed_comments_1 = comtHolder.feed_comments_1_view;
			View feed_comments_2 = comtHolder.feed_comments_2_view;
			View feed_comments_ellp = comtHolder.feed_comments_ellp_view;
			View feed_comments_3 = comtHolder.feed_comments_3_view;
			View comment_divider_1 = comtHolder.comment_divider_1;
			View comment_divider_2 = comtHolder.comment_divider_2;
			View comment_divider_3 = comtHolder.comment_divider_3;
			View comment_divider_ellp = comtHolder.comment_divider_ellp;
			// Arguments go in slot order 1, 2, ellipsis, 3, then dividers 1, 2, 3, ellipsis,
			// matching the parameter order of setCommetsViews.
			comHdl.setCommetsViews(feed_comments_1, feed_comments_2,
					feed_comments_ellp, feed_comments_3, 
					comment_divider_1, comment_divider_2, comment_divider_3, comment_divider_ellp);
			// With nothing to show, the area is hidden and the comment avatars are cleared, so
			// recycled rows do not keep old pictures.
			if ((comments == null || comments.size() == 0)
					&& (emotions == null || emotions.size() == 0)
					&& !isCmtHasAttachInfo(note) && !needShowAppend) {
				comHdl.hideAllProfilePhotos();
				commentView.setVisibility(View.GONE);
				return;
			}

			commentView.setVisibility(View.VISIBLE);

			comHdl.setCommetList(comments);

			// photo notes with with/at/repost info show an attached comment first
			if (isCmtHasAttachInfo(note)) {
				Comment cmt = null;
				// Only non-repost notes get the attach-info comment; it has type 3 and is
				// attributed to the displayed publisher at the note's real creation time.
				if (note.repostId == null) {
					if (comments == null || comments.size() == 0 ) {
						cmt = new Comment();
						cmt.type = 3;
						cmt.createAt = note.getRealCreateAtTime();
						cmt.userId = note.getDisplayPublisherId();
					} else if (comments.size() >= 1 && comments.get(0).type != 3) {
						Comment comment0 = comments.get(0);
						// A non-type-3 first comment skips the extra entry only when its author is
						// the sender or operator and its time equals the note's real creation
						// time. For example, a first comment by another user, or by the sender at
						// a different time, still gets a type 3 comment added before it.
						if (comment0 == null || !(comment0.userId.equals(note.senderId) || comment0.userId.equals(note.operator)) || !comment0.createAt.equals(note.getRealCreateAtTime())) {
							cmt = new Comment();
							cmt.type = 3;
							cmt.createAt = note.getRealCreateAtTime();
							cmt.userId = note.getDisplayPublisherId();
						}
					}
				}
				// Assigning the new list to comHdl.commtList too keeps the handler on the same
				// list the extra comment goes into; setCommetList received null earlier.
				if (comments == null) {
					comments = comHdl.commtList = new ArrayList<Comment>();
				}
				if (cmt != null) {
					comments.add(0, cmt);
				}
			}
			if (comments != null && comments.size() > 0) {
				isHasComment = true;
				// One to three comments show exactly that many. Four or more show the first, the
				// second-to-last and the last, plus a "read all" row. For example, 7 comments show
				// indices 0, 5 and 6.
				switch (comments.size()) {
				case 1:
					comHdl.showOneComment();
					break;
				case 2:
					comHdl.showTwoComment();
					break;
				case 3:
					comHdl.showThreeComment();
					break;
				default:
					comHdl.showAllComment();
					break;
				}
			} else {
				comHdl.hideAllComment();
			}
			if (emotions != null && emotions.size() > 0) {
				feedComEmotion.setVisibility(View.VISIBLE);
				if (TIMELINE_TYPE != DEMOTIMELINE) {
					TimelineContentMaker maker = new TimelineContentMaker(note, res, null);
					maker.makeEmotionKeyWord();
			        List<KeyWordWrapper> keyWordWapperList = maker.getKeyWordList();
			    	boolean onekw;
			    	// onekw is true when the emotion keyword list has exactly one entry.
			    	onekw = keyWordWapperList.size() == 1 ? true : false;
			        feedComEmotion.setOnClickListener(new KeyWordListener(showAct, keyWordWapperList, false, note.identity, onekw));
				}
				// The divider above the emotion row shows only when comments or append content
				// also show.
				if (!isHasComment && !needShowAppend) {
                    comDividerEmotion.setVisibility(View.GONE);
                } else {
                    comDividerEmotion.setVisibility(View.VISIBLE);
                }				
				SeenItPopulator.populateSeenItRow(showAct, (ViewGroup) feedComEmotion, emotions, TIMELINE_TYPE, isSecretary);
			}

            // The append section serves meeting notes (attend or absent buttons) and survey notes
            // (deadline, option count, reply status and up to four options).
            if (needShowAppend) {
                feedAppendView.setVisibility(View.VISIBLE);
                if (comments != null && comments.size() > 0) {
                    feedAppendDivider.setVisibility(View.VISIBLE);
                }
                
                EmotionManager.dealContent(comtHolder.feed_comments_append_extra_content, note.getAppendExtraContent());
                if (note.isMeetingNote()) {
                    comtHolder.feed_comments_survey_content.setVisibility(View.GONE);
                    comtHolder.feed_comments_append_survey_view.setVisibility(View.GONE);
                    comtHolder.feed_comments_append_extra_content.setTextColor(showAct.getResources().getColor(R.color.survey_content_text));
                    // An invalid meeting hides the reply buttons, and tapping the section opens
                    // the comment keyword (type 2). A valid one shows the buttons and removes the
                    // section's own click.
                    if (note.isMeetingInvalid()) {
                        comtHolder.feed_comments_append_meeting_view.setVisibility(View.GONE);
                        List<KeyWordWrapper> keyWordList = new ArrayList<KeyWordWrapper>();
                        keyWordList.add(new KeyWordWrapper(res.getString(R.string.dialog_comment_tip), 2, note.id));
                        feedAppendView.setOnClickListener(new KeyWordListener(showAct, keyWordList,
                                false, note.identity, false));
                    } else {
                        comtHolder.feed_comments_append_meeting_view.setVisibility(View.VISIBLE);
                        feedAppendView.setOnClickListener(null);
                    }
                    // Reply listeners are set in both cases, keyed by the note id and its creation
                    // time in milliseconds.
                    comtHolder.feed_comments_append_meeting_absent_btn.setOnClickListener(new MeetingReplyClickListener(note.id, note.createAt.getTimeInMillis(), false));
                    comtHolder.feed_comments_append_meeting_attend_btn.setOnClickListener(new MeetingReplyClickListener(note.id, note.createAt.getTimeInMillis(), true));
                } else if (note.isSurveyNote()) {
                	comtHolder.feed_comments_survey_content.setVisibility(View.VISIBLE);
                	comtHolder.feed_comments_append_meeting_view.setVisibility(View.GONE);
                	comtHolder.feed_comments_deadline.setText(showAct.getString(R.string.survey_display_deadline));
                	comtHolder.feed_comments_deadline_content.setText(note.eventTimeSwitchDate());
                	comtHolder.feed_comments_question.setText(showAct.getString(R.string.survey_display_options));
                	if (note.questionList != null) {
                		comtHolder.feed_comments_question_content.setText(note.questionList.size() +"");
                	} else {
                		comtHolder.feed_comments_question_content.setText("");
                	}
                	comtHolder.feed_comments_replied.setText(showAct.getString(R.string.survey_display_replied));
                	if (note.getIsReplied()) {
                		comtHolder.feed_comments_replied_content.setText(showAct.getString(R.string.survey_display_has_replied));
                	} else {
                		comtHolder.feed_comments_replied_content.setText(showAct.getString(R.string.survey_display_not_replied));
                	}
                	// Invalid surveys show red text and open the comment keyword (type 2). Valid
                	// ones show the arrow and use keyword type 6.
                	if (note.isSurveyInvalid()) {
                		comtHolder.feed_comments_append_arrow.setVisibility(View.GONE);
                		comtHolder.feed_comments_append_extra_content.setTextColor(showAct.getResources().getColor(R.color.red));
						List<KeyWordWrapper> keyWordList = new ArrayList<KeyWordWrapper>();
						keyWordList.add(new KeyWordWrapper(res.getString(R.string.dialog_comment_tip), 2, note.id));
						feedAppendView.setOnClickListener(new KeyWordListener(showAct, keyWordList, false, note.identity, false));
                	} else {
                		comtHolder.feed_comments_append_arrow.setVisibility(View.VISIBLE);
                		comtHolder.feed_comments_append_extra_content.setTextColor(showAct.getResources().getColor(R.color.survey_content_text));
                		List<KeyWordWrapper> keyWordList = new ArrayList<KeyWordWrapper>();
						keyWordList.add(new KeyWordWrapper(res.getString(R.string.dialog_comment_tip), 6, note.id));
						feedAppendView.setOnClickListener(new KeyWordListener(showAct, keyWordList, false, note.identity, false));
                	}
                	int optionsCount = 0;
                    if (note.optionList != null && note.optionList.size() > 0) {//前台必须初始化问卷列表，针对旧数据为空的处理
                    	optionsCount = note.optionList.size();
                    }
                    // The reply area shows only for valid surveys with at least two options.
                    // selectedIndex from MiscUtils is 1-based, and 0 means nothing is chosen,
                    // which disables submit. For example, 3 options with choice 2 give a checked
                    // option 2, a visible option 3, a hidden option 4 and an enabled submit.
                    if (note.isSurveyInvalid() || optionsCount < 2) {//强制隐藏回复区
                    	comtHolder.feed_comments_append_survey_view.setVisibility(View.GONE);
                    } else {
                    	comtHolder.feed_comments_append_survey_view.setVisibility(View.VISIBLE);
                    	int selectedIndex = MiscUtils.getSurveySelected(note.id);
						if (selectedIndex == 0) {
							comtHolder.feed_comments_append_survey_submit_btn.setTextColor(Color.GRAY);
							comtHolder.feed_comments_append_survey_submit_btn.setEnabled(false);
						} else {
							comtHolder.feed_comments_append_survey_submit_btn.setTextColor(Color.BLACK);
							comtHolder.feed_comments_append_survey_submit_btn.setEnabled(true);
						}
						if (selectedIndex == 1) {
							comtHolder.feed_comments_append_survey_option1_check.setBackgroundResource(R.drawable.green_checker_checked);
						} else {
							comtHolder.feed_comments_append_survey_option1_check.setBackgroundResource(R.drawable.green_checker_unchecked);
						}
						EmotionManager.dealContent(comtHolder.feed_comments_append_survey_option1_txt, note.optionList.get(0));
						if (selectedIndex == 2) {
							comtHolder.feed_comments_append_survey_option2_check.setBackgroundResource(R.drawable.green_checker_checked);
						} else {
							comtHolder.feed_comments_append_survey_option2_check.setBackgroundResource(R.drawable.green_checker_unchecked);
						}
						EmotionManager.dealContent(comtHolder.feed_comments_append_survey_option2_txt, note.optionList.get(1));
						if (optionsCount > 2) {
							comtHolder.feed_comments_append_survey_option3_view.setVisibility(View.VISIBLE);
							if (selectedIndex == 3) {
								comtHolder.feed_comments_append_survey_option3_check.setBackgroundResource(R.drawable.green_checker_checked);
							} else {
								comtHolder.feed_comments_append_survey_option3_check.setBackgroundResource(R.drawable.green_checker_unchecked);
							}
							EmotionManager.dealContent(comtHolder.feed_comments_append_survey_option3_txt, note.optionList.get(2));
						} else {
							comtHolder.feed_comments_append_survey_option3_view.setVisibility(View.GONE);
						}
						if (optionsCount > 3) {
							comtHolder.feed_comments_append_survey_option4_view.setVisibility(View.VISIBLE);
							if (selectedIndex == 4) {
								comtHolder.feed_comments_append_survey_option4_check.setBackgroundResource(R.drawable.green_checker_checked);
							} else {
								comtHolder.feed_comments_append_survey_option4_check.setBackgroundResource(R.drawable.green_checker_unchecked);
							}
							EmotionManager.dealContent(comtHolder.feed_comments_append_survey_option4_txt, note.optionList.get(3));
						} else {
							comtHolder.feed_comments_append_survey_option4_view.setVisibility(View.GONE);
						}
						
                    	// All four check listeners are set even when rows 3 or 4 are hidden; each
                    	// stores its 1-based index.
                    	comtHolder.feed_comments_append_survey_option1_check.setOnClickListener(new SurveyCheckClickListener(note.id, 1));
                    	comtHolder.feed_comments_append_survey_option2_check.setOnClickListener(new SurveyCheckClickListener(note.id, 2));
                    	comtHolder.feed_comments_append_survey_option3_check.setOnClickListener(new SurveyCheckClickListener(note.id, 3));
                    	comtHolder.feed_comments_append_survey_option4_check.setOnClickListener(new SurveyCheckClickListener(note.id, 4));
                    	comtHolder.feed_comments_append_survey_submit_btn.setOnClickListener(new SurveyReplyClickListener(note.id, note.createAt.getTimeInMillis()));
                    }
                    
                } 
            }
		}

		/**
		 * Returns a grid height, reusing the width parameter for the result. One image scales by
		 * its aspect ratio, capped at MAX_PHOTO_SHOW_HEIGHT. Two or three images give one row of
		 * square cells, and five or six give two rows. Other counts return the width unchanged.
		 * For a width of 600, an 800x600 image gives 450, two images give 297, three give 196, and
		 * six give 398. Four images give 600, which matches two 297 rows plus 6 spacing.
		 */
		private int getPhotoContainerHeight(List<Image> images,
				int photoContainerWidth) {
				int photoMargin = 6;
         
        		switch (images.size()){
        			case 1:
        			Image im0 = images.get(0);
        			photoContainerWidth = (int) (1.0F * photoContainerWidth * im0.picHeight / im0.picWidth);	
        			if (photoContainerWidth > ImageUtil.MAX_PHOTO_SHOW_HEIGHT){
        				photoContainerWidth = ImageUtil.MAX_PHOTO_SHOW_HEIGHT;
        			}
        			break;
        			case 2:
					  photoContainerWidth = (photoContainerWidth - photoMargin) / 2;
					  break;
        			case 3:
					  photoContainerWidth = (photoContainerWidth - 12) / 3;
					  break;
        			case 5:
        			case 6:
					  photoContainerWidth = (photoContainerWidth - 12) / 3 * 2 + photoMargin;
					  break;
        			default:
				}
			return photoContainerWidth ;
		}
		
		/**
		 * Column counts: 1 image gives 1 column, 2 or 4 give 2, and any other count, zero
		 * included, gives 3. These match the heights from getPhotoContainerHeight.
		 */
		private int getProperNumColumns(List<Image> images) {
			switch (images.size()) {
			case 1:
				return 1;
			case 2:
			case 4:
				return 2;
			default:
				return 3;
			}
		}
		
		/**
		 * Lets an existing TimelinePhotoAdapter release its photos; a grid with no adapter is left
		 * alone.
		 */
		private void cleanPhotoGridView(GridView gv) {
			TimelinePhotoAdapter adapter = (TimelinePhotoAdapter) gv.getAdapter();
			if (adapter != null) {
				adapter.cleanPhotoes();
			}
		}

		/**
		 * For photo notes (ref types 2 and 10) it hides the inline emotion button and uses an
		 * overlay emotion view pinned to the top right of the photo container. It then sizes the
		 * grid and sets columns, spacing, adapter and tap handling. Other notes hide the photo
		 * container and bring the inline emotion button back.
		 */
		private void doPhoto() {
			RelativeLayout photoContainer = noteHolder.photoView;
			PhotoHolder photoHolder = noteHolder.photoHolder;
			if (note.getRefType() == 2
					|| note.getRefType() == 10) {
				GridView gv = photoHolder.photoGv;
				RelativeLayout inflatEmoView = null;
				EmotionHolder existEmoHolder = photoHolder.photoEmotion;
				
				emotionView.setVisibility(View.GONE);
				
				// The overlay is inflated once per PhotoHolder and reused by recycled rows.
				// emotionHolder is redirected to it so doEmotions binds the overlay rather than
				// the hidden inline button.
				if(existEmoHolder != null){
					inflatEmoView = (RelativeLayout) photoHolder.photoEmotion.emotionView;
					emotionView = inflatEmoView;
				}else {			
					LayoutInflater mInflater = LayoutInflater
							.from(showAct);
					
					inflatEmoView = (RelativeLayout) mInflater.inflate(
							R.layout.comment_button_thought,
							photoContainer, false);
					photoHolder.photoEmotion = new EmotionHolder(inflatEmoView);
				}
				emotionHolder = photoHolder.photoEmotion;
				List<Image> images = note.images;
				if (TIMELINE_TYPE == USERTIMELINE) {
					int timelinePhotoWidth = ImageUtil.USER_TIMELINE_PHOTO_WIDTH;
				} else {
					int timelinePhotoWidth = ImageUtil.HOME_TIMELINE_PHOTO_WIDTH;
				}				
				if (images != null) {
					// Uses the cached container width. Notes with a null image list leave the
					// grid's previous layout params in place.
					int photoContainerHeight = getPhotoContainerHeight(images, photoContainerWidth);
					
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							photoContainerWidth, photoContainerHeight);
					gv.setLayoutParams(lp);
				}
				
				RelativeLayout.LayoutParams emolp = (RelativeLayout.LayoutParams) emotionView.getLayoutParams();
				// The new params copy the size of the current emotion view and pin it to the
				// parent's top right.
				RelativeLayout.LayoutParams newEmolp = new RelativeLayout.LayoutParams(emolp.width, emolp.height);
				RelativeLayout.LayoutParams videolp = new RelativeLayout.LayoutParams(50,50);
                newEmolp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
                newEmolp.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
                videolp.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                // Only a newly inflated overlay is added to the container, so reused holders never
                // add it twice.
                if(existEmoHolder == null){
                inflatEmoView.setLayoutParams(newEmolp);
				photoContainer.addView(inflatEmoView);
                emotionView = inflatEmoView;
                }
				photoContainer.setVisibility(View.VISIBLE);
				int photoMargin = 6;
				if (images != null)
				    gv.setNumColumns(getProperNumColumns(images));

				// Vertical spacing applies only with more than three images (more than one row);
				// horizontal spacing only with more than one image.
				if (images != null && images.size() > 3) {
					gv.setVerticalSpacing(photoMargin);
				} else {
					gv.setVerticalSpacing(0);
				}
				if (images != null && images.size() > 1){
					gv.setHorizontalSpacing(photoMargin);
				}else {
					gv.setHorizontalSpacing(0);
				}	
				if (images != null){
					// The adapter is told whether the note is ref type 10, a draft, or
					// HLS-capable. Delete rights are granted only when MiscUtils allows it for
					// this note.
					TimelinePhotoAdapter adapter = new TimelinePhotoAdapter(note.images, showAct, photoContainerWidth,
							note.getRefType() == 10, note.isDraft(), note.hlsSupported);
					if (MiscUtils.canDeleteNotePicture(note)) {
						adapter.setOpNoteId(note.id);
					}
	                gv.setAdapter(adapter);
	                // The touch listener turns short taps on the grid into opening the note
	                // details, while the grid keeps its own touch handling.
	                gv.setOnTouchListener(new GvOnTouchListener(note));
				} else {
					gv.setAdapter(null);
				}
			} else {
				photoContainer.setVisibility(View.GONE);
				photoHolder.photoGv.setAdapter(null);
				cleanPhotoGridView(photoHolder.photoGv);
				emotionView.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Opens NoteDetailsActivity for the note with request code 14, no scroll-down, and the
		 * host's current title and title picture.
		 */
		private void entryNoteDetail(Note note) {
			Intent intent = new Intent(showAct, NoteDetailsActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.noteid", note.id);
			intent.putExtra("com.torlaren.minhang.jia.flag", false);
	        intent.putExtra("com.torlaren.minhang.jia.scroll_down", false);
	        showAct.startActivityForResultWithTitle(intent, 14, 
					showAct.curTitle, showAct.curTitlePicId);
		}
		
		/**
		 * Tells taps from drags. The down position is stored; on up, a move of less than 10 pixels
		 * on both axes opens the details. For example, down at (100,200) and up at (105,208)
		 * counts as a tap, while up at (100,215) does not. Every event is still passed to the
		 * view's own onTouchEvent.
		 */
		private class GvOnTouchListener implements OnTouchListener{

			private int x = -1;
			private int y = -1;
			private Note note;
			
			public GvOnTouchListener(Note note) {
				this.note = note;
			}

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getX();
					y = (int) event.getY();
					break;
					
				case MotionEvent.ACTION_UP:
					int upX = (int) event.getX();
					int upY = (int) event.getY();
					if (x != -1 && y != -1 && (Math.abs(x - upX) < 10) && (Math.abs(y - upY) < 10)) {
						entryNoteDetail(note);
					}
					break;
					
				default:
					break;
				}
				return view.onTouchEvent(event);
			}
			
		}

		/**
		 * Works out the photo container width once. For the user timeline it is the display width
		 * minus the note view's left margin and the photo view's side margins; otherwise minus the
		 * photo view's margins and the author column width. The global ImageUtil limits are also
		 * written: max photo height is four fifths of the display height, and the per-type photo
		 * width is the container width minus 12. For example, a 1080 display with margins 30 and
		 * 30 and a 150 column gives 870 and a photo width of 858.
		 */
		private void calcImageSize() {
			int displayWidth = ViewUtils.getDisplayWidth(showAct);
			RelativeLayout rl = noteHolder.authLayout;
			int autherPhotoWidth;
			if (TIMELINE_TYPE == USERTIMELINE) {
				autherPhotoWidth = 0;
			} else {
				autherPhotoWidth = rl.getLayoutParams().width;
			}
			RelativeLayout lly = noteHolder.photoView;
			RelativeLayout.MarginLayoutParams lp = (RelativeLayout.MarginLayoutParams) lly.getLayoutParams();
			RelativeLayout.MarginLayoutParams permalinkMargin = (RelativeLayout.MarginLayoutParams) noteHolder.note.getLayoutParams();
			int photoWrapperWidth = (int) (6+6);
			int marginAll;
			if (TIMELINE_TYPE == USERTIMELINE) {
				marginAll = permalinkMargin.leftMargin + lp.rightMargin + lp.leftMargin;
			} else {
				marginAll = lp.rightMargin + autherPhotoWidth +  lp.leftMargin;
			}
			photoContainerWidth = displayWidth - marginAll;
			photoContainerMinHeight = 53;
			ImageUtil.MAX_PHOTO_SHOW_HEIGHT = ViewUtils.getDisplayHeight(showAct) * 4 / 5;
			if (TIMELINE_TYPE == USERTIMELINE) {
				ImageUtil.USER_TIMELINE_PHOTO_WIDTH = photoContainerWidth - photoWrapperWidth;
			} else {
				ImageUtil.HOME_TIMELINE_PHOTO_WIDTH = photoContainerWidth - photoWrapperWidth;
			}
			isCalcPhotoWidth = true;
		}
		
		/**
		 * Converts the 6dp shared-text offset to pixels for this display.
		 */
		public void calcSharedTextYOff(){
			int yOri = ViewUtils.dipToPx(showAct, 6);
			sharedTextVCenterYoff = yOri;
		}

		/**
		 * Binds the current row. Sizes are measured on the first call only. The author photo is
		 * skipped on the user timeline. The dot comes before the text because of isDistance, and
		 * photos come before emotions because doPhoto may redirect the emotion view.
		 */
		public void doContentAdaption() {
			LogUtils.d("UPGRADE","note type " + note.getRefType() + " note entry " + note.entry);
			if (!isCalcPhotoWidth) {
				calcImageSize();
				calcSharedTextYOff();
			}
			doTopFlag();
			// hide this profile photo in user timeline.
			if (TIMELINE_TYPE != USERTIMELINE) {
				doUserPhoto();
			}
			doTimelineTrackDot(note.entry, note.getRefType());
			doThought(note.getRefType());
			
			doComment();
			doPhoto();
			doEmotions();
		}

		/**
		 * Owns the three comment slots, the ellipsis row and the four dividers for the row being
		 * bound. commtList must be set by doComment before any show method reads it.
		 */
		private class CommentHandler {
			List<Comment> commtList;
			View feed_comments_1;
			View feed_comments_2;
			View feed_comments_3;
			View feed_comments_ellp;
			
			View comment_divider_1;
			View comment_divider_2;
			View comment_divider_3;
			View comment_divider_ellp;

			public void setCommetList(List<Comment> commtList) {
				this.commtList = commtList;
			}

			/**
			 * Fills one comment slot: the spanned text, repost framing, the voice bar, click
			 * listeners, the time and location line, and the avatar. Slot index 0 of a photo note
			 * uses the mixed-note format, which can include the attach-info comment. The name
			 * spans cover the first userName.length() characters, so the built text is expected to
			 * start with the commenter's name.
			 */
			private void fillCommentContent(View comView, FeedComentHolder feedHolder,
					Comment commt, int index) {

				TextView commentBody = feedHolder.commentMain;
				TextView commentSub = feedHolder.commentSub;
                TimelineContentMaker maker = new TimelineContentMaker(note,res, commt);
                List<KeyWordWrapper> keyWordList;
				try {
					SpannableString sps;
	        		if ((note.getRefType() == 2 || note.getRefType() == 10)
	        				&& index == 0) {
	        			sps = maker.makeCommentForMixedNote(commentBody.getTextSize());
	        		} else {
	        			sps = maker.makeCommentOrdinary(commentBody.getTextSize());
	        		}
	        		// An empty result hides the body; the repost, voice and footer parts are still
	        		// filled below.
	        		if (sps == null || sps.length() == 0) {
	        			commentBody.setVisibility(View.GONE);
	        		} else {
	        			// Repost comments put the clickable name on repostText. The body shows
	        			// commt.text only for type 0 comments that have text.
	        			if (commt.repostText != null) {
			                SpannableStringBuilder style = new SpannableStringBuilder(sps); 
			                feedHolder.repostText.setMovementMethod(LinkMovementMethod.getInstance());  
			                String userName = UserDao.getUserNameById(commt.userId);
			                style.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),0,userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			                style.setSpan(new MyUserNameClickableSpan(commt.userId),0,userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			                feedHolder.repostText.setText(style);
			                // we don't show comment if there is no content.
			                if (commt.type != 0 || commt.text == null || commt.text.length() <= 0 ) {
                                commentBody.setVisibility(View.GONE);
                            } else {
                                commentBody.setVisibility(View.VISIBLE);
                                EmotionManager.dealContent(commentBody, commt.text);
                            }
			            } else {
			            	// Voice comments (type 1) show the text without name spans; their name
			            	// is shown in the voice bar instead.
			            	if(commt.type != 1){
								SpannableStringBuilder style = new SpannableStringBuilder(sps);
								commentBody.setMovementMethod(LinkMovementMethod
										.getInstance());
								String userName = UserDao
										.getUserNameById(commt.userId);
								style.setSpan(
										new StyleSpan(
												android.graphics.Typeface.NORMAL),
										0, userName.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								style.setSpan(new MyUserNameClickableSpan(
										commt.userId), 0, userName.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								commentBody.setText(style);
			            	}
							else{
								commentBody.setText(sps);
							}
			                feedHolder.repostText.setVisibility(View.GONE);
			                commentBody.setVisibility(View.VISIBLE);
			            }
	        		}
				}catch(IndexOutOfBoundsException e){
					try{
						String content = new TimelineContentMaker(note,res, commt).makeCommentForMixedNoteForContent();
						if(commt.repostText != null){
							feedHolder.repostText.setText(content);
							if(commt.type != 0 || commt.text == null || commt.text.length() <= 0){
								commentBody.setVisibility(View.GONE);
							}
							else{
								commentBody.setVisibility(View.VISIBLE);
								commentBody.setText(commt.text);
							}
							
						}
						else{
							feedHolder.repostText.setVisibility(View.GONE);
							commentBody.setVisibility(View.VISIBLE);
							commentBody.setText(content);
						}
					}
					catch(IndexOutOfBoundsException e2){
						
					}
				}
				// Repost comments get the framed background with pixel padding; others clear it,
				// because slots are recycled.
				if(commt.repostText != null){
					feedHolder.commnetContentContainer.setBackgroundResource(R.drawable.repost_content_background);
					feedHolder.commnetContentContainer.setPadding(10, 18,
							10, 7);
					
					feedHolder.repostText.setVisibility(View.VISIBLE);
				}
				else{
					feedHolder.commnetContentContainer.setBackgroundResource(0);
					feedHolder.commnetContentContainer.setPadding(0,0,0,0);
					feedHolder.repostText.setVisibility(View.GONE);
				}
				
				// Type 2 comments, like those built by getCommentForRepost, hide the whole content
				// container.
				if(commt.type == 2){
					feedHolder.commnetContentContainer.setVisibility(View.GONE);
				}
				else{
					feedHolder.commnetContentContainer.setVisibility(View.VISIBLE);
				}

				// Voice comments show a name line built as name, then the reply marker and reply
				// name when replying, then a colon, with both names clickable. For example, "Ann"
				// replying to "Bo" gets the span for "Bo" starting at 3 plus the marker's length.
				if(commt.type == 1){
					feedHolder.voiceItem.setVisibility(View.VISIBLE);
					if(commt.repostText == null){
					String userName = UserDao.getUserNameById(commt.userId);
					StringBuilder strBuilder = new StringBuilder();
					strBuilder.append(userName);
					if(commt.replyUserId != null && commt.replyUserId.length() > 0){
						strBuilder.append(res.getString(R.string.comment_reply));
						strBuilder.append(UserDao.getUserNameById(commt.replyUserId));
					}
					strBuilder.append(":");
					SpannableString spannableString = EmotionManager.buildExpression(strBuilder.toString(), feedHolder.voiceUserName.getTextSize());
					SpannableStringBuilder style = new SpannableStringBuilder(spannableString); 
	                feedHolder.voiceUserName.setMovementMethod(LinkMovementMethod.getInstance());  
	                style.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),0,userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	                style.setSpan(new MyUserNameClickableSpan(commt.userId),0,userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
	                if(commt.replyUserId != null && commt.replyUserId.length() > 0){
	                	int start = userName.length() + res.getString(R.string.comment_reply).length();
	                	String reply = UserDao.getUserNameById(commt.replyUserId);
	                	style.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),start,start + reply.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		                style.setSpan(new MyUserNameClickableSpan(commt.replyUserId),start,start + reply.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
	                }
	                feedHolder.voiceUserName.setText(style);
					if(strBuilder.toString() != null && strBuilder.toString().length() != 0){
						feedHolder.voiceUserName.setVisibility(View.VISIBLE);
					}else{
						feedHolder.voiceUserName.setVisibility(View.GONE);
					}
					}
					else{
						feedHolder.voiceUserName.setVisibility(View.GONE);
					}
					// Voice comments are keyed by their createAt milliseconds. Unless that key is
					// the one playing, the play icon is reset and the length shown.
					String cmtTimeStamp = String.valueOf(commt.createAt.getTimeInMillis());
					if(!cmtTimeStamp.equals(notePlayingId)){
					feedHolder.voiceBg.setImageResource(R.drawable.voice_play_bt);
					feedHolder.voiceSeconds.setText(commt.len + " ''");
					}
					feedHolder.voiceClickable.setOnClickListener(new VoiceOnClickListener(commt.text, String.valueOf(commt.createAt.getTimeInMillis()), feedHolder.voiceSeconds, feedHolder.voiceBg,commt.len));
				}
				else{
					feedHolder.voiceItem.setVisibility(View.GONE);
				}

				// The scroll-down flag is false only for slots 0 and 1 when there are four or more
				// comments. Since showAllComment passes indices 0, size-2 and size-1, with 5
				// comments only slot 0 (index 0) gets false, while indices 3 and 4 keep true.
				boolean isScroolDown = true;
				if (commtList.size() >= 4 && index <= 1) {
					isScroolDown = false;
				}
				keyWordList = maker.getKeyWordList();
	        	KeyWordListener kwl = new KeyWordListener(
	        			showAct,
						keyWordList,
						isScroolDown, note.identity, false);
				if (TIMELINE_TYPE != DEMOTIMELINE) {
					comView.setOnClickListener(kwl);
					commentBody.setOnClickListener(kwl);
				}
				// URL spans are replaced on every timeline type, including demo, even though the
				// click listeners above are not.
				URLSpanUtil.replaceToClickSpan(showAct, commentBody, kwl);
				commentBody.setMovementMethod(LinkMovementMethod.getInstance());
				if(commt.type == 1 && feedHolder.voiceUserName != null && feedHolder.voiceUserName.getVisibility() == View.VISIBLE){
					URLSpanUtil.replaceToClickSpan(showAct, feedHolder.voiceUserName, kwl);
					feedHolder.voiceUserName.setMovementMethod(LinkMovementMethod.getInstance());
				}
				if(commt.repostText != null){
					URLSpanUtil.replaceToClickSpan(showAct, feedHolder.repostText, kwl);
					feedHolder.repostText.setMovementMethod(LinkMovementMethod.getInstance());
				}
				// The sub line is the comment's time followed by the formatted "from location"
				// text when a location is present.
				String subStr = DateUtil.timeString(commt.createAt);
				try{
					if (commt.location != null && commt.location.length() > 0) {
						String location = String.format(
								res.getString(R.string.from_location),
								commt.location);
						subStr += location;
					}
					commentSub.setText(subStr);
				}catch(IndexOutOfBoundsException e){
					try {
						commentSub.setText(subStr);
					} catch (IndexOutOfBoundsException e1) {
						commentSub.setText("");
					}
				}
				ImageView commtAutherPhoto = feedHolder.comentProPhoto;
				String iconUrl = UserDao.getUserIconUrlById(commt.userId);
				int userGender =  UserDao.getUserGenderById(commt.userId);
				ImageLoader.loadUserIcon(commtAutherPhoto, showAct, iconUrl, userGender);
				if (TIMELINE_TYPE != DEMOTIMELINE) {
					// Tapping a comment avatar opens that user's timeline, or a chat for the
					// secretary id; a long press goes to IconLongClickListener with the icon url.
					commtAutherPhoto.setOnClickListener(new UserTimelineListener(
							showAct, commt.userId, isSecretary));
					commtAutherPhoto.setOnLongClickListener(new IconLongClickListener(iconUrl, showAct));
				}
			}

			/**
			 * The "read all" row shows note.commentCount, not the number of comments loaded, and
			 * opens the comment keyword (type 2) when tapped.
			 */
			private void fillEllipContent(View comEllip, TextView ellipText) {

				if (TIMELINE_TYPE != DEMOTIMELINE) {
					List<KeyWordWrapper> keyWordList = new ArrayList<KeyWordWrapper>();
			    	KeyWordWrapper k = new KeyWordWrapper(res.getString(R.string.dialog_comment_tip), 2, note.id);
			    	keyWordList.add(k);
			    	comEllip.setOnClickListener(new KeyWordListener(showAct, keyWordList, false, note.identity, false));
				}
				ellipText.setText(String.format(
						res.getString(R.string.comment_read_all_format),
						note.commentCount));
			}

			/**
			 * Parameter order is slot 1, slot 2, ellipsis, slot 3, then dividers 1, 2, 3 and
			 * ellipsis.
			 */
			public void setCommetsViews(View v3, View v4, View v5, View v6, View v7, View v8,
					View v9, View v10) {

				feed_comments_1 = v3;
				feed_comments_2 = v4;
				feed_comments_ellp = v5;
				feed_comments_3 = v6;
				comment_divider_1 = v7;
				comment_divider_2 = v8;
				comment_divider_3 = v9;
				comment_divider_ellp = v10;
			}

			/**
			 * Clears the avatar bitmaps of all three slots.
			 */
			public void hideAllProfilePhotos() {
				removeUselessCommentUserPhoto(comtHolder.feed_comments_1);
				removeUselessCommentUserPhoto(comtHolder.feed_comments_2);
				removeUselessCommentUserPhoto(comtHolder.feed_comments_3);
			}

			/**
			 * Slots 2 and 3 are hidden and their avatars cleared, so recycled pictures do not
			 * linger.
			 */
			private void showOneComment() {
				feed_comments_1.setVisibility(View.VISIBLE);
				feed_comments_2.setVisibility(View.GONE);
				feed_comments_3.setVisibility(View.GONE);
				feed_comments_ellp.setVisibility(View.GONE);
				
				comment_divider_1.setVisibility(View.GONE);
				comment_divider_2.setVisibility(View.GONE);
				comment_divider_3.setVisibility(View.GONE);
				comment_divider_ellp.setVisibility(View.GONE);

				removeUselessCommentUserPhoto(comtHolder.feed_comments_2);
				removeUselessCommentUserPhoto(comtHolder.feed_comments_3);

				fillCommentContent(feed_comments_1, comtHolder.feed_comments_1, commtList.get(0), 0);
			}

			private void showTwoComment() {
				feed_comments_1.setVisibility(View.VISIBLE);
				feed_comments_2.setVisibility(View.VISIBLE);
				feed_comments_3.setVisibility(View.GONE);
				feed_comments_ellp.setVisibility(View.GONE);
				
				comment_divider_1.setVisibility(View.VISIBLE);
				comment_divider_2.setVisibility(View.GONE);
				comment_divider_3.setVisibility(View.GONE);
				comment_divider_ellp.setVisibility(View.GONE);
				
				removeUselessCommentUserPhoto(comtHolder.feed_comments_3);
				fillCommentContent(feed_comments_1, comtHolder.feed_comments_1, commtList.get(0), 0);
				fillCommentContent(feed_comments_2, comtHolder.feed_comments_2, commtList.get(1), 1);
			}
			
			private void showThreeComment() {
				feed_comments_1.setVisibility(View.VISIBLE);
				feed_comments_2.setVisibility(View.VISIBLE);
				feed_comments_3.setVisibility(View.VISIBLE);
				feed_comments_ellp.setVisibility(View.GONE);
				
				comment_divider_1.setVisibility(View.VISIBLE);
				comment_divider_2.setVisibility(View.VISIBLE);
				comment_divider_3.setVisibility(View.GONE);
				comment_divider_ellp.setVisibility(View.GONE);
				
				fillCommentContent(feed_comments_1, comtHolder.feed_comments_1, commtList.get(0), 0);
				fillCommentContent(feed_comments_2, comtHolder.feed_comments_2, commtList.get(1), 1);
				fillCommentContent(feed_comments_3, comtHolder.feed_comments_3, commtList.get(2), 2);
			}

			/**
			 * Divider 3 stays hidden because the ellipsis row has its own divider. The second and
			 * third slots take the last two comments, not indices 1 and 2.
			 */
			private void showAllComment() {
				feed_comments_1.setVisibility(View.VISIBLE);
				feed_comments_2.setVisibility(View.VISIBLE);
				feed_comments_3.setVisibility(View.VISIBLE);
				feed_comments_ellp.setVisibility(View.VISIBLE);
				
				comment_divider_1.setVisibility(View.VISIBLE);
				comment_divider_2.setVisibility(View.VISIBLE);
				comment_divider_3.setVisibility(View.GONE);
				comment_divider_ellp.setVisibility(View.VISIBLE);

				int cmtSize = commtList.size();
				fillCommentContent(feed_comments_1, comtHolder.feed_comments_1, commtList.get(0), 0);
				fillCommentContent(feed_comments_2, comtHolder.feed_comments_2, commtList.get(cmtSize - 2), cmtSize - 2);
				fillCommentContent(feed_comments_3, comtHolder.feed_comments_3, commtList.get(cmtSize - 1), cmtSize - 1);
				fillEllipContent(feed_comments_ellp, comtHolder.feed_comments_ellp);
			}

			private void hideAllComment() {
				feed_comments_1.setVisibility(View.GONE);
				feed_comments_2.setVisibility(View.GONE);
				feed_comments_3.setVisibility(View.GONE);
				feed_comments_ellp.setVisibility(View.GONE);
				
				comment_divider_1.setVisibility(View.GONE);
				comment_divider_2.setVisibility(View.GONE);
				comment_divider_3.setVisibility(View.GONE);
				comment_divider_ellp.setVisibility(View.GONE);
				
				removeUselessCommentUserPhoto(comtHolder.feed_comments_1);
				removeUselessCommentUserPhoto(comtHolder.feed_comments_2);
				removeUselessCommentUserPhoto(comtHolder.feed_comments_3);
			}
			
			private void removeUselessCommentUserPhoto(FeedComentHolder feedCommentHolder) {
				feedCommentHolder.comentProPhoto.setImageBitmap(null);
			}

		}
		
		/**
		 * Opens the emotion picker for a row. It reads the note again by position and scrolls the
		 * list so about 190dp is free below the row. For non-photo notes it presses a picker
		 * button showing the user's current emotion. It then passes a trimmed copy of the note to
		 * toggleEmotionPicker.
		 */
		private class DeluxeEmotionListner implements OnClickListener {
			int position = -1;
			
			public DeluxeEmotionListner(View view, int postion, String noteId, Activity act) {
				this.position = postion;				
			}
			
			@Override
			public void onClick(View view) {
				Note note = getItem(position);
				if (note != null) {
					ListView listView = null;
					int offset = 0;
					// Finds the ListView by timeline type first, then by activity class; if none
					// matches, nothing happens.
					if (TIMELINE_TYPE == USERTIMELINE) {
						listView = (((UserTimelineActivity)showAct).lv);
					} else if (TIMELINE_TYPE == SEARCHTIMELINE) {
						listView = (((SearchActivity)showAct).lv);
					} else if (showAct instanceof HomeTimelineActivity) {
						listView = (((HomeTimelineActivity)showAct).lv);
					} else if (showAct instanceof UserTimelineActivity) {
						listView = (((UserTimelineActivity)showAct).lv);
					}
					if (listView != null) {
						int height = listView.getHeight();
						// Takes the child at position minus first visible plus one. offset is
						// 190dp minus the space left below that child's top. For example, a 1000
						// pixel list, top 900 and 190dp of 570 pixels give 470, scrolled over 940
						// ms. Zero or negative offsets do not scroll.
						int index = position - listView.getFirstVisiblePosition() + 1;
						View childView = listView.getChildAt(index);
						if (childView != null) {
							int top = childView.getTop();
							offset = ViewUtils.dipToPx(showAct, 190) - (height - top);
							if (offset > 0) {
								listView.smoothScrollBy(offset, offset * 2);
							} else {
								offset = 0;
							}
						}
						if (note != null && (note.getRefType() != 2 && note.getRefType() != 10)) {
							// Entries 4, 6, 7 and 8 use the note-style button (type 0); others use
							// the timeline moment style.
							int type = 1;
							if (note.entry == 4
								|| note.entry == 7
								|| note.entry == 6
								|| note.entry == 8) {
								type = 0;
							}
							fepb = new FeedEmotionPickerButton(view, type);
							if (account != null && note.emotions != null && note.emotions.size() > 0) {
								for (Emotion emt :note.emotions) {
									if (account.userid.equals(emt.userId)) {
										// select the current user's emotion
										fepb.setCurrentEmotionType(emt.emotion);
										break;
									}
								}
							}
							fepb.press();
						}
						
                    	// copy the note so the original data is not affected
                    	Note tempNote = new Note();
                    	// The lists are new, but the Visit and Emotion objects inside them are the
                    	// same objects as in the original note; clsUserIds is copied into a new
                    	// list.
                    	List<Visit> visitTmp = new ArrayList<Visit>();
						List<Emotion> emotionTmp = new ArrayList<Emotion>();
						HashMap<String, String> visitUserIconMap = new HashMap<String, String>();
                    	if (note.visitors != null) {
    	                	for (Visit visit : note.visitors) {
    	                		visitTmp.add(visit);
    	                		// When no icon url is stored, the full user record's icon is
    	                		// tried; the map may still hold null.
    	                		String userIcon = UserDao.getUserIconUrlById(visit.visitorId);
    	                		if (userIcon == null) {
    	                			User user = UserDao.getUserByID(visit.visitorId);
    	                			if (user != null) {
    	                				userIcon = user.icon;
    	                			}
    	                		}
    	                		visitUserIconMap.put(visit.visitorId, userIcon);
    	                	}
                    	}
                    	if (note.emotions != null && note.emotions.size() > 0) {
    	                	for (Emotion emo : note.emotions) {
    	                		emotionTmp.add(emo);
    	                	}
                    	}
                    	tempNote.visitors = visitTmp;
                    	tempNote.emotions = emotionTmp;
                    	tempNote.isSecret = note.isSecret;
                    	tempNote.senderId = note.senderId;
                    	tempNote.itemType = note.itemType;
                    	tempNote.id = note.id;
                    	tempNote.visitCount = note.visitCount;
                    	tempNote.isCommentEnabled = note.isCommentEnabled;
                    	tempNote.senderWho = note.senderWho;
                    	if(note.clsUserIds != null) {
                    		tempNote.clsUserIds = new ArrayList<String>(note.clsUserIds);
                    	}
                    	
                    	// combinId comes from the same row position, so the picker can refer to
                    	// the store item as well as the note.
                    	String combinId = listStoreItems.get(position).combinId;
                    	toggleEmotionPicker(view, tempNote, combinId,  visitUserIconMap, offset);
					}
				}
			}
			
		}
		
	}

    
    /**
     * Empty hook; subclasses may override it.
     */
    public void onClickEmotionPicker(int type) {
    }
    
    /**
     * Releases the last pressed picker button, if any.
     */
    public void onEmotionPickerHide() {
    	if (fepb != null) {
    		fepb.release();
    	}
    }
    
    /**
     * Turns a draft into one comment for the comment area, using its text, real creation time and
     * displayed publisher. A voice draft becomes type 1, with voicePath as its text and the
     * draft's length.
     */
    private Comment getCommentForDrafts(Note note) {
    	Comment comment = new Comment();
    	comment.text = note.text;
    	comment.createAt = note.getRealCreateAtTime();
    	comment.userId = note.getDisplayPublisherId();
    	if (note.voicePath != null && note.voicePath.length() > 0) {
    		comment.type = 1;
    		comment.len = note.len;
    		comment.text = note.voicePath;
    	}
    	return comment;
    }
    
    /**
     * Builds a type 2 comment whose repost text is the note's repost text plus the repost tip
     * string. fillCommentContent hides the content container for type 2.
     */
    private Comment getCommentForRepost(Note note) {
    	Comment comment = new Comment();
    	comment.repostText = note.repostText + res.getString(R.string.repost_tips);
    	comment.createAt = note.getRealCreateAtTime();
    	comment.userId = note.getDisplayPublisherId();
    	comment.type = 2;
    	return comment;
    }
    
    /**
     * The secretary account opens a single chat with that user; any other user id opens their user
     * timeline. Either way the host's current title is passed on.
     */
    private class UserTimelineListener extends IconClickListener {
    	public UserTimelineListener(BaseActivity activity, String userId, boolean isSecretary) {
    		super(activity, userId, isSecretary);
    	}
    	@Override
		public void onClickDefault(View view, String userId) {
    	    Intent intent = null;
    	    if (userId.equals(AccountDao.secretaryId)) {
    	    	intent = new Intent(showAct, ChatEntryActivity.class);
    	    	intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", true);
    	    	intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", userId);
    	    } else {
    	    	intent = new Intent(showAct, UserTimelineActivity.class);
        		intent.putExtra("com.torlaren.minhang.jia.String", userId);
    	    }
    	    showAct.startActivityWithTitle(intent, showAct.curTitle, showAct.curTitlePicId);
    	}
    }
    
	/**
	 * Button style for the picker: type 0 uses the note emotion button, icon and thought colour;
	 * other types use the timeline moment set. These are the same pairs doEmotionControlMisc
	 * picks.
	 */
	private class FeedEmotionPickerButton extends EmotionButtonBehavior {
		
		private int backgroundResType = 0;
		
		public FeedEmotionPickerButton(View paramView, int backgroundResType) {
			super(paramView);
			this.backgroundResType = backgroundResType;
		}
		
		@Override
		protected int getBackgroundResId() {
			return (backgroundResType == 0) ? R.drawable.note_emotion_button : R.drawable.timeline_moment_emotion_button;
		}

		@Override
		protected int getIconResId() {
			return (backgroundResType == 0) ? R.drawable.note_moment_icn_emotion : R.drawable.timeline_moment_icn_emotion;
		}

		@Override
		protected int getTextColorResId() {
			return (backgroundResType == 0) ? R.color.thought_emotion_color : R.color.note_emotion_color;
		}
		
	}
	
	/**
	 * Forwards to the host's handleVoice with the source, the key, the time text and the control
	 * image. The key is a note id or a comment timestamp, and setPlayState later reports it back.
	 */
	private class VoiceOnClickListener implements OnClickListener{

		private String url;
		private String noteId;
		private TextView mTimer;
	    private ImageView mControl;
	    private int mLen;
		public VoiceOnClickListener(String url, String noteId,TextView txtTimer,ImageView btnControl,int audioLength) {
			this.url = url;
			this.noteId = noteId;
			this.mTimer = txtTimer;
			this.mControl = btnControl;
			this.mLen = audioLength;
		}
		@Override
		public void onClick(View v) {
			showAct.handleVoice(url,noteId,mTimer,mControl,mLen);
		}
		
	}
	
	/**
	 * Toggles the note id in noPackUpIds and redraws the list. On collapse it also restores the
	 * list position: with more than one child, it selects the item after the first visible one at
	 * the second child's offset; otherwise it selects the first visible item again.
	 */
	private class PackUpOrOpenClickListener implements OnClickListener{

		private String msgId;
		private TextView tv;
		
		public PackUpOrOpenClickListener(String msgId, TextView tv) {
			this.msgId = msgId;
			this.tv = tv;
		}
		
		@Override
		public void onClick(View view) {
			if(!noPackUpIds.contains(msgId)){
				noPackUpIds.add(msgId);
				tv.setText(R.string.collapse_text);
				notifyDataSetChanged();
			}else{
				noPackUpIds.remove(msgId);
				tv.setText(R.string.show_all_text);
				notifyDataSetChanged();
				ListView listView = null;
				if (TIMELINE_TYPE == USERTIMELINE) {
					listView = (((UserTimelineActivity)showAct).lv);
				} else if (TIMELINE_TYPE == CHILD_GROWTH_TIMELINE) {
					listView = (((ChildGrowthTimelineActivity)showAct).lv);
				} else if (TIMELINE_TYPE == SEARCHTIMELINE) {
					listView = (((SearchActivity)showAct).lv);
				} else if (showAct instanceof HomeTimelineActivity) {
					listView = (((HomeTimelineActivity)showAct).lv);
				} else if (showAct instanceof UserTimelineActivity) {
					listView = (((UserTimelineActivity)showAct).lv);
				}
				if(listView != null){
					if (listView.getChildCount() > 1) {
						int top = listView.getChildAt(1).getTop() - listView.getPaddingTop();
						listView.setSelectionFromTop(listView.getFirstVisiblePosition() + 1, top);
					} else {
						listView.setSelection(listView.getFirstVisiblePosition());
					}
				}
			}
		}
		
	}
	
	/**
	 * Stores the 1-based option choice in MiscUtils and redraws, so doComment updates the checks
	 * and enables submit.
	 */
	public class SurveyCheckClickListener implements OnClickListener {
		private String noteId;
		private int index;

		SurveyCheckClickListener(String noteId, int index) {
			this.noteId = noteId;
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			MiscUtils.addSurveySelected(noteId, index);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Sends the survey reply only when a choice greater than zero is stored for the note.
	 */
	public class SurveyReplyClickListener implements OnClickListener {
		private String noteId;
		private long createAt;

		SurveyReplyClickListener(String noteId, long createAt) {
			this.noteId = noteId;
			this.createAt = createAt;
		}

		@Override
		public void onClick(View view) {
			Integer selectedIndex = MiscUtils.getSurveySelected(noteId);
			if (selectedIndex > 0) {
				showAct.sendSurveyReplyRequest(noteId, createAt, selectedIndex);
			}
		}
	}

	/**
	 * acceptFlag is true for the attend button and false for the absent button; the host sends the
	 * request.
	 */
	public class MeetingReplyClickListener implements OnClickListener {
		private String noteId;
		private boolean acceptFlag;
		private long createAt;
		
		MeetingReplyClickListener(String noteId, long createAt, boolean acceptFlag) {
			this.noteId = noteId;
			this.acceptFlag = acceptFlag;
			this.createAt = createAt;
		}
		
		@Override
		public void onClick(View view) {
			showAct.sendMeetingReplyRequest(noteId, createAt, acceptFlag);
		}

	}

	/**
	 * Implemented by subclasses to show or hide the picker. It receives the trimmed note copy, the
	 * store item's combined id, the visitor icon map and the scroll offset already applied.
	 */
	public abstract void toggleEmotionPicker(View view, Note note, String id, HashMap<String, String> userIconMap, int offsetY);
}
