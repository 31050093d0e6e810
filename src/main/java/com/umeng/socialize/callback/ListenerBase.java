/*
 * An empty abstract base class that declares no members.
 */
package com.umeng.socialize.callback;

public abstract class ListenerBase {

}
