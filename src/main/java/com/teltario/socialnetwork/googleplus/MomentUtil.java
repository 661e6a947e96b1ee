/*
 * Holds only a constant array of eight activity schema URLs, in alphabetical order of activity
 * name; the class has no methods.
 */
package com.teltario.socialnetwork.googleplus;

/**
 * App activity types this app may write to Google+, as requested when a PlusClient is built.
 */
public class MomentUtil {

    public static final String[] ACTIONS = {
            "http://schemas.google.com/AddActivity",
            "http://schemas.google.com/BuyActivity",
            "http://schemas.google.com/CheckInActivity",
            "http://schemas.google.com/CommentActivity",
            "http://schemas.google.com/CreateActivity",
            "http://schemas.google.com/ListenActivity",
            "http://schemas.google.com/ReserveActivity",
            "http://schemas.google.com/ReviewActivity"
    };
}
