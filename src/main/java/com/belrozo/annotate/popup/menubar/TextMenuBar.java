/*
 * Specializes the shared text menu bar for a text box. It supplies the text layout, a default
 * colour and ColorPopup's colour list in three columns. It binds the colour panel to the config
 * saver's text-colour live data, so a picked colour changes the glyphs rather than a fill.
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
 * The menu bar over the text box being edited: its text colour and format.
 */
public class TextMenuBar extends CommonTextMenuBar {
    public TextMenuBar(Context context, NoteConfigSaver configSaver) {
        super(context, configSaver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zm_whiteboard_menubar_text;
    }

    @Override
    protected int getDefaultColor() {
        // This value equals the row labelled black in ColorPopup's table. The default therefore
        // matches an entry of the panel's list.
        return 0xFF252A30;
    }

    @Override
    protected MutableLiveData<Integer> getColorLiveData() {
        // This is the one binding that separates this bar from NoteMenuBar, which returns the
        // background-colour live data.
        return configSaver.mTextColorLiveData;
    }

    @Override
    protected List<CommonPopupModel> getColorLists() {
        return ColorPopup.getColorModels();
    }

    @Override
    protected int getColorPopupSpanCount() {
        return 3;
    }
}
