/*
 * Holds settings state as LiveData for observers: the selected tab index and three on/off
 * switches. setTabIndex and the toggle methods write through setValue, so they must be called on
 * the main thread.
 */
package com.belrozo.videobox.fragment.tablet.viewmodel;

import androidx.lifecycle.MutableLiveData;

import us.zoom.core.lifecycle.viewmodel.ZmBaseViewModel;

public class ZmSettingsViewModel extends ZmBaseViewModel {

    /**
     * No initial value, so getValue returns null until setTabIndex runs.
     */
    private final MutableLiveData<Integer> tabIndex = new MutableLiveData<>();

    public void setTabIndex(int index) {
        tabIndex.setValue(index);
    }

    private final MutableLiveData<Boolean> switchOne = new MutableLiveData<>();
    private final MutableLiveData<Boolean> switchTwo = new MutableLiveData<>();

    private final MutableLiveData<Boolean> switchThree = new MutableLiveData<>();

    public MutableLiveData<Boolean> getSwitchOne() {
        return switchOne;
    }

    public MutableLiveData<Boolean> getSwitchTwo() {
        return switchTwo;
    }

    public MutableLiveData<Integer> getTabIndex() {
        return tabIndex;
    }

    public MutableLiveData<Boolean> getSwitchThree() {
        return switchThree;
    }

    public void toggleSwitchOne() {
        Boolean value = switchOne.getValue();
        // A switch never set is null, so its first toggle yields false and its second true; after
        // that each toggle inverts the value. The other two switches follow the same rule.
        if(value == null) {
            switchOne.setValue(Boolean.FALSE);
        } else {
            switchOne.setValue(!value);
        }
    }

    public void toggleSwitchTwo() {
        Boolean value = switchTwo.getValue();
        if(value == null) {
            switchTwo.setValue(Boolean.FALSE);
        }else {
            switchTwo.setValue(!value);
        }
    }

    public void toggleSwitchThree() {
        Boolean value = switchThree.getValue();
        if(value == null) {
            switchThree.setValue(Boolean.FALSE);
        }else {
            switchThree.setValue(!value);
        }
    }

    @Override
    protected String getTag() {
        return "ZmSettingsViewModel";
    }
}
