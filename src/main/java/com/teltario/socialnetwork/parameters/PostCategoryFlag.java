/*
 * Closed set of categories that FlagParameters carries when a group post is flagged.
 */
package com.teltario.socialnetwork.parameters;

/**
 * Category a group post is flagged as. Clients send the names, so they must not change.
 */
public enum PostCategoryFlag {
    JOB, PROMOTION, DISCUSSION
}
