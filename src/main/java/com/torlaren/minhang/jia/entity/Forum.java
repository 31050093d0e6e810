/*
 * Per-user forum record whose members list is built by buildSubFields from the JSON text in
 * memberString. MAX_NAME_LENGTH and MAX_DESC_LENGTH give the length limits for name and desc.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.protocol.JSONProtocol;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Table("forum")
public class Forum extends AbstractUserSpecEntity {
    
    public static final int MAX_NAME_LENGTH = 30;
    public static final int MAX_DESC_LENGTH = 140;
    
    @Column
    public String forumId;
    
    @Column
    public String owner;
    
    @Column
    public int v;
    
    @Column
    public String name;
    
    @Column
    public String icon;
    
    @Column
    public String desc;
    
    @Column
    public int memberCount;
    
    /**
     * Stays null when memberString is null or empty.
     */
    public List<String> members;
    
    @Column
    public String memberString;

    @Column
    public Calendar createAt;
    
    @Override
    public void buildSubFields() throws JSONException {
        super.buildSubFields();
        if (memberString != null && memberString.length() > 0) {
            members = JSONProtocol.parseMember(new JSONArray(memberString));
        }
    }
}
