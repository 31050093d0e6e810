/*
 * Direction of a member list load; MembersRefreshCallback tells the adapter whether it is MAIN.
 */
package com.torlaren.minhang.codes.ui.activity;

enum LoadDirection {
    MAIN,
    BEFORE,
    BACK
}
