/*
 * Holds the TopicItemView of one stored-topic row and its owning adapter.
 */
package com.torlaren.minhang.codes.ui.adapter;

import com.torlaren.minhang.codes.ui.widget.TopicItemView;

class TopicViewHolder {
    final TopicStoreAdapter owner;
    TopicItemView itemView;

    TopicViewHolder(TopicStoreAdapter owner) {
        this.owner = owner;
    }
}
