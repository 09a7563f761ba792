package com.belrozo.annotate;

import android.graphics.Bitmap;

/**
 *监听批注相关事件
 */
public interface ZmAnnoListener {

    /**
     * 导出完成，返回图片
     */
     void onExportSingleDone(long unixTime, Bitmap bitmap);
}
