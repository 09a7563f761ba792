/*
 * Backs a pinned-section RecyclerView listing shared content files. The adapter keeps a raw
 * `files` list and a derived `displayItems` list. `rebuildDisplayItems`, run from `onChanged`,
 * turns `files` into month label rows, file rows and an optional remove-history tip row. Files
 * enter through `addSearchResults`, which pages with `searchAfter` and sets `enabled`, and through
 * `updateFile` and the refresh methods. Those pull current data from the file content manager and
 * drop delete-pending or ownerless files. Most mutators change only `files` without notifying, so
 * rows reflect them only after `onChanged` runs; `setLoading` and `applyTimeFilter` call
 * `notifyDataSetChanged` themselves.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.CameraUtil;
import com.belrozo.videobox.util.FileCacheMgr;
import com.belrozo.videobox.util.FileUtils;
import com.belrozo.videobox.utils.im.IMGroupMemberUtil;
import com.belrozo.videobox.view.mm.contentfile.ContentFileShareHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.IPinnedSectionAdapter;
import us.zoom.proguard.MMContentFileItem;
import us.zoom.videomeetings.R;

public class MMContentFilesAdapter extends BaseRecyclerViewAdapter<MMContentFileItem>
    implements MMZoomFileView.OnMoreShareActionListener, IPinnedSectionAdapter {

  private static final String TAG = "MMContentFilesAdapter";
  private static final String ITEM_LABEL_TAG = "TAG_ITEM_LABEL";
  /**
   * Label rows use type 0 and are the pinned sections reported by `isPinnedSection`.
   */
  private static final int ITEM_TYPE_LABEL = 0;
  public static final int ITEM_TYPE_NORMAL = 2;
  public static final int ITEM_TYPE_REMOVE_HISTORY = 3;
  /**
   * A footer row is only produced when `hasFooter` is true, and here it returns false.
   */
  public static final int ITEM_TYPE_FOOTER = 4;
  private String sessionId;
  /**
   * Value 0 is passed to `MMZoomFileView.setFile` as a flag, 1 lets `addSearchResults` request a
   * sync, and 2 limits newly added files to whiteboards.
   */
  private int filterMode = 1;
  private MMContentAllFilesListView listView;
  /**
   * While false, `updateFile` ignores all input; `addSearchResults` switches it on.
   */
  private boolean enabled = false;
  /**
   * Web ids whose rows show all share actions; read when binding and emptied by `reset`.
   */
  private Set<String> expandedFileIds = new HashSet<>();
  private boolean timeFilterEnabled = false;
  /**
   * A cutoff in the same units as `getLastedShareTime`; -1 means no cutoff.
   */
  private long timeFilter = -1L;
  private boolean loading = false;
  private int sortMode =
      IMGroupMemberUtil.getDefaultSortMode();
  /**
   * Paging cursor copied from the last search results; `reset` empties it.
   */
  private String searchAfter = "";
  private List<MMZoomFile> files = new ArrayList<>();
  /**
   * Rebuilt from `files` by `rebuildDisplayItems`; positions in the RecyclerView index this list.
   */
  private List<MMContentFileItem> displayItems = new ArrayList<>();

  public void setSortMode(int sortMode) {
    this.sortMode = sortMode;
  }

  public void refreshFilesOfOwner(final String jid) {
    if (TextUtils.isEmpty(jid)) {
      return;
    }
    // Iterates a copy because `refreshFile` may remove entries from `files` while the loop runs.
    final ArrayList<MMZoomFile> filesT = new ArrayList<>(files);
    for (MMZoomFile file : filesT) {
      if (file != null && TextUtils.equals(file.getOwnerJid(), jid)) {
        refreshFile(file.getWebID());
      }
    }
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public MMContentFilesAdapter(Context context) {
    super(context);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public int getItemCount() {
    // An empty list shows no rows at all, not even a footer.
    if (displayItems.size() == 0) {
      return 0;
    }
    return hasFooter() ? displayItems.size() + 1 : displayItems.size();
  }

  @Override
  public boolean hasFooter() {
    return false;
  }

  @Override
  public int getItemViewType(int position) {
    if (hasFooter() && position == getItemCount() - 1) {
      return ITEM_TYPE_FOOTER;
    }
    MMContentFileItem item = getItem(position);
    // Positions past `displayItems`, or a missing item, fall back to a normal file row.
    return item != null ? item.type : ITEM_TYPE_NORMAL;
  }

  /**
   * Reloads one file from the manager. It only replaces an entry already in `files` and never adds
   * one. Files that are delete-pending, have no owner jid, have an empty or literal "null" owner
   * name, or have file type 6 are removed instead.
   */
  public void refreshFile(final String webFileId) {
    if (ZmStringUtils.isEmptyOrNull(webFileId)) {
      return;
    }
    MMFileContentMgr mgr = PTApp.getInstance().getZoomFileContentMgr();
    if (mgr == null) {
      return;
    }
    ZoomFile zoomFile = mgr.getFileWithWebFileID(webFileId);
    if (zoomFile == null) {
      return;
    }
    MMZoomFile file = MMZoomFile.initWithZoomFile(zoomFile, mgr);
    if (file.isDeletePending()
        || TextUtils.isEmpty(file.getOwnerJid())
        || TextUtils.isEmpty(file.getOwnerName()) || "null"
        .equalsIgnoreCase(file.getOwnerName())
        || 6 == file.getFileType()) {
      removeFile(file.getWebID());
    } else {
      int index = indexOfFile(webFileId);
      if (index != -1) {
        files.set(index, file);
      }
    }
  }

  @Override
  public boolean isPinnedSection(int position) {
    return getItemViewType(position) == ITEM_TYPE_LABEL;
  }

  @Override
  public MMContentFileItem getItem(int position) {
    // Bounds are checked against `displayItems`, so out-of-range positions yield null rather than
    // throwing.
    if (position < 0 || position >= displayItems.size()) {
      return null;
    }
    return displayItems.get(position);
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    ViewGroup.LayoutParams params =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    if (viewType == ITEM_TYPE_LABEL) {
      view = View.inflate(parent.getContext(),
          R.layout.zm_listview_label_item, null);
      // Label views carry this tag, letting other code recognise header rows by tag.
      view.setTag(ITEM_LABEL_TAG);
    } else if (viewType == ITEM_TYPE_REMOVE_HISTORY) {
      view = new MMMessageRemoveHistory(parent.getContext());
    } else if (viewType == ITEM_TYPE_FOOTER) {
      view = View.inflate(parent.getContext(), R.layout.zm_recyclerview_footer, null);
    } else {
      view = new MMZoomFileView(parent.getContext());
    }
    view.setLayoutParams(params);

    return new BaseViewHolder(view);
  }

  @Override
  public void onChanged() {
    // The only path in this adapter that refreshes `displayItems` from `files`.
    rebuildDisplayItems();
  }

  @Override
  public void onShowAllShareAction(String fileId, ArrayList<String> showActions,
      ArrayList<String> hideActions) {
    // Expansion is requested only with a file id and at least one action to show.
    if (!ZmStringUtils.isEmptyOrNull(fileId) && !ZmCollectionsUtils.isListEmpty(showActions)) {
      ContentFileShareHelper.showAllShareActions(mContext, fileId, showActions, hideActions);
    }
  }

  /**
   * Emits rows in `files` order. `lastMonth` is taken from the first kept file and never changes.
   * With a session id, a label precedes the first file and each month change. Without one, labels
   * appear only when `sortMode` is 1 and the month differs from that first file's month. For
   * example, with no session, sort mode 1 and files in months A, A, B, the rows are file, file,
   * label B, file.
   */
  private void rebuildDisplayItems() {
    displayItems.clear();
    String lastMonth = null;
    long lastTime = 0;
    for (int i = 0; i < files.size(); i++) {
      MMZoomFile file = files.get(i);
      if (file == null) {
        continue;
      }
      long time = file.getLastedShareTime(sessionId);
      // Files older than an active cutoff are hidden here but stay in `files`.
      if (timeFilterEnabled
          && timeFilter != -1L
          && time < timeFilter) {
        continue;
      }
      if (lastMonth == null) {
        lastMonth = formatMonth(time);
      }
      if (lastTime == 0 || !ZmTimeUtils.isInSameMonth(lastTime, time)) {
        if (!ZmStringUtils.isEmptyOrNull(sessionId)
            || !lastMonth.equals(formatMonth(time))
            && sortMode == 1) {
          MMContentFileItem label = new MMContentFileItem();
          label.type = ITEM_TYPE_LABEL;
          label.label = formatMonth(time);
          displayItems.add(label);
        }
        // `lastTime` moves on every month change even when no label was added, so the next
        // comparison is against this file.
        lastTime = time;
      }
      MMContentFileItem item = new MMContentFileItem();
      item.type = ITEM_TYPE_NORMAL;
      item.file = file;
      displayItems.add(item);
    }
    // The tip row goes last, and only when the filter is active and at least one row was produced.
    if (timeFilterEnabled
        && timeFilter != -1L
        && displayItems.size() > 0) {
      MMContentFileItem item = new MMContentFileItem();
      item.type = ITEM_TYPE_REMOVE_HISTORY;
      item.label = getRemoveHistoryTip();
      displayItems.add(item);
    }
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    int type = holder.getItemViewType();
    if (type == ITEM_TYPE_FOOTER) {
      // Progress bar and message are hidden with INVISIBLE, so the footer keeps its height while
      // idle.
      int visibility = loading ? View.VISIBLE : View.INVISIBLE;
      holder.itemView.findViewById(R.id.progressBar).setVisibility(visibility);
      holder.itemView.findViewById(R.id.txtMsg).setVisibility(visibility);
      return;
    }

    final MMContentFileItem item = getItem(position);
    if (item == null) {
      return;
    }
    if (type == ITEM_TYPE_LABEL) {
      TextView lblHeader = holder.itemView.findViewById(R.id.txtHeaderLabel);

      lblHeader.setText(item.label);
    } else if (type == ITEM_TYPE_REMOVE_HISTORY) {
      MMMessageRemoveHistory remove = (MMMessageRemoveHistory) holder.itemView;
      remove.setMessage(item.label);
    } else {
      ((MMZoomFileView) holder.itemView).setOnClickOperatorListener(listView);
      ((MMZoomFileView) holder.itemView).setOnMoreShareActionListener(this);
      // The expanded state is pushed onto the file before `setFile`, so the view renders the
      // matching share-action list.
      if (item.file != null) {
        item.file.setShowAllShareActions(
            expandedFileIds.contains(item.file.getWebID()));

        ((MMZoomFileView) holder.itemView).setFile(item.file,
            filterMode == 0,
            sessionId, true);
      }

    }

    holder.itemView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mListener != null) {
          // Reads the adapter position at click time rather than the bound `position`, so clicks
          // stay correct after rows shift.
          mListener.onItemClick(holder.itemView, holder.getAdapterPosition());
        }
      }
    });
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        boolean handled = false;
        if (mListener != null) {
          handled = mListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
        }
        return handled;
      }
    });
  }

  private String formatMonth(long time) {
    // The pattern gives year and unpadded month, and labels are compared as these strings.
    return new SimpleDateFormat("yyyy-M",
        ZmLocaleUtils.getLocalDefault()).format(new Date(time));
  }

  public void setListView(MMContentAllFilesListView listView) {
    this.listView = listView;
  }

  public void updateUploadProgress(String reqId, String fileId, int ratio,
      int completeSize, int bps) {
    // Updates the matching file in place and marks it pending; nothing is redrawn until a notify
    // or rebind.
    int index = indexOfFile(fileId);
    if (index < 0) {
      return;
    }
    MMZoomFile file = files.get(index);
    file.setPending(true);
    file.setRatio(ratio);
    file.setReqId(reqId);
    file.setCompleteSize(completeSize);
    file.setBitPerSecond(bps);
  }

  public String getSearchAfter() {
    return searchAfter;
  }

  public MMZoomFile removeFile(String fileId) {
    int index = indexOfFile(fileId);
    // Returns the removed file, or null when the id is not present.
    return index != -1 ? files.remove(index) : null;
  }

  public void setFilterMode(int filterMode) {
    this.filterMode = filterMode;
  }

  public boolean containsFile(String fileId) {
    return indexOfFile(fileId) != -1;
  }

  /**
   * Linear scan returning the first file whose web id equals `fileId`.
   */
  public MMZoomFile findFileByWebId(String fileId) {
    if (ZmStringUtils.isEmptyOrNull(fileId)) {
      return null;
    }
    for (int i = 0; i < files.size(); i++) {
      MMZoomFile file = files.get(i);
      if (fileId.equals(file.getWebID())) {
        return file;
      }
    }
    return null;
  }

  /**
   * Only stores the values; nothing is filtered until the next rebuild, unlike `applyTimeFilter`.
   */
  public void setTimeFilter(long timeFilter, boolean enabled) {
    this.timeFilter = timeFilter;
    this.timeFilterEnabled = enabled;
  }

  private String getRemoveHistoryTip() {
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return "";
    }
    // Falls back to an empty tip when the messenger or its storage interval is unavailable.
    String tip = "";
    IMProtos.LocalStorageTimeInterval interval =
        zoomMessenger.getLocalStorageTimeInterval();
    if (interval != null) {
      tip = mContext.getResources().getString(
          R.string.zm_mm_msg_remove_history_message2_33479,
          getTimeLabel(interval.getYear(), interval.getMonth(),
              interval.getDay()));
    }
    return tip;
  }

  public MMZoomFile getFileAt(int index) {
    // Checks against `getItemCount`, then `getItem` checks `displayItems`, so label and tip rows
    // return null.
    if (index < 0 || index >= getItemCount()) {
      return null;
    }
    MMContentFileItem item = getItem(index);
    return (item != null) ? item.file : null;
  }

  public boolean isFileListEmpty() {
    return files.isEmpty();
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
    notifyDataSetChanged();
  }

  public void refreshFileByWebId(String webFileId) {
    if (TextUtils.isEmpty(webFileId)) {
      return;
    }
    // Copies the list first because `refreshFile` can remove the matched entry mid-loop.
    final ArrayList<MMZoomFile> filesT = new ArrayList<>(files);
    for (MMZoomFile file : filesT) {
      if (file != null && TextUtils.equals(file.getWebID(), webFileId)) {
        refreshFile(file.getWebID());
      }
    }
  }

  public boolean hasFileAt(int index) {
    MMContentFileItem item = getItem(index);
    if (item == null) {
      return false;
    }
    // Label and tip rows have no file, so only real file rows return true.
    return item.file != null;
  }

  /**
   * Unlike the display-time check, this permanently drops files shared before the cutoff from
   * `files`. Restoring them needs a fresh search.
   */
  public void applyTimeFilter(long timeFilter, boolean timeFilterEnabled) {
    this.timeFilter = timeFilter;
    this.timeFilterEnabled = timeFilterEnabled;
    if (ZmCollectionsUtils.isListEmpty(files)) {
      return;
    }

    List<MMZoomFile> filteredList = new ArrayList<>();
    for (MMZoomFile file : files) {
      long time = file.getLastedShareTime(sessionId);
      if (this.timeFilterEnabled
          && this.timeFilter != -1L
          && time < this.timeFilter) {
        continue;
      }
      filteredList.add(file);
    }
    files.clear();
    files.addAll(filteredList);
    notifyDataSetChanged();
  }

  public void addSearchResults(IMProtos.FileFilterSearchResults results) {
    // No results, or a missing manager, leaves `files` and `searchAfter` untouched.
    if (results == null || results.getTotalSize() == 0) {
      return;
    }

    MMFileContentMgr mgr = PTApp.getInstance().getZoomFileContentMgr();
    if (mgr == null) {
      return;
    }

    ZMLog.d(TAG, "addSearchedFiles: ");
    // Enabling here lets later `updateFile` calls apply once a search has returned data.
    setEnabled(true);

    List<MMZoomFile> filteredFiles = new ArrayList<>();
    for (IMProtos.FileFilterSearchResult result : results.getSearchResultList()) {
      if (result == null
          || ZmStringUtils.isEmptyOrNull(result.getFileId())
          || result.getMatchInfosList() == null) {
        continue;
      }

      ZoomFile zoomFile = mgr.getFileWithWebFileID(result.getFileId());
      if (zoomFile == null) {
        continue;
      }

      MMZoomFile file = MMZoomFile.initWithZoomFile(zoomFile, mgr);
      // Skips delete-pending, unnamed and never-shared files and those at or before the cutoff;
      // with `timeFilter` at -1, any positive share time passes.
      if (file.isDeletePending()
          || ZmStringUtils.isEmptyOrNull(file.getFileName())
          || file.getLastedShareTime(sessionId) <= 0L
          || file.getLastedShareTime(sessionId) <= timeFilter) {
        continue;
      }

      int fileType = file.getFileType();
      // File types 1 or 4 with no local picture preview get an image preview download requested.
      if ((fileType == 1
          || fileType == 1
          || fileType == 4)
          && ZmStringUtils.isEmptyOrNull(file.getPicturePreviewPath())) {
        mgr.downloadImgPreview(file.getWebID());
      }
      if (file.isPlayableVideo()
          && ZmStringUtils.isEmptyOrNull(file
          .getAttachmentPreviewPath())) {
        mgr.downloadPreviewAttachment(file.getWebID());
      }
      filteredFiles.add(file);
      autoDownloadPreview(file);
      // In a session or in filter mode 1, files with no share actions get a sync request. The
      // `continue` only skips that sync, since the file was already collected.
      if (!ZmStringUtils.isEmptyOrNull(sessionId)
          || filterMode == 1) {
        if (file.getShareAction() != null
            && file.getShareAction().size() != 0) {
          continue;
        }
        mgr.syncFileInfoByFileID(result.getFileId());
      }
    }

    // New results are appended after existing files and `searchAfter` advances for the next page.
    files.addAll(filteredFiles);
    searchAfter = results.getSearchAfter();
  }

  /**
   * Linear search for the first match; returns -1 for an empty id or when absent.
   */
  private int indexOfFile(String fileId) {
    int index = -1;

    if (ZmStringUtils.isEmptyOrNull(fileId)) {
      return index;
    }

    for (int i = 0; i < files.size(); i++) {
      MMZoomFile file = files.get(i);
      if (fileId.equals(file.getWebID())) {
        index = i;
        break;
      }
    }
    return index;
  }

  public void refreshFileIfNeeded(String fileId, boolean addIfMissing) {
    if (ZmStringUtils.isEmptyOrNull(fileId)) {
      return;
    }
    MMFileContentMgr mgr = PTApp.getInstance().getZoomFileContentMgr();
    if (mgr == null) {
      return;
    }

    ZoomFile zoomFile = mgr.getFileWithWebFileID(fileId);
    // A file the manager no longer knows, or one pending deletion, is dropped from the list.
    if (zoomFile == null || zoomFile.isDeletePending()) {
      removeFile(fileId);
      return;
    }

    MMZoomFile file = MMZoomFile.initWithZoomFile(zoomFile, mgr);
    // Defers to `updateFile`, which does nothing while `enabled` is false.
    updateFile(file, addIfMissing);
  }

  private void autoDownloadPreview(MMZoomFile file) {
    if (CameraUtil.shouldAutoDownload(file)) {
      // Downloads only when neither the preview nor the full local file exists on disk.
      if (!FileUtils.fileExists(file.getPicturePreviewPath())
          && !FileUtils.fileExists(file.getLocalPath())) {
        FileCacheMgr.getInstance().requestDownload("", file.getWebID());
      }
    }
  }

  /**
   * Applies the same exclusion rules as `refreshFile`. A present file is replaced at its index,
   * keeping its position. A missing one is appended only when `addIfMissing` is true and passes
   * the whiteboard check in mode 2.
   */
  public void updateFile(MMZoomFile file, boolean addIfMissing) {
    if (!enabled) {
      return;
    }

    if (file == null || file.isDeletePending()
        || TextUtils.isEmpty(file.getOwnerJid())
        || TextUtils.isEmpty(file.getOwnerName()) || "null"
        .equalsIgnoreCase(file.getOwnerName())
        || 6 == file.getFileType()) {
      if (file != null) {
        removeFile(file.getWebID());
      }
      return;
    }

    int index = indexOfFile(file.getWebID());
    if (index != -1) {
      files.set(index, file);
    } else if (addIfMissing) {
      // In filter mode 2 only whiteboard files are added.
      if (filterMode == 2
          && !file.isWhiteboard()) {
        return;
      }
      files.add(file);
      autoDownloadPreview(file);
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void reset() {
    // Clears data state only; `displayItems`, `enabled` and the filters stay until changed
    // separately.
    this.searchAfter = "";
    files.clear();
    expandedFileIds.clear();
  }

  /**
   * Uses the first non-zero unit among year, month and day. For example, year 0 and month 3 give
   * the month plural with 3. A single day is worded as 24 hours, and day 0 reaches the day plural
   * with 0.
   */
  private String getTimeLabel(long year, long month, long day) {
    if (year != 0) {
      return mContext.getResources().getQuantityString(
          R.plurals.zm_mm_msg_year_33479,
          (int) year, year);
    }
    if (month != 0) {
      return mContext.getResources().getQuantityString(
          R.plurals.zm_mm_msg_month_33479,
          (int) month, month);
    }
    if (day == 1) {
      return mContext.getResources().getQuantityString(
          R.plurals.zm_mm_msg_hour_33479, 24, 24);
    }
    return mContext.getResources().getQuantityString(
        R.plurals.zm_mm_msg_day_33479,
        (int) day, day);
  }
}
