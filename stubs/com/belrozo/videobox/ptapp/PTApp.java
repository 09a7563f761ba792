// Stand-in for the home app's native core (PTApp): its receiver of the store's purchase results and its chat engine
// with the engine's search, file store and notification settings; the phone engine's number helper.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.ZMPhoneNumberHelper;

public class PTApp {
    private static final PTApp instance = new PTApp();
    private final BillingDataReceiver billingDataReceiver = new BillingDataReceiver();
    private final ZoomMessenger zoomMessenger = new ZoomMessenger();
    private final SearchMgr searchMgr = new SearchMgr(zoomMessenger);
    private final MMFileContentMgr fileContentMgr = new MMFileContentMgr();
    private final NotificationSettingMgr notificationSettingMgr = new NotificationSettingMgr();
    private final ZMPhoneNumberHelper zmPhoneNumberHelper = new ZMPhoneNumberHelper();

    @NonNull
    public static PTApp getInstance() {
        return instance;
    }

    @NonNull
    public BillingDataReceiver getBillingDataReceiver() {
        return billingDataReceiver;
    }

    @NonNull
    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    @NonNull
    public SearchMgr getSearchMgr() {
        return searchMgr;
    }

    @NonNull
    public MMFileContentMgr getZoomFileContentMgr() {
        return fileContentMgr;
    }

    @NonNull
    public NotificationSettingMgr getNotificationSettingMgr() {
        return notificationSettingMgr;
    }

    @NonNull
    public ZMPhoneNumberHelper getZMPhoneNumberHelper() {
        return zmPhoneNumberHelper;
    }
}
