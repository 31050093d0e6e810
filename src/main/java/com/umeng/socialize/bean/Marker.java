package com.umeng.socialize.bean;

/**
 * 标记接口<br>
 */
public interface Marker {

}
