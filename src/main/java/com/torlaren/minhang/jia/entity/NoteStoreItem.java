/*
 * Maps the fields inherited from AbstractStoreItem to the note_store_item table and adds none of
 * its own.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Table;

@Table(value = "note_store_item")
public class NoteStoreItem extends AbstractStoreItem {

}
