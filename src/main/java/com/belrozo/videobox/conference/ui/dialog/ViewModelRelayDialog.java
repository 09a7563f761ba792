/*
 * Dialog that hands URL actions to the ConfActionViewModel of the hosting activity instead of
 * acting on them itself. When the provider returns no view model, the action is dropped.
 */
package com.belrozo.videobox.conference.ui.dialog;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfActionViewModel;

/**
 * 基于ViewModel中转url-action
 */
public class ViewModelRelayDialog extends ViewModelActionDialog {

    @Override
    protected void handleUrlAction(String content, String url, boolean isSafeDomain) {
        ConfActionViewModel viewModel = (ConfActionViewModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), ConfActionViewModel.class.getName());
        if (viewModel != null) {
            viewModel.handleUrlAction(content, url, isSafeDomain);
        }
    }
}
