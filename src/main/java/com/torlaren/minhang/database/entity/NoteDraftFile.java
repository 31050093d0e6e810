/*
 * File attached to a draft note, bound under note_draft_file, with its path, media type, picture
 * size, length, position and upload result.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "note_draft_file")
public class NoteDraftFile extends AbstractEntity {

	/**
	 * These char constants widen to their character codes when stored in the int field fileType.
	 */
	public static final char TYPE_IMAGE = 'i';
	public static final char TYPE_VIDEO = 'v';
	public static final char TYPE_AUDIO = 'a';
	public static final char TYPE_BINARY = 'b';

	@FieldBinding
	public String noteId;

	@FieldBinding
	public String filePath;

	@FieldBinding
	public int fileType;

	@FieldBinding
	public int picWidth;

	@FieldBinding
	public int picHeight;

	@FieldBinding
	public int len;

	@FieldBinding
	public int fileIndex;

	@FieldBinding
	public String upResult;
}
