package com.torlaren.minhang.database.entity;

/**
 * Note.transformFromDraft sets isVella when UserRepository finds the id. getWithUserNames then
 * shows the memo name.
 */
public class Note$WithUser {
    public Note$WithUser() {
    }

    public Note$WithUser(String id, boolean isVella) {
        this.id = id;
        this.isVella = isVella;
    }

    public String id;
    public boolean isVella;
}
