/*
 * Caches the child views of one feed note row so they can be filled without repeated lookups. The
 * constructor finds every top-level view from the row root. It then builds one MiscHolder (an
 * EmotionHolder plus a CommentHolder) for each of the three content sections (thought, shared and
 * api) and stores it as that section's tag. loadPropLayout must be called for each note before
 * commentView or emotionView are used. It makes one section visible, hides the other two, and
 * points those two fields at the visible section's holders.
 */
package com.torlaren.minhang.jia.views.helpers;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.views.CircularImage;

/**
 * Every public field is written once by the constructor, except commentView and emotionView, which
 * loadPropLayout reassigns on each call.
 */
public class NoteItemViewHolder
{
    public View rootView;

    public View note;

    public ImageView noteOnTopFlag;

    public ImageView autherPhoto;
    public ImageView operatorPhoto;

    public RelativeLayout noteThought;
    public RelativeLayout noteShared;
    public RelativeLayout noteApi;
    public RelativeLayout authLayout;

    public LinearLayout sharedTextLayout;

    public TextView mainShared;
    public TextView subShared;
    public TextView noteAPi;

    public TextView repostText;
    public TextView mainThought;
    public TextView voiceThoughtTime;
    public TextView packUpOrOpen;
    public TextView repostPackUpOrOpen;
    public RelativeLayout mainThoughtContainer;

    public ViewFlipper senderIconFliper;

    public ImageView smallDot;

    public ImageView postType;
    public CircularImage friendIcon;
    public RelativeLayout photoView;
    
    public RelativeLayout voiceThoughtLayout;
    public ImageView voiceBg;
    public ImageView bigDot;
    
    /**
     * Created in the constructor; its grid comes from the shared section, and photoEmotion is left
     * null there.
     */
    public PhotoHolder photoHolder;
    
    /**
     * A plain pair of references with no constructor; whoever creates one fills both fields.
     */
    public static class PhotoHolder
    {
        public GridView photoGv;
        public EmotionHolder photoEmotion;
    }
    
    /**
     * Holds the comment block of one content section. It has up to three comment rows with an
     * ellipsis row and dividers, an append area, meeting reply buttons, a four-option survey form
     * and a three-line survey result.
     */
    public static class CommentHolder
    {
        public View commentView;

        public View feedComEmotion;
        public View comDividerEmotion;

        //comment part
        public View feed_comments_1_view;
        public FeedComentHolder feed_comments_1;
        public View feed_comments_2_view;
        public FeedComentHolder feed_comments_2;
        public View feed_comments_ellp_view;
        public TextView feed_comments_ellp;
        public View feed_comments_3_view;
        public FeedComentHolder feed_comments_3;

        public View comment_divider_1;
        public View comment_divider_2;
        public View comment_divider_3;
        public View comment_divider_ellp;

        //append part
        public View feed_comments_append_view;
        public TextView feed_comments_append_extra_content;
        public ImageView feed_comments_append_arrow;
        public View feed_comments_append_divider;

        //meeting notice part
        public View feed_comments_append_meeting_view;
        public Button feed_comments_append_meeting_attend_btn;
        public Button feed_comments_append_meeting_absent_btn;

        //vote notice part
        public View feed_comments_append_survey_view;
        public View feed_comments_append_survey_option1_view;
        public ImageView feed_comments_append_survey_option1_check;
        public TextView feed_comments_append_survey_option1_txt;
        public View feed_comments_append_survey_option2_view;
        public ImageView feed_comments_append_survey_option2_check;
        public TextView feed_comments_append_survey_option2_txt;
        public View feed_comments_append_survey_option3_view;
        public ImageView feed_comments_append_survey_option3_check;
        public TextView feed_comments_append_survey_option3_txt;
        public View feed_comments_append_survey_option4_view;
        public ImageView feed_comments_append_survey_option4_check;
        public TextView feed_comments_append_survey_option4_txt;
        public Button feed_comments_append_survey_submit_btn;

        //survey result
        public LinearLayout feed_comments_survey_content;
        public View feed_comments_append_survey_1_view;
        public TextView feed_comments_deadline;
        public TextView feed_comments_deadline_content;
        public View feed_comments_append_survey_2_view;
        public TextView feed_comments_question;
        public TextView feed_comments_question_content;
        public View feed_comments_append_survey_3_view;
        public TextView feed_comments_replied;
        public TextView feed_comments_replied_content;

        /**
         * The outer constructor creates one of these per content section, passing that section's
         * feed_comments view as the root.
         */
        CommentHolder(View commentRootView)
        {
            this.commentView = commentRootView;
            // Lookups here start from the section's own comment root, so each of the three
            // CommentHolders binds to its own copy of these views.
            feedComEmotion = commentView.findViewById(R.id.feed_comments_emotions);
            comDividerEmotion = commentView.findViewById(R.id.comment_divider_emotions);

            feed_comments_1_view = commentView.findViewById(R.id.feed_comments_1);
            // The three comment rows share view ids, so each row gets its own FeedComentHolder
            // built from that row's view, keeping its lookups inside the row.
            feed_comments_1 = new FeedComentHolder(feed_comments_1_view);
            feed_comments_2_view = commentView.findViewById(R.id.feed_comments_2);
            feed_comments_2 = new FeedComentHolder(feed_comments_2_view);
            feed_comments_ellp_view = commentView.findViewById(R.id.feed_comments_ellipsis);
            // The ellipsis text is searched for only inside the ellipsis row, not the whole
            // comment root.
            feed_comments_ellp = (TextView)feed_comments_ellp_view.findViewById(R.id.comments_ellipsis_text);
            feed_comments_3_view = commentView.findViewById(R.id.feed_comments_3);
            feed_comments_3 = new FeedComentHolder(feed_comments_3_view);

            comment_divider_1 = commentView.findViewById(R.id.comment_divider_1);
            comment_divider_2 = commentView.findViewById(R.id.comment_divider_2);
            comment_divider_3 = commentView.findViewById(R.id.comment_divider_3);
            comment_divider_ellp = commentView.findViewById(R.id.comment_divider_ellipsis);

            feed_comments_append_view = commentView.findViewById(R.id.feed_comments_append);
            feed_comments_append_extra_content = (TextView)commentView.findViewById(R.id.feed_comments_append_extra_content);
            // The arrow is looked up under feed_comments_append_view, so that view must be found
            // first; the survey-result lookups below depend on it in the same way.
            feed_comments_append_arrow = (ImageView)feed_comments_append_view.findViewById(R.id.feed_comments_append_more);
            feed_comments_append_divider = commentView.findViewById(R.id.feed_comments_append_divider);

            feed_comments_survey_content = (LinearLayout)feed_comments_append_view.findViewById(R.id.survey_detail_result);
            feed_comments_append_survey_1_view = feed_comments_append_view.findViewById(R.id.survey_deadline);
            // All three result rows reuse the ids survey_options and survey_answers. Each pair is
            // therefore looked up under its own row view, because a single lookup from a shared
            // parent could not tell the rows apart.
            feed_comments_deadline = (TextView)feed_comments_append_survey_1_view.findViewById(R.id.survey_options);
            feed_comments_deadline_content = (TextView)feed_comments_append_survey_1_view.findViewById(R.id.survey_answers);
            feed_comments_append_survey_2_view = feed_comments_append_view.findViewById(R.id.survey_question_counts);
            feed_comments_question = (TextView)feed_comments_append_survey_2_view.findViewById(R.id.survey_options);
            feed_comments_question_content = (TextView)feed_comments_append_survey_2_view.findViewById(R.id.survey_answers);
            feed_comments_append_survey_3_view = feed_comments_append_view.findViewById(R.id.survey_replied);
            feed_comments_replied = (TextView)feed_comments_append_survey_3_view.findViewById(R.id.survey_options);
            feed_comments_replied_content = (TextView)feed_comments_append_survey_3_view.findViewById(R.id.survey_answers);

            // The meeting and survey form views are searched from the whole comment root, not from
            // the append view.
            feed_comments_append_meeting_view = commentView.findViewById(R.id.feed_comments_append_meeting_ll);
            feed_comments_append_meeting_attend_btn = (Button)commentView.findViewById(R.id.feed_comments_append_meeting_attent_btn);
            feed_comments_append_meeting_absent_btn = (Button)commentView.findViewById(R.id.feed_comments_append_meeting_absent_btn);

            feed_comments_append_survey_view = commentView.findViewById(R.id.feed_comments_append_survey_ll);
            feed_comments_append_survey_option1_view = commentView.findViewById(R.id.feed_comments_append_survey_option1_ll);
            feed_comments_append_survey_option1_check = (ImageView)commentView.findViewById(R.id.feed_comments_append_survey_option1_check);
            feed_comments_append_survey_option1_txt = (TextView)commentView.findViewById(R.id.feed_comments_append_survey_option1_txt);
            feed_comments_append_survey_option2_view = commentView.findViewById(R.id.feed_comments_append_survey_option2_ll);
            feed_comments_append_survey_option2_check = (ImageView)commentView.findViewById(R.id.feed_comments_append_survey_option2_check);
            feed_comments_append_survey_option2_txt = (TextView)commentView.findViewById(R.id.feed_comments_append_survey_option2_txt);
            feed_comments_append_survey_option3_view = commentView.findViewById(R.id.feed_comments_append_survey_option3_ll);
            feed_comments_append_survey_option3_check = (ImageView)commentView.findViewById(R.id.feed_comments_append_survey_option3_check);
            feed_comments_append_survey_option3_txt = (TextView)commentView.findViewById(R.id.feed_comments_append_survey_option3_txt);
            feed_comments_append_survey_option4_view = commentView.findViewById(R.id.feed_comments_append_survey_option4_ll);
            feed_comments_append_survey_option4_check = (ImageView)commentView.findViewById(R.id.feed_comments_append_survey_option4_check);
            feed_comments_append_survey_option4_txt = (TextView)commentView.findViewById(R.id.feed_comments_append_survey_option4_txt);
            feed_comments_append_survey_submit_btn = (Button)commentView.findViewById(R.id.feed_comments_append_survey_submit_btn);
        }
    }

    /**
     * Holds the icon, image and count text of one section's emotion button.
     */
    public static class EmotionHolder
    {
        public ImageView comt_button_icon;
        public ImageView comt_button_img;
        public TextView seenCount;
        public View emotionView;

        /**
         * Receives a section's emotion button: btn_emotion_api for the api section, btn_emotion2
         * for the thought and shared sections.
         */
        public EmotionHolder(View emotionView)
        {
            this.emotionView = emotionView;
            comt_button_icon = (ImageView)emotionView.findViewById(R.id.comment_button_icon);
            comt_button_img = (ImageView)emotionView.findViewById(R.id.comment_button_image);
            seenCount = (TextView)emotionView.findViewById(R.id.comment_button_text);
        }
    }

    /**
     * Holds the views of one comment row: a voice clip area, the commenter's photo and name, body
     * and sub text, repost text and the content container.
     */
    public static class FeedComentHolder
    {
        public View voiceItem;
        public View voiceClickable;
        public ImageView voiceBg;
        public TextView voiceSeconds;

        public ImageView comentProPhoto;
        public TextView voiceUserName;
        public TextView commentMain;
        public TextView commentSub;
        public TextView repostText;

        public RelativeLayout commnetContentContainer;

        /**
         * Every lookup starts from the row passed in, so the three rows of a CommentHolder get
         * separate view sets even though their ids are the same.
         */
        public FeedComentHolder(View feedCommet)
        {
            voiceItem = feedCommet.findViewById(R.id.voice_mix_ll);
            voiceClickable = feedCommet.findViewById(R.id.feed_voice_item);
            voiceBg = (ImageView)feedCommet.findViewById(R.id.feed_voice_item_bg);
            voiceSeconds = (TextView)feedCommet.findViewById(R.id.feed_voice_item_seconds);

            comentProPhoto = (ImageView)feedCommet.findViewById(R.id.comment_profile_photo);
            voiceUserName = (TextView)feedCommet.findViewById(R.id.comment_voice_name);
            commentMain = (TextView)feedCommet.findViewById(R.id.comment_body);
            commentSub = (TextView)feedCommet.findViewById(R.id.comment_sub);

            commnetContentContainer = (RelativeLayout)feedCommet.findViewById(R.id.commnet_container);
            repostText = (TextView)feedCommet.findViewById(R.id.repost_text);
        }
    }

    /**
     * Stored as a section's view tag, so loadPropLayout can fetch both holders with one getTag
     * call and one cast.
     */
    public static class MiscHolder
    {
        public EmotionHolder emoHolder;
        public CommentHolder comHolder;

        public MiscHolder(EmotionHolder eh, CommentHolder ch) {
            emoHolder = eh;
            comHolder = ch;
        }
    }

    public final static int commentTagKey = 0;
    public final static int emotionTagKey = 1;

    /**
     * Null until the first loadPropLayout call. After that they refer to the holders of whichever
     * section was last made visible.
     */
    public CommentHolder commentView;
    public EmotionHolder emotionView;

    /**
     * noteThought, noteShared and noteApi are dereferenced here without checks, so the row layout
     * passed in must contain all three sections.
     */
    public NoteItemViewHolder(View rootView)
    {
        this.rootView = rootView;

        note = rootView.findViewById(R.id.note);

        noteOnTopFlag = (ImageView)rootView.findViewById(R.id.note_on_top_flag);
        
        autherPhoto = (ImageView)rootView.findViewById(R.id.author_photo);
        operatorPhoto = (ImageView)rootView.findViewById(R.id.operator_photo);

        senderIconFliper = (ViewFlipper)rootView.findViewById(R.id.sender_icon_flipper);

        postType = (ImageView)rootView.findViewById(R.id.feed_post_type);
        bigDot = (ImageView)rootView.findViewById(R.id.moment_bigdot);
        smallDot = (ImageView)rootView.findViewById(R.id.moment_smalldot);
        friendIcon = (CircularImage) rootView.findViewById(R.id.moment_people_photo);
        photoView = (RelativeLayout)rootView.findViewById(R.id.photo_container);

        noteThought = (RelativeLayout)rootView.findViewById(R.id.note_thought);
        noteShared = (RelativeLayout)rootView.findViewById(R.id.note_shared);
        noteApi = (RelativeLayout)rootView.findViewById(R.id.note_api);

        // Each section has its own feed_comments and emotion button. Searching from the section
        // rather than from rootView keeps the three holder pairs on separate views.
        View commtView = noteThought.findViewById(R.id.feed_comments);
        View emotView = noteThought.findViewById(R.id.btn_emotion2);
        MiscHolder mh = new MiscHolder(new EmotionHolder(emotView), new CommentHolder(commtView));
        // Tags are set with the keyless setTag. If anything later replaced one of these tags with
        // another object, loadPropLayout's cast to MiscHolder would throw.
        noteThought.setTag(mh);
        
        commtView = noteShared.findViewById(R.id.feed_comments);
        emotView = noteShared.findViewById(R.id.btn_emotion2);
        noteShared.setTag(new MiscHolder(new EmotionHolder(emotView), new CommentHolder(commtView)));
        
        commtView = noteApi.findViewById(R.id.feed_comments);
        // The api section's emotion button has a different id from the other two sections.
        emotView = noteApi.findViewById(R.id.btn_emotion_api);
        noteApi.setTag(new MiscHolder(new EmotionHolder(emotView), new CommentHolder(commtView)));

        sharedTextLayout = (LinearLayout)rootView.findViewById(R.id.note_shared_left_of_comment_button);

        mainShared = (TextView)rootView.findViewById(R.id.shared_main_text);
        subShared = (TextView)rootView.findViewById(R.id.shared_sub_text);
        noteAPi = (TextView)rootView.findViewById(R.id.note_api_text);
        
        mainThoughtContainer = (RelativeLayout)rootView.findViewById(R.id.content_container);
        repostText = (TextView) rootView.findViewById(R.id.repost_text);
        mainThought = (TextView) rootView.findViewById(R.id.thought_main);
        

        packUpOrOpen = (TextView)rootView.findViewById(R.id.pack_up_and_open);
        repostPackUpOrOpen= (TextView)rootView.findViewById(R.id.repost_pack_up_and_open);

        voiceThoughtLayout = (RelativeLayout)rootView.findViewById(R.id.voice_item);
        voiceThoughtTime = (TextView) rootView.findViewById(R.id.voice_item_seconds);
        voiceBg = (ImageView) rootView.findViewById(R.id.voice_item_bg);

        authLayout = (RelativeLayout) rootView.findViewById(R.id.author);

        // init photo holder
        photoHolder = new PhotoHolder();
        photoHolder.photoEmotion = null;
        // Found under noteShared, so the grid belongs to the shared section.
        photoHolder.photoGv = (GridView)noteShared.findViewById(R.id.photo_grid);
    }

    /**
     * @param noteEntry, entry of UI-tree.
     * @param noteType, this number does not care entry of UI-tree. 
     * @param note, needed to be aware special-case on this note
     * @return return true means found the special-case, otherwise return false
     */
    public Boolean isSpacialLayoutSituation(int noteEntry, int noteType, Note note)
    {
        // check the note type
        Boolean ret = false;
        // Type 8 counts as special whatever the entry; note is not read on this path.
        if (noteType == 8) {
            ret = true;
        }
        else if (noteType == 5 &&
                 noteEntry == 100 && note.detail != null)
        {
            // note is dereferenced only when noteType is 5 and noteEntry is 100, so other calls
            // may pass null; a null detail gives false. For example, "12.5" parses to 12.5f and
            // returns true only if it is strictly above Note.DISTANCE_BOUNDRY. A non-numeric
            // detail makes Float.valueOf throw NumberFormatException.
            float distance = Float.valueOf(note.detail);
            if (distance > Note.DISTANCE_BOUNDRY) {
                ret = true;
            }
        }
        // Never null, because ret starts as false and is only ever set to true.
        return ret;
    }

    /**
     * Chooses a section in this order: the special case first, then noteType 2 or 10, then
     * noteEntry (2, 3 or 5 for shared, 100 for api, anything else for thought). Every path sets
     * all three visibilities, so one section is visible afterwards. Example: noteType 5, noteEntry
     * 100, detail below the boundary is neither special nor type 2 or 10, so it reaches entry 100
     * and shows the api section.
     */
    public void loadPropLayout(int noteEntry, int noteType, Note note)
    {
        // check if matches special cases ?
        if (isSpacialLayoutSituation(noteEntry, noteType, note))
        {
            // hide the other two
            noteThought.setVisibility(View.GONE);
            noteApi.setVisibility(View.GONE);
            // show shared-view
            noteShared.setVisibility(View.VISIBLE);
            // load comment and emotion 
            MiscHolder mh = (MiscHolder)noteShared.getTag();
            // Reads the holder pair attached by the constructor; the return keeps the later
            // switches from overriding this choice.
            commentView = mh.comHolder;
            emotionView = mh.emoHolder;
            return ;
        }
        
        // note types always shown in the shared layout
        switch (noteType) {
            // Checked before noteEntry, so a type 2 or 10 note goes to the shared section even
            // when noteEntry is 100.
            case 2: 
            case 10: 
                noteThought.setVisibility(View.GONE);
                noteApi.setVisibility(View.GONE);
                noteShared.setVisibility(View.VISIBLE);
                MiscHolder mh = (MiscHolder)noteShared.getTag();
                commentView = mh.comHolder;
                emotionView = mh.emoHolder;
                return ;
        }
        
        switch (noteEntry) {
            case 2:
            case 3:
            case 5:
                noteThought.setVisibility(View.GONE);
                noteApi.setVisibility(View.GONE);
                noteShared.setVisibility(View.VISIBLE);
                MiscHolder mh = (MiscHolder)noteShared.getTag();
                commentView = mh.comHolder;
                emotionView = mh.emoHolder;
                break;
            // Entry 100 shows the api section only when neither the special case nor type 2 or 10
            // has already claimed the note.
            case 100:
                noteThought.setVisibility(View.GONE);
                noteShared.setVisibility(View.GONE);
                noteApi.setVisibility(View.VISIBLE);
                MiscHolder mhApi = (MiscHolder)noteApi.getTag();
                commentView = mhApi.comHolder;
                emotionView = mhApi.emoHolder;
                break;
            // Any entry not listed above falls back to the thought section.
            default:
                noteApi.setVisibility(View.GONE);
                noteShared.setVisibility(View.GONE);
                noteThought.setVisibility(View.VISIBLE);
                MiscHolder mhThought = (MiscHolder)noteThought.getTag();
                commentView = mhThought.comHolder;
                emotionView = mhThought.emoHolder;
                break;
        }
    }
}
