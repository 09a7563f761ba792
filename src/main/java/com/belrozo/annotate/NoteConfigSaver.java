/*
 * One LiveData per format attribute, so the editor and the menu bar observe the same values and
 * each change reaches both. Each starts with no value, and getValue returns null until one is set
 * or posted.
 */
package com.belrozo.annotate;

import androidx.lifecycle.MutableLiveData;

/**
 * The format of the text box or sticky note being edited, shared by the editor and its menu bar.
 */
public class NoteConfigSaver {
    public final MutableLiveData<Boolean> mNoteBoldLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mNoteItalicLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mNoteUnderLineLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> mTextAlignLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> mBgColorLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> mTextColorLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> mTextSizeLiveData = new MutableLiveData<>();
}
