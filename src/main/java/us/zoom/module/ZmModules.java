/*
 * Senders go by ordinal in ModuleMessage, so reordering these constants changes every message's
 * module type.
 */
package us.zoom.module;

/**
 * The program's modules, as they name themselves in the messages they send each other.
 */
public enum ZmModules {
    MODULE_MEETING,
    MODULE_BO
}
