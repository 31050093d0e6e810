package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Table;

/**
 * Responsibility:
 * Topic store
 */
@Table("topic_store_item")
public class TopicStoreItem extends AbstractStoreItem {
}
