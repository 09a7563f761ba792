/*
 * Only names the scope of a clear; no behaviour is attached to the constants here.
 */
package com.belrozo.annotate.enums;

/**
 * What a clear removes: everything, my own annotations, or the others'.
 */
public enum AnnoClearType {
    ANNO_CLEAR_ALL,
    ANNO_CLEAR_MY,
    ANNO_CLEAR_OTHERS
}
