package com.belrozo.videobox;

import us.zoom.module.api.polling.IZmPollingService;

/**
 * Module entry point for polls.
 */
public class ZmPollingServiceImpl implements IZmPollingService {
}
