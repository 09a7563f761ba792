/*
 * Holds one view model reference, logging under the subclass tag, until clear() sets the field to
 * null.
 */
package us.zoom.core.lifecycle.viewmodel;

import us.zoom.androidlib.util.ZMLog;

public abstract class ZmViewModelHolder {
    private ZmBaseViewModel viewModel;

    protected abstract String getLogTag();

    public ZmViewModelHolder(ZmBaseViewModel zmBaseViewModel) {
        this.viewModel = zmBaseViewModel;
    }

    public void clear() {
        ZMLog.d(getLogTag(), "onCleared");
        this.viewModel = null;
    }
}
