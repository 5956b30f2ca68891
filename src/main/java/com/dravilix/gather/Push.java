/*
 * Push plugin contract with start and stop, alias and tag management, and scheduled notifications
 * passed as a string; PLUGIN_TYPE 3 equals Constants.PLUGIN_TYPE_PUSH.
 */
package com.dravilix.gather;

public interface Push extends Plugin {
    int PLUGIN_TYPE = 3;

    void startPush();

    void stopPush();

    void addAlias(String alias);

    void removeAlias(String alias);

    void addTags(String... tags);

    void removeTags(String... tags);

    /**
     * 创建定时推送的通知
     *
     */
    void scheduleNotification(String notificationJson);
}
