/*
 * Map from task key to DownloadTask, plus a FIFO list of keys that gives the order tasks are
 * handed out.
 */
package com.torlaren.minhang.Tool.image;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

class DownloadQueue extends HashMap {

    private Queue order = new LinkedList();

    public DownloadTask pollNext() {
        // Keys stay in the order list after removeTask, so a key whose task was removed yields
        // null here. An empty list also yields null.
        String head = (String) order.poll();
        return containsKey(head) ? (DownloadTask) get(head) : null;
    }

    public void enqueue(DownloadTask task) {
        String key = DownloadTask.buildKey(task.url, task.type);
        order.add(key);
        put(key, task);
    }

    public void removeTask(DownloadTask task) {
        String key = DownloadTask.buildKey(task.url, task.type);
        remove(key);
    }

}
