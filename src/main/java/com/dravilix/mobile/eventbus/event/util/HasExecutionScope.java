package com.dravilix.mobile.eventbus.event.util;

/**
 * Interface for handling the execution scope context.
 */
public interface HasExecutionScope {
    /**
     * Sets the execution scope context
     * @param executionContext The execution scope context
     */
    void setExecutionScope(Object executionContext);

    /**
     * Gets the execution scope context
     * @return The current execution scope context
     */
    Object getExecutionScope();
}
