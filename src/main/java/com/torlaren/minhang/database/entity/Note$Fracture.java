package com.torlaren.minhang.database.entity;

/**
 * Holds a single flag, set only at construction.
 */
public class Note$Fracture {

    public Note$Fracture(boolean isHasFracture) {
        this.isHasFracture = isHasFracture;
    }

    public boolean isHasFracture;

}
