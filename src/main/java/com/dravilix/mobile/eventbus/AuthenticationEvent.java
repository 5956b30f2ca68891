/*
 * Subscribers match it by class alone, since any instance is identical to any other.
 */
package com.dravilix.mobile.eventbus;

/**
 * Event posted when real-name authentication succeeds; it carries no data, the subscriber
 * re-reads the session.
 */
public class AuthenticationEvent {
    public AuthenticationEvent() {
    }
}
