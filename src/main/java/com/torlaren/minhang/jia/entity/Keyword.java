/*
 * Keyword entity whose category code selects a display string and a background resource, and whose
 * entry and noteType codes select icon drawables. compareTo groups keywords by category for
 * sorting, with user keywords first and type keywords last.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.R;

public class Keyword extends AbstractEntity implements Comparable<Keyword> {

    public static final int KEYWORD_CAT_DATE = 0;
    public static final int KEYWORD_CAT_HOLIDAY = 1;
    public static final int KEYWORD_CAT_MEDIA = 2;
    public static final int KEYWORD_CAT_USER = 3;
    public static final int KEYWORD_CAT_TYPE = 4;
    /**
     * Codes 100 to 105 are holiday subcategories, and both category lookups treat them exactly
     * like KEYWORD_CAT_HOLIDAY.
     */
    public static final int KEYWORD_CAT_CHILDDAY = 100;
    public static final int KEYWORD_CAT_CHRISTMAS = 101;
    public static final int KEYWORD_CAT_NEWYEAR = 102;
    public static final int KEYWORD_CAT_TEACHERDAY = 103;
    public static final int KEYWORD_CAT_MOTHERDAY = 104;
    public static final int KEYWORD_CAT_FATHERDAY = 105;

    /**
     * Maps a category code to a string resource id. Any code not listed, including negative ones,
     * falls back to keyword_cat_keyword. Example: cat 103 reaches the holiday group and returns
     * keyword_cat_holiday.
     */
    public static int getKeywordCategroyByCat(int cat) {
        switch (cat) {
            case KEYWORD_CAT_DATE:
                return R.string.keyword_cat_date;
            case KEYWORD_CAT_HOLIDAY:
            case KEYWORD_CAT_CHILDDAY:
            case KEYWORD_CAT_CHRISTMAS:
            case KEYWORD_CAT_NEWYEAR:
            case KEYWORD_CAT_TEACHERDAY:
            case KEYWORD_CAT_MOTHERDAY:
            case KEYWORD_CAT_FATHERDAY:
                return R.string.keyword_cat_holiday;
            case KEYWORD_CAT_MEDIA:
                return R.string.keyword_cat_media;
            case KEYWORD_CAT_USER:
                return R.string.keyword_cat_user;
            case KEYWORD_CAT_TYPE:
                return R.string.keyword_cat_type;
            default:
                return R.string.keyword_cat_keyword;
        }
    }

    /**
     * Maps a category code to a background resource id. MEDIA and TYPE both return a color
     * resource rather than a drawable. Unknown codes fall back to keyword_item_selector.
     */
    public static int getBackGroundCategroyByCat(int cat) {
        switch (cat) {
            case KEYWORD_CAT_DATE:
                return R.drawable.keyword_calender_selector;
            case KEYWORD_CAT_HOLIDAY:
            case KEYWORD_CAT_CHILDDAY:
            case KEYWORD_CAT_CHRISTMAS:
            case KEYWORD_CAT_NEWYEAR:
            case KEYWORD_CAT_TEACHERDAY:
            case KEYWORD_CAT_MOTHERDAY:
            case KEYWORD_CAT_FATHERDAY:
                return R.drawable.keyword_holiday_selector;
            case KEYWORD_CAT_MEDIA:
            case KEYWORD_CAT_TYPE:
                return R.color.clear;
            case KEYWORD_CAT_USER:
                return R.drawable.keyword_background;
            default:
                return R.drawable.keyword_item_selector;
        }
    }

    public String id;
    public String keyword;
    /**
     * Holds one of the KEYWORD_CAT_* codes; any other value takes the default branch in both
     * lookups.
     */
    public int cat;
    public String icon;
    public String indexedKeyword;
    public int entry;
    public int noteType;

    /**
     * Returns a drawable for the note type codes 1, 2, 10 and 17, and 0 for every other value, so
     * callers must check for 0 before using the result as a resource id.
     */
    public int getDrawableIdByNoteType() {
        int resource = 0;

        switch (noteType) {
            case 1:
                resource = R.drawable.keyword_text_selector;
                break;
            case 2:
                resource = R.drawable.keyword_photo_selector;
                break;
            case 10:
                resource = R.drawable.keyword_video_selector;
                break;
            case 17:
                resource = R.drawable.keyword_voice_selector;
                break;
            default:
                break;
        }
        return resource;
    }

    /**
     * Follows the same pattern as getDrawableIdByNoteType but is keyed on entry and covers six
     * entry codes; any other value yields 0.
     */
    public int getDrawableIdByNoteEntry() {
        int resource = 0;
        switch (entry) {
            case 6:
                resource = R.drawable.keyword_post_selector;
                break;
            case 7:
                resource = R.drawable.keyword_homework_selector;
                break;
            case 10:
                resource = R.drawable.keyword_food_selector;
                break;
            case 11:
                resource = R.drawable.keyword_course_selector;
                break;
            case 12:
                resource = R.drawable.keyword_trends_selector;
                break;
            case 15:
                resource = R.drawable.keyword_childrearing_selector;
                break;
        }
        return resource;
    }

    @Override
    public int compareTo(Keyword another) {
        int result = 0;
        if (this.cat == KEYWORD_CAT_USER) {
            if (this.cat != another.cat) {
                result = -1;
            }
        } else if (this.cat == KEYWORD_CAT_TYPE) {
            if (this.cat != another.cat) {
                result = 1;
            }
        } else if (this.cat == KEYWORD_CAT_MEDIA) {
            if (another.cat == KEYWORD_CAT_TYPE) {
                result = -1;
            } else if (this.cat != another.cat) {
                result = 1;
            }
        } else {
            if (another.cat == KEYWORD_CAT_MEDIA || another.cat == KEYWORD_CAT_TYPE) {
                result = -1;
            } else if (another.cat == KEYWORD_CAT_USER) {
                result = 1;
            }
        }

        return result;
    }
}
