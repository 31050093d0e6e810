/*
 * One selectable tag in the e-book upload form, holding its position, its title and a selected
 * flag.
 */
package com.torlaren.minhang.codes.ui.activity;

public class TagItem {

    final UploadEBookActivity activity;

    public TagItem(final UploadEBookActivity activity) {
        this.activity = activity;
    }

    public int position;
    public String title;
	public boolean selected;
}
