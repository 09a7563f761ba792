/*
 * Callbacks a drawing view raises for annotation input: taps, tool and clear choices, width
 * changes, page and save actions, shape recognition, plus boolean-returning save and text-editing
 * calls.
 */
package com.belrozo.annotate;

import com.belrozo.annotate.enums.AnnoClearType;
import com.belrozo.annotate.enums.AnnoToolType;

public interface IDrawingViewListener {

    void onAnnoTapDetected();

    boolean saveAnnotation();

    boolean isTextBoxEditing();

    void onToolSelected(AnnoToolType annoToolType);

    void onClearClicked(AnnoClearType clearType);

    void onAnnoWidthChanged(int action);

    void onSaveWbClicked();

    void onNewPageClicked();

    void onPageManagementClicked();

    void onShapeRecognitionChecked(boolean isChecked);

}
