/*
 * The three stages a request goes through: loading, then success or error.
 */
package com.belrozo.videobox.repository.other;

/**
 * Where a request stands.
 */
public enum Status {
    LOADING,
    SUCCESS,
    ERROR
}
