/*
 * Keyword record whose category code picks a tab label, a background and a sort position, and
 * whose note type and entry codes pick icons. Codes 100 to 105 share the holiday label and
 * background.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.R;

public class Keyword extends AbstractEntity implements Comparable{
    public static final int KEYWORD_CAT_DATE = 0;
    public static final int KEYWORD_CAT_HOLIDAY = 1;
    public static final int KEYWORD_CAT_MEDIA = 2;
    public static final int KEYWORD_CAT_USER = 3;
    public static final int KEYWORD_CAT_TYPE = 4;
    public static final int KEYWORD_CAT_CHILDDAY = 100;
    public static final int KEYWORD_CAT_CHRISTMAS = 101;
    public static final int KEYWORD_CAT_NEWYEAR = 102;
    public static final int KEYWORD_CAT_TEACHERDAY = 103;
    public static final int KEYWORD_CAT_MOTHERDAY = 104;
    public static final int KEYWORD_CAT_FATHERDAY = 105;
    
    public String id;
    public String keyword;
    public int cat;
    public String indexedKeyword;
    public int entry;
    public int noteType;
    public String icon;
    
	/**
	 * The cast routes the call to the Keyword overload below.
	 */
	@Override
	public int compareTo(Object o) {
		return this.compareTo((Keyword) o);
	}

	/**
	 * Returns a string resource id, and any code not listed falls back to keyword_cat_keyword.
	 * HOLIDAY returns at once with the same id that codes 100 to 105 reach through the break.
	 */
	public static int getKeywordCategroyByCat(int cat) {
		int resId = R.string.keyword_cat_keyword;
		switch (cat) {
		case KEYWORD_CAT_DATE:
			resId = R.string.tag_tab_date;
			break;
		case KEYWORD_CAT_HOLIDAY:
            return R.string.tag_tab_holiday;
		case KEYWORD_CAT_CHILDDAY:
		case KEYWORD_CAT_CHRISTMAS:
		case KEYWORD_CAT_NEWYEAR:
		case KEYWORD_CAT_TEACHERDAY:
		case KEYWORD_CAT_MOTHERDAY:
		case KEYWORD_CAT_FATHERDAY:
			resId = R.string.tag_tab_holiday;
			break;
			
		case KEYWORD_CAT_USER:
			resId = R.string.tag_tab_user;
			break;
		case KEYWORD_CAT_TYPE:
			resId = R.string.tag_tab_event_type;
			break;
		case KEYWORD_CAT_MEDIA:
			resId = R.string.tag_tab_media;
			break;
		}
		return resId;
	}

	/**
	 * Same mapping for backgrounds: unlisted codes keep the default drawable, and TYPE and MEDIA
	 * get a color resource rather than a drawable.
	 */
	public static int getBackGroundCategroyByCat(int cat) {
		int resId = R.drawable.drawable_7f020819;
		switch (cat) {
		case KEYWORD_CAT_DATE:
			resId = R.drawable.sort_pic_date;
			break;
		case KEYWORD_CAT_HOLIDAY:
			return R.drawable.sort_pic_holiday;
		case KEYWORD_CAT_CHILDDAY:
		case KEYWORD_CAT_CHRISTMAS:
		case KEYWORD_CAT_NEWYEAR:
		case KEYWORD_CAT_TEACHERDAY:
		case KEYWORD_CAT_MOTHERDAY:
		case KEYWORD_CAT_FATHERDAY:
			resId = R.drawable.sort_pic_holiday;
			break;
			
		case KEYWORD_CAT_USER:
			resId = R.drawable.sort_pic_user;
			break;
		case KEYWORD_CAT_TYPE:
		case KEYWORD_CAT_MEDIA:
			resId = R.color.clear;
			break;
		}
		return resId;
	}
	
	/**
	 * Returns 0, meaning no resource, when noteType is not one of the four handled codes.
	 */
	public int getDrawableIdByNoteType() {
		int drawableId = 0;
		switch (this.noteType) {
		case 1:
			drawableId = R.drawable.drawable_7f02081c;
			break;
		case 2:
			drawableId = R.drawable.drawable_7f02081a;
			break;
		case 10:
			drawableId = R.drawable.drawable_7f02081e;
			break;
		case 17:
			drawableId = R.drawable.drawable_7f02081f;
			break;
		default:
			break;
		}
		return drawableId;
	}

	/**
	 * Same pattern over entry, with six handled codes and 0 for all others.
	 */
	public int getDrawableIdByNoteEntry() {
		int drawableId = 0;
		switch (this.entry) {
		case 6:
			drawableId = R.drawable.drawable_7f02081b;
			break;
		case 7:
			drawableId = R.drawable.drawable_7f020818;
			break;
		case 10:
			drawableId = R.drawable.drawable_7f020814;
			break;
		case 11:
			drawableId = R.drawable.drawable_7f020813;
			break;
		case 12:
			drawableId = R.drawable.drawable_7f02081d;
			break;
		case 15:
			drawableId = R.drawable.drawable_7f020812;
			break;
		default:
			break;
		}
		return drawableId;
	}

	/**
	 * Orders by category only: USER first, then date, holiday, festival and any other codes as one
	 * tied group, then MEDIA, then TYPE last. Equal categories compare as 0. DATE against MEDIA
	 * takes the last branch and gives -1, and MEDIA against DATE gives 1.
	 */
	public int compareTo(Keyword other) {
		int cmp = 0;
		if (this.cat == KEYWORD_CAT_USER) {
			if (this.cat != other.cat)
				cmp = -1;
		} else if (this.cat == KEYWORD_CAT_TYPE) {
			if (this.cat != other.cat)
				cmp = 1;
		} else if (this.cat == KEYWORD_CAT_MEDIA) {
			if (other.cat == KEYWORD_CAT_TYPE) {
				cmp = -1;
			} else if (this.cat != other.cat) {
				cmp = 1;
			}
		} else {
			if (other.cat == KEYWORD_CAT_MEDIA
					|| other.cat == KEYWORD_CAT_TYPE) {
				cmp = -1;
			} else if (other.cat == KEYWORD_CAT_USER) {
				cmp = 1;
			}
		}

		return cmp;
	}
}
