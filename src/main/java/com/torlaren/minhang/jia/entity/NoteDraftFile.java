/*
 * Attachment of a draft note, stored in note_draft_file, with its path, kind, length, position
 * within the note and, for pictures, its dimensions.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table(value = "note_draft_file")
public class NoteDraftFile extends AbstractEntity {

    /**
     * These char constants widen to int when assigned to or compared with fileType, so a check
     * such as fileType == TYPE_VIDEO needs no cast.
     */
    public static final char TYPE_IMAGE = 'i';
    public static final char TYPE_AUDIO = 'a';
    public static final char TYPE_VIDEO = 'v';
    public static final char TYPE_BINARY = 'b';

    @Column
    public String noteId;

    @Column
    public String filePath;

    /**
     * File types, can be 'i' (image), 'a' (audio), 'b' (binary)
     */
    @Column
    public int fileType;

    @Column
    public int len;

    @Column
    public int fileIndex;

    @Column
    public int picWidth;

    @Column
    public int picHeight;

    @Column
    public String upResult;

}
