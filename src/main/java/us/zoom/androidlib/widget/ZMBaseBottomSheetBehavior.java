package us.zoom.androidlib.widget;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The behavior of the program's bottom sheets (ZMBaseBottomSheetDialog): material's, states and callbacks included.
 */
public class ZMBaseBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
}
