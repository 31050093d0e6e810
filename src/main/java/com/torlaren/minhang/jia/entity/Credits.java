/*
 * Stored score and rank of a user under an account.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table("credits")
public class Credits extends AbstractEntity {
    @Column
    public String accountId;

    @Column
    public int rank;

    @Column
    public String userId;

    @Column
    public int score;
}
