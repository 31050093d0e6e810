package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.TypeBinding;

/**
 * 微群附件
 */
@TypeBinding(value = "topic_store_item")
public class TopicStoreItem extends AbstractStoreItem {

}
