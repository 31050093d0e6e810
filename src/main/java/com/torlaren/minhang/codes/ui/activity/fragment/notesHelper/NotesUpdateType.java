/*
 * Maps each kind of list update to an int code from 0 to 9 in declaration order, so update types
 * can be stored as plain ints. NotesUpdaterNotificationCreator reads the code from a Parcel and
 * turns it back into a constant through fromCode. Both switches must change together when a
 * constant is added; otherwise the new value round-trips as UPDATE_TYPE_NONE.
 */
package com.torlaren.minhang.codes.ui.activity.fragment.notesHelper;

public enum NotesUpdateType {
    UPDATE_TYPE_NONE,
    UPDATE_TYPE_LATEST,
    UPDATE_TYPE_MORE,
    UPDATE_TYPE_FRACTURE,
    UPDATE_TYPE_UPDATE,
    UPDATE_TYPE_REVIEW,
    UPDATE_TYPE_DRAFT_UPDATED,
    UPDATE_TYPE_DELETED,
    UPDATE_TYPE_NOTE_UPDATED,
    UPDATE_TYPE_SLEEP_NOTE_ADDED;

    public int getCode() {
        // UPDATE_TYPE_NONE has no case and keeps this 0, which matches fromCode(0).
        int code = 0;
        switch (this) {
            case UPDATE_TYPE_LATEST:
                code = 1;
                break;
            case UPDATE_TYPE_MORE:
                code = 2;
                break;
            case UPDATE_TYPE_FRACTURE:
                code = 3;
                break;
            case UPDATE_TYPE_UPDATE:
                code = 4;
                break;
            case UPDATE_TYPE_REVIEW:
                code = 5;
                break;
            case UPDATE_TYPE_DRAFT_UPDATED:
                code = 6;
                break;
            case UPDATE_TYPE_DELETED:
                code = 7;
                break;
            case UPDATE_TYPE_NOTE_UPDATED:
                code = 8;
                break;
            case UPDATE_TYPE_SLEEP_NOTE_ADDED:
                code = 9;
                break;
        }
        return code;
    }

    public static NotesUpdateType fromCode(int code) {
        switch (code) {
            case 0:
                return UPDATE_TYPE_NONE;
            case 1:
                return UPDATE_TYPE_LATEST;
            case 2:
                return UPDATE_TYPE_MORE;
            case 3:
                return UPDATE_TYPE_FRACTURE;
            case 4:
                return UPDATE_TYPE_UPDATE;
            case 5:
                return UPDATE_TYPE_REVIEW;
            case 6:
                return UPDATE_TYPE_DRAFT_UPDATED;
            case 7:
                return UPDATE_TYPE_DELETED;
            case 8:
                return UPDATE_TYPE_NOTE_UPDATED;
            case 9:
                return UPDATE_TYPE_SLEEP_NOTE_ADDED;
            // Out-of-range codes such as 10 or -1 map to UPDATE_TYPE_NONE instead of throwing, so
            // a bad code never makes a parcel read fail.
            default:
                return UPDATE_TYPE_NONE;
        }
    }
}
