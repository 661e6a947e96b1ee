/*
 * Lists the three visibility levels a share can carry.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Who may see a share. Clients send the names, so they must not change.
 */
public enum VisibilityFlag {
    ANYONE, ALL_MEMBERS, CONNECTIONS_ONLY
}
