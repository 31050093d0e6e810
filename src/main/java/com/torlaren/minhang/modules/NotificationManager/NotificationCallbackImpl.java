/*
 * Adapts NotificationCallback for subclasses that only take the payload. The key and target of the
 * current delivery are stored in fields, readable through getKey and getTarget, before
 * onMessage(message) runs.
 */
package com.torlaren.minhang.modules.NotificationManager;

/**
 * 
 * 消息回调类
*/
public abstract class NotificationCallbackImpl implements
        NotificationCallback {
    public String key;
    public Object target;

    public void onMessage(String key, Object target, Object message) {
        this.setKey(key);
        this.setTarget(target);
        onMessage(message);
    }

    public String getKey() {
        return key;
    }

    private void setKey(String key) {
        this.key = key;
    }

    public Object getTarget() {
        return target;
    }

    private void setTarget(Object target) {
        this.target = target;
    }

    @Override
    public void onMessage(Object key, Object target, Object message) {
        // Keys must be Strings, such as NKey values, or this cast throws ClassCastException.
        onMessage((String) key, target, message);
    }

    public abstract void onMessage(Object message);
}
