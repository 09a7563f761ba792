/*
 * Fetches and installs the emoji package by two routes. checkUpgradePkg runs only when emoji is
 * already installed: it compares the version in the messenger's emoji JSON with the stored one,
 * asks the messenger to download a zip into the cache, and registers a listener. That listener's
 * callback passes to onDownloadFinished, which parses the package, stores the new version and
 * unregisters. installEmoji instead enqueues the package with the system DownloadManager, records
 * the pending version and download id in preferences, and starts the inherited progress check.
 */
package com.belrozo.videobox.emoji.pt;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.emoji.EmojiDownloadHandler;
import com.belrozo.videobox.emoji.EmojiManager;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.utils.im.IMGroupMemberUtil;

import java.io.File;

import org.json.JSONObject;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class PtEmojiDownloadHandler extends EmojiDownloadHandler {
    private static final String TAG = "PTDownloadEmojiHandler";


    /**
     * Identifier returned by the messenger's download call; callbacks whose URL differs are
     * ignored, and each checkUpgradePkg download overwrites it.
     */
    private String downloadUrl;

    public void checkUpgradePkg() {
        if (!EmojiManager.getInstance().getCommonEmojiHelper().isEmojiInstalled()) {
            return;
        }
        PTApp ptApp = PTApp.getInstance();
        ZoomMessenger zoomMessenger = ptApp.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        String jsonStr = zoomMessenger.emojiVersionGetJsonStr();
        if (ZmStringUtils.isEmptyOrNull(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject jsonObject1 = jsonObject.getJSONObject("emojione");
            String version = jsonObject1.optString("version");
            if (ZmStringUtils.isEmptyOrNull(version)) {
                return;
            }
            String exitVersion = PreferenceUtil.readStringValue("common_emoji_version",
                    null);
            // Both sides read emojione.version; for example, a stored "3" and a reported "3" mean
            // nothing is downloaded.
            if (ZmStringUtils.isSameString(exitVersion, version)) {
                //no need update
                return;
            }
            final String baseUrl = IMGroupMemberUtil.getEmojiPackageUrl(version);
            String cacheDir = AppUtil.getCachePath();
            final String tempZipFile = cacheDir + File.separator + "emojione.zip";
            // The listener is registered only when the messenger returns a non-empty identifier,
            // since an empty one could never match a callback.
            downloadUrl = zoomMessenger.downloadFileByUrl(baseUrl, tempZipFile, false);

            if (!ZmStringUtils.isEmptyOrNull(downloadUrl)) {
                ZoomMessengerUI.getInstance().addListener(downloadListener);
            }
        } catch (Exception e) {
            ZMLog.w(TAG, "checkUpgradePkg failed", e);
        }

    }

    /**
     * Forwards every messenger download result; filtering by URL happens in onDownloadFinished.
     */
    private ZoomMessengerUI.IZoomMessengerUIListener downloadListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {

        @Override
        public void Indicate_DownloadFileByUrlIml(String url, int result) {

            onDownloadFinished(url, result);
        }
    };


    @Override
    public void installEmoji(String strVersionInfo) {
        ZMLog.d(TAG, "installEmoji  versionInfo=%s", strVersionInfo);
        int process = getDownloadProcess();
        // Progress 0 through 99 counts as a download still running, so the check is restarted
        // instead of enqueueing a duplicate; 100 or a negative value falls through.
        if (process >= 0 && process < 100) {
            //downloading
            startCheckDownloadProgress();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(strVersionInfo);
            JSONObject jsonObject1 = jsonObject.getJSONObject("emojione");
            String version = jsonObject1.optString("version");
            if (ZmStringUtils.isEmptyOrNull(version)) {
                return;
            }
            //1.check version
            String exitVersion = PreferenceUtil.readStringValue("common_emoji_version",
                    null);
            //check is emoji installed
            if (ZmStringUtils.isSameString(exitVersion, version)
                    && EmojiManager.getInstance().getCommonEmojiHelper().isEmojiInstalled()) {
                //no need update
                return;
            }

            //2.download emoji package
            Context context = VideoBoxApplication.getGlobalContext();
            // Without a context or a DownloadManager service, the install is dropped without
            // logging.
            if (context == null) {
                return;
            }
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                return;
            }

            String baseUrl = IMGroupMemberUtil.getEmojiPackageUrl(version);

            Uri uri = Uri.parse(baseUrl);

            DownloadManager.Request request = new DownloadManager.Request(uri);


            // The package lands in the app's external files directory, under a file subdirectory
            // as zoomEmojiPkg, not in the cache zip used by checkUpgradePkg.
            request.setDestinationInExternalFilesDir(context, "file", "zoomEmojiPkg");

            request.setTitle(context.getString(R.string.zm_lbl_emoji_pkg_title_23626));

            long downloadId = dm.enqueue(request);

            // The pending version and download id are saved before startCheckDownloadProgress is
            // called; common_emoji_version itself is not changed here.
            PreferenceUtil.saveStringValue("common_emoji_peding_version", version);
            PreferenceUtil.saveLongValue("common_emoji_download_id", downloadId);
            if (VideoBoxApplication.getNonNullInstance().isConfProcessReady()) {
                PreferenceUtil.saveLongValue("common_emoji_download_id",
                        downloadId);
            }
            startCheckDownloadProgress();
        } catch (Exception e) {
            ZMLog.w(TAG, "installEmoji ,parse json failed", e);
        }
    }


    @Override
    public void startCheckDownloadProgress() {
        super.startCheckDownloadProgress();
    }

    private void onDownloadFinished(String url, int result) {
        if (!ZmStringUtils.isSameString(url, downloadUrl)) {
            return;
        }

        if (result == 0) {
            // Only result 0 triggers parsing; on success the version is re-read from the messenger
            // JSON rather than taken from the earlier comparison, and stored as the installed
            // version.
            boolean isSuccess = startParseEmojiPackage();
            if (isSuccess) {
                PTApp ptApp = PTApp.getInstance();
                ZoomMessenger zoomMessenger = ptApp.getZoomMessenger();
                if (zoomMessenger == null) {
                    return;
                }
                String jsonStr = zoomMessenger.emojiVersionGetJsonStr();
                if (ZmStringUtils.isEmptyOrNull(jsonStr)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("emojione");
                    String existingVersion = jsonObject1.optString("version");
                    if (ZmStringUtils.isEmptyOrNull(existingVersion)) {
                        return;
                    }
                    PreferenceUtil.saveStringValue("common_emoji_version", existingVersion);
                } catch (Exception e) {
                    ZMLog.w(TAG, "Indicate_DownloadFileByUrlIml failed", e);
                }
            }
        }
        // Unregisters after a matching result; callbacks for other URLs returned earlier and leave
        // the listener in place.
        ZoomMessengerUI.getInstance().removeListener(downloadListener);
    }

}
