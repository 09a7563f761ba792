/*
 * Runs the interpreter panel. bindView finds its text view. Each refreshView then sets the
 * interpreter message and, the first time the ConfParamsModel flag allows it, shows the
 * interpreter tip anchored at the More button.
 */
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.container.BaseContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;
import com.belrozo.videobox.view.InterpreterTipHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The interpreter's panel, shown while I interpret in the meeting's language interpretation. When it refreshes
 * and the tip for a new interpreter is due (ConfParamsModel.showInterpreterTip), it shows that tip at the
 * toolbar's More button.
 */
public class InterpretationPanel extends BaseContainer {
    @Nullable
    private TextView txtInterpretation;

    @Override
    public void bindView(@NonNull ViewGroup v) {
        super.bindView(v);
        // Null when the layout lacks this id; refreshView then does nothing.
        txtInterpretation = v.findViewById(R.id.txtInterpretation);
    }

    @Override
    public void refreshView() {
        ZMActivity activity = getActivity();
        // Without an activity there is no view model or fragment manager, and before bindView
        // there is no text view, so nothing is done.
        if (activity == null || txtInterpretation == null) {
            return;
        }
        txtInterpretation.setText(R.string.zm_msg_interpreter_panel);
        ConfParamsModel confParamsModel = (ConfParamsModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, ConfParamsModel.class.getName());
        // The flag is set right after the tip is shown, so later refreshes skip it; with no
        // ConfParamsModel the tip is never shown.
        if (confParamsModel != null && !confParamsModel.isInterpreterTipShown()) {
            InterpreterTipHelper.show(activity.getSupportFragmentManager(), R.id.btnMore);
            confParamsModel.setInterpreterTipShown(true);
        }
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "ZmInterpretationPanel";
    }
}
