/*
 * Image info record bound under the name imageinfo, whose tag list is derived from tagString after
 * binding.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.request.BaseRequest;

import java.util.List;

import org.json.JSONException;

@TypeBinding(value = "imageinfo")
public class ImageInfo extends AbstractEntity {

    @FieldBinding
	public String firstImageId;
    @FieldBinding
	public String path;
    @FieldBinding
	public String tagString;
    public List tag;

    @FieldBinding
	public String albumsName;
    @FieldBinding
	public String picCount;

	/**
	 * Runs the parent step first, then fills tag through BaseRequest.stringToList. A null or empty
	 * tagString leaves tag as it was, null by default.
	 */
	@Override
	public void buildSubFields() throws JSONException{
		super.buildSubFields();
		if (tagString != null && tagString.length() >0 ){
			tag = BaseRequest.stringToList(tagString);
		}
	}

}
