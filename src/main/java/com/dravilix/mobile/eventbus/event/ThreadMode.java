package com.dravilix.mobile.eventbus.event;

/**
 * Thread on which the event bus calls a subscriber method.
 */
public enum ThreadMode {
    /**
     * Constant order fixes each ordinal() value, so reordering changes ordinals.
     */
    PostThread,

    MainThread,

    BackgroundThread,

    Async
}
