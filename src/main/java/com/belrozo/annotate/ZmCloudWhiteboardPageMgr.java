/*
 * Keeps a main-thread list of whiteboard pages in step with page lists reported from elsewhere,
 * and signals the annotation view model after each change so observers can redraw. Full lists
 * arrive either as bare page ids (updatePageIdList) or as id and status pairs read from the UI
 * controller (requestShowPageSnapshot). Both go through updatePageList, which diffs the input
 * against the local list, updates statuses, appends new pages, and destroys and drops pages that
 * are no longer present. Snapshot bitmaps and single-page status changes are applied to the
 * matching entry, and each ends with a refresh. release destroys every page and resets the current
 * page id.
 */
package com.belrozo.annotate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;

public class ZmCloudWhiteboardPageMgr {

    private static final String TAG = "Annotate_Log_ZmCloudWhiteboardPageMgr";
    /**
     * Main-looper handler. An update from another thread is posted here, so the list edits and the
     * LiveData setValue call run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so readers can iterate while an update adds or removes entries.
     */
    private final CopyOnWriteArrayList<AnnoPageInfo> mLocalPages = new CopyOnWriteArrayList<>();
    /**
     * Read only through getCurrentPageId, written only by setCurrentPageId, and reset to 0 by
     * release.
     */
    public long currentPageId = 0L;

    /**
     * Sets the page-list LiveData to null as a bare signal that carries no data, so observers must
     * re-read getLocalPages. It does nothing if the manager, its view model or the LiveData is
     * missing. Every caller in this class reaches it on the main thread, which setValue requires.
     */
    private void requestRefreshUI() {
        ZmAnnotationMgr annoMgr = ZmAnnotationMgr.getInstance();
        if (annoMgr != null) {
            ZmAnnoViewModel viewModel = annoMgr.getViewModel();
            if (viewModel != null) {
                ZmMutableLiveData<Void> annoNewUpdatePageList = viewModel.getAnnoNewUpdatePageList();
                if (annoNewUpdatePageList != null) {
                    annoNewUpdatePageList.setValue(null);
                }
            }
        }
    }

    /**
     * The input is the complete page set, so any local page absent from it is removed. A null
     * status means unknown: an existing page keeps its status, and a new page takes its status
     * from the controller. Example: local pages [1, 2] and input [(2, 3), (5, null)] give page 2
     * status 3, add page 5 with the controller's status, and destroy and remove page 1.
     */
    private void updatePageList(List<Pair<Long, Integer>> pageIdArr) {

        // Off the main thread, the method reposts itself with the same list and returns, so none
        // of the work below runs twice.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updatePageList(pageIdArr);
                }
            });
            return;
        }

        for (Pair<Long, Integer> pair : pageIdArr) {
            ZMLog.i(TAG, "onUpdatePageList pageIdArr=" + pair.toString());
        }

        //本地更新
        List<AnnoPageInfo> wantAdd = new ArrayList<>();
        List<AnnoPageInfo> wantDelete = new ArrayList<>();
        // The diff, status changes on pages already present, and the adding and removing all run
        // on the main thread, so each update sees the list left by the one before.
        List<AnnoPageInfo> localPageList = getLocalPages();
        //看看本地是否有新增的和状态变化的
        for (Pair<Long, Integer> pair : pageIdArr) {
            boolean isFind = false;
            for (AnnoPageInfo tmpPage : localPageList) {
                if (pair.first == tmpPage.mPageId) {
                    isFind = true;
                    if (pair.second != null) {
                        tmpPage.setWbPageStatus(pair.second);
                    }
                    break;
                }
            }
            if (!isFind) {
                ZmAnnotationMgr annoMgr = ZmAnnotationMgr.getInstance();
                if (pair.second == null) {
                    if (annoMgr != null) {
                        // If the manager is missing, a new page with a null status is skipped and
                        // is not added.
                        int wbPageStatus = annoMgr.getAnnoUIControllerMgr().getWbPageStatus(pair.first);
                        wantAdd.add(new AnnoPageInfo(pair.first, wbPageStatus));
                    }
                } else {
                    wantAdd.add(new AnnoPageInfo(pair.first, pair.second));
                }
            }
        }


        //看看本地是否有被删除的
        for (AnnoPageInfo tmpPage : localPageList) {
            boolean isFind = false;
            for (Pair<Long, Integer> pair : pageIdArr) {
                if (pair.first == tmpPage.mPageId) {
                    isFind = true;
                    break;
                }
            }
            // Pages are matched by id only, so a local page whose id is not in the input is queued
            // for destruction.
            if (!isFind) {
                wantDelete.add(tmpPage);
            }
        }


        //更新到UI界面
        // Removed pages are destroyed before they leave the list.
        if (!wantDelete.isEmpty()) {
            for (AnnoPageInfo info : wantDelete) {
                info.destroy();
            }
            mLocalPages.removeAll(wantDelete);
        }
        if (!wantAdd.isEmpty()) {
            // New pages go at the end of the list in input order, after the pages that were kept.
            mLocalPages.addAll(wantAdd);
        }

        // The refresh fires even when nothing changed, for example when both the input and the
        // local list are empty.
        requestRefreshUI();

    }

    public long getCurrentPageId() {
        return currentPageId;
    }

    public CopyOnWriteArrayList<AnnoPageInfo> getLocalPages() {
        return mLocalPages;
    }

    /**
     * Asks the controller for a snapshot of each page whose status is 1, passing the page's list
     * position plus one, so the first entry is requested as 1. It does not wait for the results.
     * It returns the controller's list, or null when the manager is missing or the list is null or
     * empty.
     */
    public List<AnnotationProtos.AnnoWbPageInfo> getPageSnapshot() {

        ZmAnnotationMgr annoMgr = ZmAnnotationMgr.getInstance();
        if (annoMgr == null) {
            return null;
        }
        ZMLog.i(TAG, "getPageSnapshot");
        AnnoUIControllerMgr uiControlMgr = annoMgr.getAnnoUIControllerMgr();
        List<AnnotationProtos.AnnoWbPageInfo> wbInfoList = uiControlMgr.getPageInfoList();
        if (wbInfoList == null || wbInfoList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < wbInfoList.size(); i++) {
            AnnotationProtos.AnnoWbPageInfo info = wbInfoList.get(i);
            if (info.getPageStatus() == 1) {
                uiControlMgr.getPageSnapshot(i + 1);//java层的ID是0开始
            }
        }
        return wbInfoList;
    }

    /**
     * Passes an exported page bitmap to the registered listener, and drops it when the manager or
     * the listener is absent.
     */
    public void onExportSingleDone(long pageId, Bitmap nBitmap) {
        ZmAnnotationMgr annoMgr = ZmAnnotationMgr.getInstance();
        if (annoMgr == null) {
            return;
        }
        if (annoMgr.getZmAnnoListener() == null) {
            return;
        }
        annoMgr.getZmAnnoListener().onExportSingleDone(pageId, nBitmap);
    }

    /**
     * The empty check runs on the calling thread, while the search and store run later on the main
     * thread. If no page id matches, the index stays -1 and only the refresh happens.
     */
    public void onPageSnapshotUpdate(long pageId, Bitmap bitmap) {

        if (mLocalPages.isEmpty()) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                int updateIndex = -1;
                for (int i = 0; i < mLocalPages.size(); i++) {
                    AnnoPageInfo tmpPage = mLocalPages.get(i);
                    if (pageId == tmpPage.mPageId) {
                        updateIndex = i;
                        tmpPage.setPageSnapshot(bitmap);
                        break;
                    }
                }
                ZMLog.i(TAG, "updatePage index=" + updateIndex);
                requestRefreshUI();
            }
        });
    }

    /**
     * Destroys each page before clearing the list. Unlike updatePageList, it sends no refresh and
     * does not switch threads.
     */
    public void release() {
        if (!mLocalPages.isEmpty()) {
            for (AnnoPageInfo info : mLocalPages) {
                info.destroy();
            }
            mLocalPages.clear();
        }
        currentPageId = 0L;
    }

    /**
     * A null result from getPageSnapshot becomes an empty list, and updatePageList then removes
     * every local page.
     */
    public void requestShowPageSnapshot() {
        List<AnnotationProtos.AnnoWbPageInfo> wbInfoList = getPageSnapshot();
        List<Pair<Long, Integer>> newList = new ArrayList<>();
        if (wbInfoList != null) {
            for (int i = 0; i < wbInfoList.size(); i++) {
                AnnotationProtos.AnnoWbPageInfo wbPageInfo = wbInfoList.get(i);
                newList.add(new Pair<>(wbPageInfo.getPageId(), wbPageInfo.getPageStatus()));
            }
        }
        updatePageList(newList);
    }

    public void setCurrentPageId(long pageId) {
        this.currentPageId = pageId;
    }

    /**
     * Every status is null, so pages that already exist keep their status. A null array becomes an
     * empty list, which removes every local page.
     */
    public void updatePageIdList(long[] pageIdArr) {

        List<Pair<Long, Integer>> newList = new ArrayList<>();
        if (pageIdArr != null) {
            for (int i = 0; i < pageIdArr.length; i++) {
                long pageId = pageIdArr[i];
                newList.add(new Pair<>(pageId, null));
            }
        }
        updatePageList(newList);
    }

    /**
     * The status is set immediately on the calling thread, and only the refresh is posted to the
     * main thread. With no match, -1 is logged and the refresh is still posted.
     */
    public void updateSinglePageStatus(long pageId, int status) {

        if (mLocalPages.isEmpty()) {
            return;
        }

        int updateIndex = -1;
        for (int i = 0; i < mLocalPages.size(); i++) {
            AnnoPageInfo tmpPage = mLocalPages.get(i);
            if (pageId == tmpPage.mPageId) {
                updateIndex = i;
                tmpPage.setWbPageStatus(status);
                break;
            }
        }

        ZMLog.i(TAG, "updatePageState index=" + updateIndex + " status=" + status);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestRefreshUI();
            }
        });
    }
}
