/*
 * Two outcomes, success or error, with no further detail.
 */
package com.belrozo.videobox.listener;

/**
 * How an asynchronous request ended.
 */
public enum CallbackResult {
    SUCCESS,
    ERROR
}
