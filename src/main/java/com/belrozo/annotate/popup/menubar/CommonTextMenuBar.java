/*
 * Base for text-style toolbars that binds bold, italic, underline and alignment buttons, plus the
 * inherited color button, to LiveData values in a shared NoteConfigSaver. Clicks do not change the
 * buttons directly. They write the LiveData, and observers registered by initObserver push each
 * value back into the button state and icons. Those observers use observeForever, so initObserver
 * must run for the buttons to follow the values, and removeAllObserver must run to detach them.
 * Subclasses choose which LiveData holds the color and the color used while it is empty.
 */
package com.belrozo.annotate.popup.menubar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.belrozo.annotate.NoteConfigSaver;
import com.belrozo.annotate.popup.menupopup.AlignPopup;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;

import us.zoom.videomeetings.R;

public abstract class CommonTextMenuBar extends BaseMenuBar implements View.OnClickListener {

    /**
     * 加粗选择框
     */
    private ImageView mIvBold;
    /**
     * 斜体选择框
     */
    private ImageView mIvItalic;
    /**
     * 下划线选择框
     */
    private ImageView mIvUnderLine;

    private ImageView mIvAlign;

    /**
     * 对齐面板
     */
    private AlignPopup mAlignPopup;


    /**
     * Created once and kept, so removeAllObserver can remove the same instances later.
     */
    private Observer<Integer> mAlignObserver;
    private Observer<Boolean> mBoldObserver;
    private Observer<Boolean> mItalicObserver;
    private Observer<Boolean> mUnderLineObserver;
    private Observer<Integer> mColorObserver;

    protected final NoteConfigSaver configSaver;

    public CommonTextMenuBar(Context context, NoteConfigSaver configSaver) {
        super(context);
        // This is assigned only after the BaseMenuBar constructor has already registered this
        // object as the click listener for the More and Color buttons.
        this.configSaver = configSaver;

        init(context);
    }

    private void init(Context context) {

        View contentView = getContentView();
        mIvBold = contentView.findViewById(R.id.ivBold);
        mIvItalic = contentView.findViewById(R.id.ivItalic);
        mIvUnderLine = contentView.findViewById(R.id.ivUnderLine);
        mIvAlign = contentView.findViewById(R.id.ivAlign);

        // Any style button may be missing from a subclass layout, so a listener is attached only
        // to the buttons that are found.
        if (mIvBold != null) {
            mIvBold.setOnClickListener(this);
        }

        if (mIvItalic != null) {
            mIvItalic.setOnClickListener(this);
        }

        if (mIvUnderLine != null) {
            mIvUnderLine.setOnClickListener(this);
        }

        if (mIvAlign != null) {
            mIvAlign.setOnClickListener(this);
        }
    }

    private void setAlign(int textAlign) {
        int resId = AlignPopup.getToolbarResIdByAligh(textAlign);
        // -1 means there is no toolbar icon for that alignment, and then neither the icon nor an
        // open popup is updated.
        if (resId != -1) {
            if (mIvAlign != null) {
                mIvAlign.setImageResource(resId);
            }
            if (mAlignPopup != null && mAlignPopup.isShowing()) {
                mAlignPopup.setSelectedValue(textAlign);
            }
        }
    }

    private void setBold(boolean selected) {
        if (mIvBold != null) {
            mIvBold.setSelected(selected);
        }
    }

    private void setItalic(boolean selected) {
        if (mIvItalic != null) {
            mIvItalic.setSelected(selected);
        }
    }

    private void setUnderline(boolean selected) {
        if (mIvUnderLine != null) {
            mIvUnderLine.setSelected(selected);
        }
    }

    @Override
    protected int getColorPopupShowColor() {
        // Falls back to getDefaultColor while the color LiveData holds no value.
        if (getColorLiveData().getValue() != null) {
            return getColorLiveData().getValue();
        }
        return getDefaultColor();
    }


    protected abstract int getDefaultColor();

    /**
     * 对齐选择面板
     */
    private void showAlignPopup(Context context, View anchorView) {
        if (mAlignPopup == null) {
            mAlignPopup = new AlignPopup(context);
        }

        // The listener is replaced on every show; a pick only writes the alignment LiveData, and
        // the align observer then updates the icon.
        mAlignPopup.setListener(new MenuListPopup.OnPopupFuncSelectedListener() {
            @Override
            public void onPopupFuncSelect(int actionId, int value) {
                configSaver.mTextAlignLiveData.setValue(actionId);
            }
        });

        Integer align = configSaver.mTextAlignLiveData.getValue();
        // With no alignment stored yet, the popup keeps whatever selection it had.
        if (align != null) {
            mAlignPopup.setSelectedValue(align);
        }
        mAlignPopup.showMenubarPopup(anchorView);
    }

    public void initObserver() {

        // Reusing one instance keeps a repeated call from adding a second registration;
        // observeForever also delivers the current value at once if one is set.
        if (mBoldObserver == null) {
            mBoldObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isBold) {
                    setBold(isBold);
                }
            };
        }
        configSaver.mNoteBoldLiveData.observeForever(mBoldObserver);

        if (mItalicObserver == null) {
            mItalicObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isItalic) {
                    setItalic(isItalic);
                }
            };
        }
        configSaver.mNoteItalicLiveData.observeForever(mItalicObserver);

        if (mUnderLineObserver == null) {
            mUnderLineObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isUnderLine) {
                    setUnderline(isUnderLine);
                }
            };
        }
        configSaver.mNoteUnderLineLiveData.observeForever(mUnderLineObserver);

        if (mAlignObserver == null) {
            mAlignObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer align) {
                    setAlign(align);
                }
            };
        }
        configSaver.mTextAlignLiveData.observeForever(mAlignObserver);

        if (mColorObserver == null) {
            mColorObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer showColor) {
                    // Goes through super because the override below writes the color LiveData, and
                    // doing that from inside this observer would re-dispatch to it without end,
                    // since LiveData does not skip equal values.
                    CommonTextMenuBar.super.setShowColor(showColor);
                }
            };
        }
        getColorLiveData().observeForever(mColorObserver);


    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        Context context = v.getContext();
        if (context == null) {
            return;
        }
        // The base class handles the More and Color buttons first, and the checks below cover the
        // rest.
        super.onClick(v);
        if (v == mIvAlign) {
            showAlignPopup(context, mIvAlign);
        } else if (v == mIvBold) {
            // Toggles only when a value is already stored, so a click before the LiveData is set
            // does nothing.
            Boolean bold = configSaver.mNoteBoldLiveData.getValue();
            if (bold != null) {
                configSaver.mNoteBoldLiveData.setValue(!bold);
            }
        } else if (v == mIvItalic) {
            Boolean italic = configSaver.mNoteItalicLiveData.getValue();
            if (italic != null) {
                configSaver.mNoteItalicLiveData.setValue(!italic);
            }
        } else if (v == mIvUnderLine) {
            Boolean underLine = configSaver.mNoteUnderLineLiveData.getValue();
            if (underLine != null) {
                configSaver.mNoteUnderLineLiveData.setValue(!underLine);
            }
        }

    }
    protected abstract MutableLiveData<Integer> getColorLiveData();

    /**
     * The picked color is stored in the LiveData, and the icon follows through the color observer
     * once initObserver has run.
     */
    @Override
    protected void onColorPopupSelected(int value) {
        getColorLiveData().setValue(value);
    }

    /**
     * Observers added with observeForever stay attached until removed, so this must be called when
     * the bar is discarded.
     */
    public void removeAllObserver() {
        if (mBoldObserver != null) {
            configSaver.mNoteBoldLiveData.removeObserver(mBoldObserver);
        }
        if (mItalicObserver != null) {
            configSaver.mNoteItalicLiveData.removeObserver(mItalicObserver);
        }
        if (mUnderLineObserver != null) {
            configSaver.mNoteUnderLineLiveData.removeObserver(mUnderLineObserver);
        }
        if (mAlignObserver != null) {
            configSaver.mTextAlignLiveData.removeObserver(mAlignObserver);
        }
        if (mColorObserver != null) {
            getColorLiveData().removeObserver(mColorObserver);
        }
    }

    /**
     * Sends every color change through the LiveData, including the one BaseMenuBar makes on a
     * popup pick, so the icon is updated by the color observer.
     */
    @Override
    public void setShowColor(int color) {
        getColorLiveData().setValue(color);
    }


}
