/*
 * Receives UI events for an annotation session, logs each one, and hands it to a single fixed
 * listener object. A native peer is created in the constructor through nativeInit, and its handle
 * is kept until release or finalization frees it. Some events also write into the shared data
 * manager of ZmAnnotationMgr: load status, tool color, tool type and tool width. Capture start and
 * stop go to AnnoViewMgr and skip the listener. The user-list event arrives as protobuf bytes and
 * is parsed into user records before it is forwarded.
 */
package com.belrozo.annotate;

import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.protos.AnnotationProtos;

import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ZMLog;

/**
 * Ties one native handle to one listener instance, and every public event method works through
 * these two fields or through the annotation managers.
 */
public class AnnoUIControllerEventSink {
	private static final String TAG = "AnnoUIControllerEventSink";

	/**
	 * Zero means there is no native peer, either because nativeInit threw or because release
	 * already ran; release and finalize test for zero before calling nativeUninit.
	 */
	private long mNativeHandle = 0;

	/**
	 * Created during field initialization, before the constructor body calls init, so the listener
	 * exists even when native setup fails and forwarding never meets a null listener.
	 */
	private final IAnnoUIControllerEventSinkListener mListener = 
			new AnnoUIControllerEventSinkListenerImpl();

	public AnnoUIControllerEventSink() {
		init();
	}

	/**
	 * Catches Throwable, so a missing native library (UnsatisfiedLinkError) or any other failure
	 * only logs an error. The handle then stays 0 while the Java-side forwarding keeps working.
	 */
	private void init() {
		try {
			mNativeHandle = nativeInit();
		} catch (Throwable t) {
			ZMLog.e(TAG, "init AnnoUIControllerEventSink failed");
		}
	}

	public void asyncRespondChangingDASUserRole(int returnValue, int currentState) {
		// The value logged under the rspCode label is currentState; returnValue is forwarded to
		// the listener but not logged.
		ZMLog.i(TAG, "asyncRespondChangingDASUserRole rspCode=%s", currentState);
		mListener.onAsyncRespondChangingDASUserRole(returnValue, currentState);
	}
	
	public void asyncRespondDASUserList(int returnValue, int ownerID, byte[] protobufByBytes, String encrypt){
		ZMLog.i(TAG, "asyncRespondDASUserList rspCode=%s", ownerID);
		// A null or empty payload ends the call without notifying the listener, so the listener
		// only gets user lists that were parsed successfully.
		if(protobufByBytes == null || protobufByBytes.length == 0){			
			return;
		}
		try {
			// parseFrom throws InvalidProtocolBufferException on malformed bytes. The catch below
			// logs this and drops the event, and the listener gets nothing.
			AnnotationProtos.AnnoUserInfoList userInfoList = AnnotationProtos.AnnoUserInfoList.parseFrom(protobufByBytes);
			if(userInfoList != null)
				mListener.onAsyncRespondDASUserList(returnValue, ownerID, userInfoList.getUserList(), encrypt);
		} catch (InvalidProtocolBufferException e) {
			ZMLog.i(TAG, "onAsyncRespondDASUserList, parse AnnoUserInfoList failed!");
		}
	}
	
	public void asyncRespondDASUserRemove(int returnValue, int reason){
		ZMLog.i(TAG, "asyncRespondDASUserRemove rspCode=%s  " , reason);
		mListener.onAsyncRespondDASUserRemove(returnValue, reason);
	} 
	
	public void asyncRespondShareLink(int returnValue, int currentState, String shareLink, int currentSharedCount, int totalSharedCount){
		ZMLog.i(TAG, "asyncRespondShareLink rspCode=%s shareURL=%s shareScope=%s shareRole=%s", 
				currentState, shareLink, currentSharedCount, totalSharedCount);
		mListener.onAsyncRespondShareLink(returnValue, currentState, shareLink, currentSharedCount, totalSharedCount);
	}
	
	public void asyncRespondSharing(int returnValue, int sharedCount){
		ZMLog.i(TAG, "asyncRespondSharing rspCode=%s" , sharedCount);
		mListener.onAsyncRespondSharing(returnValue, sharedCount);
	}
	
	public void asyncRespondUserAvatar(int returnValue, int uiUserID, String avatarPath, String userId){
		ZMLog.i(TAG, "asyncRespondUserAvatar rspCode=%s avatarPath=%s userId=%s" , uiUserID, avatarPath, userId);
		mListener.onAsyncRespondUserAvatar(returnValue, uiUserID, avatarPath, userId);
	}
	
	public void currentUserUpdate(){
		ZMLog.i(TAG, "currentUserUpdate" );
		mListener.onCurrentUserUpdate();
	}
	
	public void exportDone(){
		ZMLog.i(TAG, "exportDone" );
		mListener.onExportDone();
	}
	
	public void hideContextualMenu(){
		ZMLog.i(TAG, "hideContextualMenu" );
		mListener.hideAllMenuBar();
	}
	
	public void hideScaleMenu(){
		ZMLog.i(TAG, "hideScaleMenu" );
		mListener.onHideScaleMenu();
	}
	
	public void hideTitleMenu(){
		ZMLog.i(TAG, "hideTitleMenu" );
		mListener.onHideTitleMenu();
	}
	
	public void hideToolMenu(){
		ZMLog.i(TAG, "hideToolMenu" );
		mListener.onHideToolMenu();
	}
	
	public void loadingBegin(){
		ZMLog.i(TAG, "loadingBegin" );
		 mListener.onLoadBegin();
	}
	
	/**
	 * Stores the status in the data manager before notifying the listener, so a listener that
	 * reads the load status back sees the new value. If the manager instance is null, the method
	 * returns early and the listener never hears that loading ended.
	 */
	public void loadingEnd(int returnValue){
		ZMLog.i(TAG, "loadingEnd=" + returnValue);
		ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
		if (mgr == null) {
			return;
		}
		
		mgr.getAnnoDataMgr().setLoadStatus(returnValue);
		
		mListener.onLoadEnd(returnValue);
	}

	/**
	 * Safe to call more than once: resetting the handle to 0 stops a second release, or the later
	 * finalize, from passing the same handle to nativeUninit again.
	 */
	public void release() {
		if (mNativeHandle != 0) {
			nativeUninit(mNativeHandle);
			mNativeHandle = 0;
		}
	}
	
	/**
	 * The handle is only passed through to onReady and is not stored here; it is separate from
	 * mNativeHandle.
	 */
	public void setUIControllerHandle(long handle){
		ZMLog.i(TAG, "setUIControllerHandle uiControllerHandle:%s mListener=%s" ,
				handle, (mListener));
		mListener.onReady(handle);
	}
	
	public void setViewOnly(boolean viewOnly){
	}
	
	/**
	 * The log labels say left/top/right/bottom, but the values are x, y, width and height. The
	 * listener receives every argument in the same order.
	 */
	public void showContextualMenuLine(float normalizedX, float normalizedY,
            float normalizedWidth, float normalizedHeight, int lineStyle,
            int lineColor, int lineWidth, int arrowStyle, int fan, int hasFlip){
		ZMLog.i(TAG, "showContextualMenuLine left=%s,top=%s,right=%s,bottom=%s" ,
				(normalizedX),(normalizedY),(normalizedWidth),(normalizedHeight));
		mListener.onShowContextualMenuLine(normalizedX, normalizedY, normalizedWidth, normalizedHeight, 
				lineStyle, lineColor, lineWidth, arrowStyle, fan, hasFlip);
	}
	
	public void showContextualMenuMulti(float normalizedX, float normalizedY,
            float normalizedWidth, float normalizedHeight, int hasParent,
            boolean hasCount, boolean multiColor, int multiCount, int editing){
		// Only the four geometry values, hasCount and multiColor go into the log; hasParent,
		// multiCount and editing are forwarded to the listener without being logged.
		ZMLog.i(TAG, "showContextualMenuMulti left=%s,top=%s,right=%s,bottom=%s,isGroup=%s,isMultiColor=%s" ,
				(normalizedX),(normalizedY),(normalizedWidth),(normalizedHeight),
				(hasCount),(multiColor));
		mListener.onShowContextualMenuMulti(normalizedX, normalizedY, normalizedWidth, normalizedHeight, 
				hasParent, hasCount, multiColor, multiCount, editing);
	}

	public void showContextualMenuNote(float normalizedX, float normalizedY,
            float normalizedWidth, float normalizedHeight, int noteColor,
            int noteWidth, int noteHeight, boolean hasParent, boolean hasCount,
            boolean multiColor, String noteName){
		ZMLog.i(TAG, "showContextualMenuNote left:%s top:%s right:%s bottom:%s text:%s",
				(normalizedX),(normalizedY),(normalizedWidth),(normalizedHeight),
				(noteName));
		mListener.onShowContextualMenuNote(normalizedX, normalizedY, normalizedWidth, normalizedHeight,
				noteColor, noteWidth, noteHeight, hasParent, hasCount, multiColor, noteName);
	}
	
	public void showContextualMenuScribble(float normalizedX, float normalizedY,
            float normalizedWidth, float normalizedHeight, int scribbleColor,
            int hasCount){
		ZMLog.i(TAG, "showContextualMenuScribble left=%s,top=%s,right=%s,bottom=%s" ,
				(normalizedX),(normalizedY),(normalizedWidth),(normalizedHeight));
		mListener.onShowContextualMenuScribble(normalizedX, normalizedY, normalizedWidth, normalizedHeight,
				scribbleColor, hasCount);
	}
	
	public void showContextualMenuShape(float normalizedX, float normalizedY,
            float normalizedWidth, float normalizedHeight, int shapeColor,
            int shapeWidth, int shapeHeight){
		ZMLog.i(TAG, "showContextualMenuShape left=%s,top=%s,right=%s,bottom=%s" ,
				(normalizedX),(normalizedY),(normalizedWidth),(normalizedHeight));
		mListener.onShowContextualMenuShape(normalizedX, normalizedY, normalizedWidth, normalizedHeight,
				shapeColor, shapeWidth, shapeHeight);
	}
	
	public void showContextualMenuText(float normalizedX, float normalizedY,
            float normalizedWidth, float normalizedHeight, int textColor,
            int textWidth, int textHeight, boolean hasParent, boolean hasCount,
            boolean multiColor, String textName){
		ZMLog.i(TAG, "showContextualMenuText left=%s,top=%s,right=%s,bottom=%s" ,
				(normalizedX),(normalizedY),(normalizedWidth),(normalizedHeight));
		mListener.onShowContextualMenuText(normalizedX, normalizedY, normalizedWidth, normalizedHeight, 
				textColor, textWidth, textHeight, hasParent, hasCount, multiColor, textName);
	}
	
	public void showScaleMenu(){
		ZMLog.i(TAG, "showScaleMenu" );
		mListener.onShowScaleMenu();
	}
	
	public void showTitleMenu(){
		ZMLog.i(TAG, "showTitleMenu" );
		mListener.onShowTitleMenu();
	}
	
	public void showToolMenu(){
		ZMLog.i(TAG, "showToolMenu" );
		mListener.onShowToolMenu();
	}
	
	/**
	 * Does not log and does not use the listener; if AnnoUtil returns no view manager, the event
	 * is ignored.
	 */
	public void startCapture(){
		AnnoViewMgr mgr = AnnoUtil.getAnnoViewMgr();
		if(mgr != null){
    		mgr.onStartCapture();
		}
	}
	
	/**
	 * Mirrors startCapture: a null view manager silently drops the event.
	 */
	public void stopCapture(){
		AnnoViewMgr mgr = AnnoUtil.getAnnoViewMgr();
		if(mgr != null){
    		mgr.onStopCapture();  
		} 
	}
	
	/**
	 * Notifies the listener first and then stores the color, which is the reverse of the order in
	 * loadingEnd. A null manager therefore still lets the listener see the change, but the stored
	 * tool color goes stale.
	 */
	public void updateColor(int annoColor){
		ZMLog.i(TAG, "updateColor annoColor=" + annoColor );
		mListener.onUpdateColor(annoColor);
		
		ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
		if (mgr == null) {
			return;
		}
		
		mgr.getAnnoDataMgr().setCurtoolColor(annoColor);
	}
	
	public void updateCurrentPage(long pageID){
		ZMLog.i(TAG, "updateCurrentPage pageId=" + pageID );
		mListener.onUpdateCurrentPage(pageID);
	}
	
	public void updateCurrentTool(int curTool){
		ZMLog.i(TAG, "updateCurrentTool toolType=" + curTool );
		// The int is used as an ordinal index into AnnoToolType, so 0 maps to the first declared
		// constant and 2 to the third. Reordering the enum changes this mapping. An index that is
		// negative or not below the constant count throws ArrayIndexOutOfBoundsException before
		// any listener or manager update.
		AnnoToolType toolType = AnnoToolType.values()[curTool];
		mListener.onUpdateCurrentTool(toolType);
		
		ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
		if (mgr == null) {
			return;
		}
		
		mgr.getAnnoDataMgr().setCurToolType(toolType);
	}
	
	public void updateCurrentToolWidth(int annoWidth){
		// The listener is notified before the log line is written; afterwards the width goes to
		// the data manager, unless the manager is null.
		mListener.onUpdateCurrentToolWidth(annoWidth);
		ZMLog.i(TAG, "updateCurrentToolWidth toolWidth=" + annoWidth );
		
		ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
		if (mgr == null) {
			return;
		}
		
		mgr.getAnnoDataMgr().setCurToolWidth(annoWidth);
	}
	
	public void updatePageList(long[] pageList){
		// Reading pageList.length throws NullPointerException for a null array, so the listener is
		// only reached with a non-null array.
		ZMLog.i(TAG, "updatePageList pageIdArr.length=" + pageList.length );
		mListener.onUpdatePageList(pageList);
	}
	
	public void updatePenWidth(int width){
		ZMLog.i(TAG, "updatePenWidth lineThickness=" + width );
		mListener.onUpdatePenWidth(width);
	}
	
	public void updateScaleFactor(int scalePercentage){
		ZMLog.i(TAG, "updateScaleFactor scaleInPercentage=" + scalePercentage );
		mListener.onUpdateScaleFactor(scalePercentage);
	}
	
	public void updateTitle(String title){
		ZMLog.i(TAG, "updateTitle title=%s", (title));
		mListener.onUpdateTitle(title);
	}
	
	public void updateUndoRedoStatus(boolean pannableUndo, boolean pannableRedo){
		ZMLog.i(TAG, "updateUndoRedoStatus canUndo=" + pannableUndo + " canRedo=" + pannableRedo);
		mListener.onUpdateUndoRedoStatus(pannableUndo, pannableRedo);
	}
	
	public void updateWbPageStatus(long pageId, int status){
		ZMLog.i(TAG, "updateWbPageStatus pageId=" + pageId + " pageStatus=" + status);
		mListener.onUpdateWbPageStatus(pageId, status);
	}
	
	public void userJoined(int userIndex){
		ZMLog.i(TAG, "userJoined userIndex=%s", (userIndex));
		mListener.onUserJoined(userIndex);
	} 
	
	public void userLeft(int userIndex){
		ZMLog.i(TAG, "userLeft userIndex=%s", (userIndex));
		mListener.onUserLeft(userIndex);
	} 
	
	public void userRoleChanged(int userIndex){
		ZMLog.i(TAG, "userRoleChanged userIndex=%s", (userIndex));
		mListener.onUserRoleChanged(userIndex);
	} 
	
	private native long nativeInit();
	private native void nativeUninit(long handle);

	/**
	 * Frees the native peer only if release was never called, because release zeroes the handle.
	 * The handle is not zeroed here, and the superclass finalizer runs last.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (mNativeHandle != 0) {
			nativeUninit(mNativeHandle);
		}
		
		super.finalize();
	}
	
	/**
	 * Returns 0 if nativeInit failed or after release has run.
	 */
	public long getNativeHandle() {
		return mNativeHandle;
	}
	
	/**
	 * Contract of the object that receives every forwarded event: one method for each sink event,
	 * with the same arguments in the same order. The only exceptions are onUpdateCurrentTool,
	 * which gets the mapped enum, and onAsyncRespondDASUserList, which gets the parsed user
	 * records.
	 */
	public interface IAnnoUIControllerEventSinkListener extends IListener {
		void hideAllMenuBar();
		void onAsyncRespondChangingDASUserRole(int retVal, int curRole);
		/**
		 * infoList is the repeated user field taken from the parsed AnnoUserInfoList message.
		 */
		void onAsyncRespondDASUserList(int retVal, int ownerId, List<AnnotationProtos.AnnoUserInfo> infoList, String encrypt);
		void onAsyncRespondDASUserRemove(int status, int removeUserId);
		void onAsyncRespondShareLink(int retVal, int action, String url, int currentSharedCount, int totalSharedCount);
		void onAsyncRespondSharing(int retVal, int total);
		void onAsyncRespondUserAvatar(int retVal, int rspCode, String avatarPath,
				String userId);
		void onCurrentUserUpdate();
		void onExportDone();
		void onHideScaleMenu();
		void onHideTitleMenu();
		void onHideToolMenu();
		void onLoadBegin();
		/**
		 * Called after the data manager's load status has been set, unless no ZmAnnotationMgr
		 * instance exists, in which case it is not called at all.
		 */
		void onLoadEnd(int returnValue);
		void onReady(long uiControllerHandle);
		void onShowContextualMenuLine(float normalizedX, float normalizedY,
				float normalizedWidth, float normalizedHeight, int lineStyle,
				int lineColor, int lineWidth, int arrowStyle, int fan, int hasFlip);
		void onShowContextualMenuMulti(float normalizedX, float normalizedY,
				float normalizedWidth, float normalizedHeight, int hasParent,
				boolean hasCount, boolean multiColor, int multiCount, int editing);
		void onShowContextualMenuNote(float normalizedX, float normalizedY,
				float normalizedWidth, float normalizedHeight, int noteColor,
				int noteWidth, int noteHeight, boolean hasParent,
				boolean hasCount, boolean multiColor, String noteName);
		void onShowContextualMenuScribble(float normalizedX, float normalizedY,
				float normalizedWidth, float normalizedHeight,
				int scribbleColor, int hasCount);
		void onShowContextualMenuShape(float normalizedX, float normalizedY,
				float normalizedWidth, float normalizedHeight, int shapeColor,
				int shapeWidth, int shapeHeight);
		void onShowContextualMenuText(float normalizedX, float normalizedY,
				float normalizedWidth, float normalizedHeight, int textColor,
				int textWidth, int textHeight, boolean hasParent,
				boolean hasCount, boolean multiColor, String textName);
		void onShowScaleMenu();
		void onShowTitleMenu();
		void onShowToolMenu();
		void onUpdateColor(int color);
		void onUpdateCurrentPage(long pageId);
		/**
		 * Receives the AnnoToolType looked up by ordinal from the raw int in updateCurrentTool, so
		 * implementations never see an out-of-range value.
		 */
		void onUpdateCurrentTool(AnnoToolType toolType);
		void onUpdateCurrentToolWidth(int toolWidth);
		/**
		 * Receives the same array reference the sink was given.
		 */
		void onUpdatePageList(long[] pdPageList);
		void onUpdatePenWidth(int penWidth);
		void onUpdateScaleFactor(int scalePercent);
		void onUpdateTitle(String title);
		void onUpdateUndoRedoStatus(boolean undoState, boolean redoState);
		void onUpdateWbPageStatus(long wbPageId, int wbPageStatus);
		void onUserJoined(int userIndex);
		void onUserLeft(int userIndex);
		void onUserRoleChanged(int userIndex);
	}
}
