/*
 * Adds no members; it binds the AbstractStoreItem fields under the name note_store_item.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.TypeBinding;

@TypeBinding(value = "note_store_item")
public class NoteStoreItem extends AbstractStoreItem {
}
