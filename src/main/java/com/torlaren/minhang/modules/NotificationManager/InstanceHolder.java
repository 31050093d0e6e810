/*
 * Holds the NotificationManager singleton, built on the first access to this class's field.
 */
package com.torlaren.minhang.modules.NotificationManager;

/**
 * 
 * NotificationManager 单例持有类
*/
class InstanceHolder {
	static NotificationManager instance = new NotificationManager();
}
