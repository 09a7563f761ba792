package com.belrozo.videobox.conference.model.data;

/**
 * Base of the data a UI command of the meeting carries to the screens (e.g. the start of a move into or out of
 * the backstage).
 */
public class ConfUiData {
}
