/*
 * Picture reference bound under the name picture, made of a type and a url. Its identity in sets
 * and maps comes from the url alone, compared without case.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "picture")
public class Picture extends AbstractEntity {

	@FieldBinding
	public int type;

	@FieldBinding
	public String url;

    public static final int TYPE_COVER = 0;

	public Picture(){
	}

	public Picture(int _type, String _url){
		type = _type;
		url = _url;
	}

	@Override
	public boolean equals(Object o) {
        // Type is ignored, so pictures with urls "A.JPG" and "a.jpg" are equal whatever their
        // types.
        return o == null ? false : ((Picture) o).url.equalsIgnoreCase(url);
	}

	@Override
	public int hashCode() {
		return url.toLowerCase().hashCode();
	}
}
