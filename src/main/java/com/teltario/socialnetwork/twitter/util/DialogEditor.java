/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.teltario.socialnetwork.twitter.util;

public class DialogEditor {
}
