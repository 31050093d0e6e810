/*
 * Base for bound entities: the numeric identity is the default key, and buildSubFields is a no-op
 * hook that subclasses extend.
 */
package com.torlaren.minhang.database.entity;

import java.io.Serializable;

import org.json.JSONException;

import com.torlaren.minhang.Tool.annotation.FieldBinding;

public abstract class AbstractEntity implements Serializable {
    @FieldBinding
    public long identity;

    public Object key() {
        return identity;
    }

    public void buildSubFields() throws JSONException {
    }

}
