/*
 * Keeps ZmBaseViewModel instances in a map keyed by string, with add and remove expected on the
 * main thread; subclasses supply the log tag.
 */
package us.zoom.core.lifecycle.viewmodel;

import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public abstract class ViewModelRegistry {
    private HashMap<String, ZmBaseViewModel> viewModels = new HashMap<>();

    protected abstract String getLogTag();

    public void addViewModel(String str, ZmBaseViewModel zmBaseViewModel) {
        // The view model must be non-null, since its tag is read for this log line before anything
        // is stored.
        ZMLog.d(getLogTag(), "addViewModel key=%s viewModel=%s", str, zmBaseViewModel.getTag());
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("addViewModel");
        }
        // An entry already stored under the same key is replaced.
        this.viewModels.put(str, zmBaseViewModel);
    }

    public void removeViewModel(String str) {
        ZMLog.d(getLogTag(), "removeViewModel key=%s", str);
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("removeViewModel");
        }
        // Removing an absent key does nothing.
        this.viewModels.remove(str);
    }
}
