/*
 * Bound record with an id, a link type, a picture URL, a link URL, and start and end times kept as
 * long values.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "app_launch_info")
public class AppLaunchInfo extends AbstractEntity{

    @FieldBinding
    public String id;

    @FieldBinding
    public String linkAppType;

    @FieldBinding
    public String picUrl;

    @FieldBinding
    public String linkUrl;

    @FieldBinding
    public long startTime;

    @FieldBinding
    public long endTime;
}
