// Stand-in for the home app's native core (PTApp): its receiver of the store's purchase results and its chat engine
// with the engine's search, file store and notification settings; its media client (video message recorder) and its
// phone-contacts helper.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.IMediaClient;
import com.belrozo.videobox.sip.server.ZMPhoneNumberHelper;

public class PTApp {
    private static final PTApp instance = new PTApp();
    private final BillingDataReceiver billingDataReceiver = new BillingDataReceiver();
    private final ZoomMessenger zoomMessenger = new ZoomMessenger();
    private final ZMPhoneNumberHelper zmPhoneNumberHelper = new ZMPhoneNumberHelper();
    private final SearchMgr searchMgr = new SearchMgr(zoomMessenger);
    private final MMFileContentMgr fileContentMgr = new MMFileContentMgr();
    private final NotificationSettingMgr notificationSettingMgr = new NotificationSettingMgr();
    private final ZMMediaClient zmMediaClient = new ZMMediaClient();
    private final ABContactsHelper abContactsHelper = new ABContactsHelper();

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
    public ZMPhoneNumberHelper getZMPhoneNumberHelper() {
        return zmPhoneNumberHelper;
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
    public ZMMediaClient getZMMediaClient() {
        return zmMediaClient;
    }

    /** The same media client, as the engine's media interface (its devices). */
    @NonNull
    public IMediaClient getMediaClient() {
        return zmMediaClient;
    }

    @NonNull
    public ABContactsHelper getABContactsHelper() {
        return abContactsHelper;
    }

    /** The user has verified a phone number of theirs with the server. */
    public boolean isPhoneNumberRegistered() {
        String number = abContactsHelper.getVerifiedPhoneNumber();
        return number != null && !number.isEmpty();
    }
}
