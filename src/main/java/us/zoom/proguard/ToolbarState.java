/*
 * Each BUTTON_ constant is a distinct bit, so a set of buttons is their OR. For example,
 * BUTTON_AUDIO | BUTTON_MORE is 17, and hasButton is true only for those two.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * Which buttons the meeting's bottom toolbar offers now, as bits of its button kinds.
 */
public class ToolbarState {
    public static final int BUTTON_AUDIO = 1;
    public static final int BUTTON_VIDEO = 1 << 1;
    public static final int BUTTON_SWITCH_CAMERA = 1 << 2;
    public static final int BUTTON_PLIST = 1 << 3;
    public static final int BUTTON_MORE = 1 << 4;

    private final int buttons;

    public ToolbarState(int buttons) {
        this.buttons = buttons;
    }

    /** Whether the toolbar offers this button (one of the BUTTON_ bits). */
    public boolean hasButton(int button) {
        // Passing an OR of several bits returns true when any one of them is present, not only
        // when all are.
        return (buttons & button) != 0;
    }

    @NonNull
    @Override
    public String toString() {
        // The binary string drops leading zeros, so 17 prints as 10001.
        return "ToolbarState{buttons=" + Integer.toBinaryString(buttons) + '}';
    }
}
