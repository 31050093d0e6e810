/*
 * Maps each kind of note change to an int code from 0 to 4 in declaration order, which is how item
 * types are read back from a Parcel.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

public enum NoteUpdateType {
    NOTE_UPDATE_TYPE_NONE,
    NOTE_UPDATE_TYPE_ADDED,
    NOTE_UPDATE_TYPE_DELETED,
    NOTE_UPDATE_TYPE_UPDATED,
    NOTE_UPDATE_TYPE_REPLACED;

    public int getCode() {
        // NONE has no case and keeps this starting 0; a newly added constant would also get 0
        // until a case is written for it.
        int code = 0;
        switch (this) {
            case NOTE_UPDATE_TYPE_ADDED:
                code = 1;
                break;
            case NOTE_UPDATE_TYPE_DELETED:
                code = 2;
                break;
            case NOTE_UPDATE_TYPE_UPDATED:
                code = 3;
                break;
            case NOTE_UPDATE_TYPE_REPLACED:
                code = 4;
                break;
        }
        return code;
    }

    public static NoteUpdateType fromCode(int code) {
        switch (code) {
            case 0:
                return NOTE_UPDATE_TYPE_NONE;
            case 1:
                return NOTE_UPDATE_TYPE_ADDED;
            case 2:
                return NOTE_UPDATE_TYPE_DELETED;
            case 3:
                return NOTE_UPDATE_TYPE_UPDATED;
            case 4:
                return NOTE_UPDATE_TYPE_REPLACED;
            // Unknown codes such as 7 or -1 fall back to NONE, so fromCode(getCode(t)) returns t
            // for every constant.
            default:
                return NOTE_UPDATE_TYPE_NONE;
        }
    }
}
