/*
 * Album row with path, first image id, album name and picture count; buildSubFields rebuilds the
 * tag list from the JSON array text in tagString.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.protocol.JSONProtocol;

import java.util.List;

import org.json.JSONException;

@Table("imageinfo")
public class ImageInfo extends AbstractEntity {
    @Column
    public String path;
    
    public List<String> tag;
    @Column
    public String tagString;
    
    @Column
    public String firstImageId;
    
    @Column
    public String albumsName;
    
    /**
     * Picture count kept as text, not as a number.
     */
    @Column
    public String picCount;
    
    @Override
    public void buildSubFields() throws JSONException {
        super.buildSubFields();
        if (tagString != null && tagString.length() > 0) {
            tag = JSONProtocol.parseStringArray(tagString);
        }
    }
}
