/*
 * Exposes one eagerly created, process-wide pair of chat repositories through getInstance().
 */
package com.belrozo.videobox.deeplink;

import us.zoom.proguard.ChatRepositoryImpl;
import us.zoom.proguard.IChatInfoRepository;
import us.zoom.proguard.IChatRepository;

public class DeepLinkRepositoryHolder {
    
    private final static DeepLinkRepositoryHolder instance = new DeepLinkRepositoryHolder();
    
    public final IChatRepository chatRepository;

    public final IChatInfoRepository chatInfoRepository;

    public static DeepLinkRepositoryHolder getInstance() {
        return instance;
    }

    /**
     * Public, so besides the shared instance other holders with their own repository objects can
     * be constructed.
     */
    public DeepLinkRepositoryHolder() {
        chatRepository = new ChatRepositoryImpl();
        chatInfoRepository = new ChatInfoRepositoryImpl();
    }
}
