/*
 * Leaves showHTML to subclasses; its @JavascriptInterface annotation is what lets page script
 * reach the method on newer Android versions.
 */
package com.teltario.socialnetwork.oauth;

/**
 * Object the login web view exposes to page script as "HTMLOUT"; the script passes the page's
 * HTML to showHTML.
 */
public abstract class JavaScriptInterface {

    public JavaScriptInterface() {
    }

    @android.webkit.JavascriptInterface
    public abstract void showHTML(String html);
}
