/*
 * Specializes the shared text menu bar for a sticky note. It supplies the note's layout, a default
 * colour and ColorPopup's colour list in three columns. It binds the colour panel to the config
 * saver's background-colour live data, so a picked colour becomes the note's fill rather than its
 * text colour.
 */
package com.belrozo.annotate.popup.menubar;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.belrozo.annotate.NoteConfigSaver;
import com.belrozo.annotate.popup.menupopup.CommonPopupModel;
import com.belrozo.annotate.popup.toolbarpopup.ColorPopup;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The menu bar over the sticky note being edited: its note colour and format.
 */
public class NoteMenuBar extends CommonTextMenuBar {
    public NoteMenuBar(Context context, NoteConfigSaver configSaver) {
        super(context, configSaver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_menubar_note;
    }

    @Override
    protected int getDefaultColor() {
        // This value equals the row labelled yellow in ColorPopup's table. The default therefore
        // matches an entry of the panel's list.
        return 0xFFF5C400;
    }

    @Override
    protected MutableLiveData<Integer> getColorLiveData() {
        // configSaver is inherited from CommonTextMenuBar. Returning the background live data here
        // is what separates this bar from TextMenuBar, which returns the text-colour one.
        return configSaver.mBgColorLiveData;
    }

    @Override
    protected List<CommonPopupModel> getColorLists() {
        return ColorPopup.getColorModels();
    }

    @Override
    protected int getColorPopupSpanCount() {
        // Three columns over ColorPopup's six colours.
        return 3;
    }
}
