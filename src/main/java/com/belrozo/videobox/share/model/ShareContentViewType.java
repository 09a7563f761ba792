/*
 * Two cases for my shared content: none, or a web view.
 */
package com.belrozo.videobox.share.model;

/**
 * What the meeting screen shows of my share: nothing, or the view of a shared web page.
 */
public enum ShareContentViewType {
    None,
    WebView
}
