/*
 * Relays immersive-mode UI commands to live data keyed by the same command type. Each of the five
 * handled types publishes TRUE as a bare signal and ignores the payload t, so observers must read
 * the immersive state elsewhere. The method returns true for those five, even when their live data
 * is missing, and false for any other type the base class does not claim.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UICommand;

public class ImmersivePipModel extends BaseConfModel {

    public ImmersivePipModel(ZmBaseConfViewModel zmBaseConfViewModel) {
        super(zmBaseConfViewModel);
    }

    @Override
    protected String getTag() {
        return "ZmImmersivePipModel";
    }

    @Override
    public <T> boolean handleUICommand(UICommand<T> uICommand, T t) {
        if (super.handleUICommand(uICommand, t)) {
            return true;
        }
        ZmConfUICmdType commandType = uICommand.getCmdInfo().getType();
        ZMLog.i(getTag(), "handleUICommand, type=%s", commandType.name());
        if (commandType == ZmConfUICmdType.IMMERSE_MODE_CROP_CHANGED) {
            ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfUICmdType.IMMERSE_MODE_CROP_CHANGED);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        } else if (commandType == ZmConfUICmdType.IMMERSE_MODE_ENABLE) {
            ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfUICmdType.IMMERSE_MODE_ENABLE);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        } else if (commandType == ZmConfUICmdType.IMMERSE_MODE_DISABLE) {
            ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfUICmdType.IMMERSE_MODE_DISABLE);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        } else if (commandType == ZmConfUICmdType.IMMERSE_MODE_UPDATE) {
            ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfUICmdType.IMMERSE_MODE_UPDATE);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        } else if (commandType != ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD) {
            return false;
        } else {
            ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getLiveData(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        }
        return true;
    }
}
