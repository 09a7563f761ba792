/*
 * Turns annotation drawing callbacks into Android messages. Each draw method builds a Paint or
 * TextPaint from integer style codes, packs it with the geometry into a Bundle via
 * AnnoUtil.packBundle, and hands it to the superclass queue under a numeric "what" code. The
 * handler on the other side tells operations apart only by that code. A native handle is created
 * in the constructor and freed once, by release or by finalize. setTransform keeps the data
 * manager and the canvas matrix on the same scale and offset.
 */
package com.belrozo.annotate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;

import com.belrozo.annotate.enums.AnnoLayerType;
import com.belrozo.annotate.render.AnnoGradientBrush;
import com.belrozo.annotate.render.AnnoPath;

import java.util.ArrayList;

import us.zoom.androidlib.util.ZMLog;

public class AnnoRenderEventSink  extends AnnoRenderImplement {
    /**
     * 512 * 2400 = 1,228,800, passed to the bitmap decoder as the area argument in drawImage.
     */
    public static final int IMAGE_MAX_AREA = 512 * 2400;

    private final static String TAG = "Annotate_log_AnnoRenderEventSink";

    /**
     * Dash pattern of 10 units drawn and 10 skipped, starting with a phase of 1; one instance is
     * shared by every paint whose dashType is non-zero.
     */
    private PathEffect mEffects = new DashPathEffect(new float[]{(float)10, (float)10},1);
    private long mNativeHandle;

    public AnnoRenderEventSink(AnnoLayerType layerType) {
        super(layerType);
        mNativeHandle = 0;

        ZMLog.e(TAG, "init AnnoRenderEventSink");
        try {
            // Catching Throwable also covers link errors from the native call; on any failure the
            // handle stays 0, so release and finalize skip nativeUninit.
            mNativeHandle = nativeInit();
        } catch (Throwable e) {
            ZMLog.e(TAG, "init AnnoRenderEventSink failed");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Non-zero only while release has not run, so the native side is uninitialised at most
        // once.
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle);
        }
        super.finalize();
    }

    public void  release() {
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle);
            // Zeroing the handle stops a later finalize from freeing it a second time.
            mNativeHandle = 0;
        }
    }

    public void setTransform(float scale, int offsetX, int offsetY) {
        ZMLog.i(TAG, "setTransform " + scale + " offsetX:" + offsetX + " offsetY:" + offsetY);
        ZmAnnotationMgr annoMgr = ZmAnnotationMgr.getInstance();
        if (annoMgr == null) {
            return;
        }
        // The data manager is updated even when no canvas exists yet, so both stay in step once a
        // canvas is set.
        annoMgr.getAnnoDataMgr().setTransfrom(scale, offsetX, offsetY);
        if(mCanvas != null) {
            // Scale is applied first and translation after it, so with scale 2 and offset (10, 5)
            // the point (3, 4) maps to (16, 13).
            Matrix matrix = new Matrix();
            matrix.setScale(scale,scale);
            matrix.postTranslate(offsetX,offsetY);
            mCanvas.setMatrix(matrix);
        }
    }

    public void beginDraw() {

    }

    public void endDraw() {
        // Sends only a bare code, with no bundle, unlike the draw methods below.
        sendMessageToHandler(1);
    }

    @Override
    public void createBitmap(long bitmapId, int width, int height) {
        super.createBitmap(bitmapId,width,height);
    }

    @Override
    public void deleteBitmap(long bitmapId) {
        super.deleteBitmap(bitmapId);
    }

    public void addToMyDrawList(float x, float y) {
        // The casts truncate toward zero, so (3.9, -0.5) becomes (3, 0) before reaching native
        // code.
        addToMyDrawListImpl(mNativeHandle, (int)x, (int)y);
    }

    private native void addToMyDrawListImpl(long nativeRenderImp, int x, int y);

    public void clear(int frameNo, int userId){
        // The last packed value is 255 when the local user is the presenter and 0 otherwise;
        // clearRect appends the same flag after its four edges.
        sendEventSinkMessage(2,
                AnnoUtil.packBundle(frameNo, AnnoUtil.isPresenter() ? 255 : 0));
    }

    public void clearRect(int frameNo, int left, int top, int right, int bottom, int userId) {
        sendEventSinkMessage(3,
                AnnoUtil.packBundle(frameNo, left, top, right, bottom,
                        AnnoUtil.isPresenter() ? 255 : 0));
    }

    public void strokeLine(float x1, float y1, float x2, float y2,
                           float strokeWidth, int color,int alpha, int cap, int joinType,int dashPathType) {
        // Codes in use: 2 clear, 3 clearRect, 4 line, 5 ellipse, 6 rectangle, 7 path, 8 text, 9
        // name tag, 10 image, 12 page begin, 13 snapshot end, 14 export end.
        sendEventSinkMessage(4,
                AnnoUtil.packBundle(x1, y1, x2, y2,
                        getPaint(Paint.Style.STROKE,strokeWidth,color,alpha,cap,joinType,dashPathType)));
    }

    public void drawRectangle(boolean stroke, float left, float top, float right, float bottom,
                              float strokeWidth, int color, int alpha, int cap, int joinType, int dashType) {
        sendEventSinkMessage(6,
                AnnoUtil.packBundle(left, top, right, bottom,
                        getPaint(stroke ? Paint.Style.STROKE : Paint.Style.FILL,
                        strokeWidth,color,alpha,cap,joinType,0)));
    }

    public void drawEllipse(boolean stroke, float left, float top, float right, float bottom, float strokeWidth,
                            int color, int alpha, int cap, int joinType,int dashType) {
        sendEventSinkMessage(5,
                AnnoUtil.packBundle(left, top, right, bottom,
                        getPaint(stroke ? Paint.Style.STROKE : Paint.Style.FILL,strokeWidth,
                        color,alpha,cap,joinType,0)));
    }

    public void drawPath(ArrayList<AnnoPath> path, boolean stroke, float strokeWidth,
                         int color, int alpha, int cap, int joinType,int dashType) {

        // Shares code 7 with drawGradientPath, so the handler treats both as a path and its paint.
        sendEventSinkMessage(7,
                AnnoUtil.packBundle(path,
                        getPaint(stroke? Paint.Style.STROKE : Paint.Style.FILL,
                        strokeWidth,color,alpha,cap,joinType,0)));
    }

    public void drawGradientPath(ArrayList<AnnoPath> path, AnnoGradientBrush brush) {
        Paint tempP = new Paint();
        Shader shader = null;
        // brushType holds an enum ordinal, so it is compared against ordinal() values.
        if (brush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeSolid.ordinal()) {
            // An empty colorList falls back to 0, a fully transparent color. Bitmap and
            // unrecognised brush types keep the default Paint color and get no shader.
            tempP.setColor(brush.colorList.length> 0 ? brush.colorList[0] : 0);
        } else if(brush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeBitmap.ordinal()) {
            // bitmap brushes get no shader
        } else if (brush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeLinearGradiant.ordinal()) {
            // CLAMP repeats the end colors beyond the (left, top) to (right, bottom) line. A
            // non-null localList must match colorList in length, or the Android gradient
            // constructor throws.
            shader = new LinearGradient(brush.left, brush.top, brush.right,
                    brush.bottom, brush.colorList, brush.localList, Shader.TileMode.CLAMP);
        } else if (brush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeRadialGradiant.ordinal()) {
            shader = new RadialGradient(brush.centerPosX, brush.centerposY, brush.radius,
                    brush.colorList, brush.localList, Shader.TileMode.CLAMP);
        }
        if(shader != null) {
            tempP.setShader(shader);
        }
        tempP.setStrokeCap(Paint.Cap.ROUND);
        tempP.setStrokeJoin(Paint.Join.ROUND);
        tempP.setAntiAlias(true);
        tempP.setDither(true);
        sendEventSinkMessage(7,
                AnnoUtil.packBundle(path, tempP));

    }

    public void drawText(String text, float left, float top, float right, float bottom, int color,
                         int fontSize, boolean bold, boolean italic,boolean underline ,boolean wrap, int alignMent) {
        // An empty string returns before any paint is built or message is sent.
        if (text.isEmpty())
            return ;

        TextPaint paint = getTextPaint(color,fontSize, bold, italic, underline);
        paint.setFakeBoldText(bold);
        // A skew of -0.25 slants the glyph tops to the right to imitate italics.
        paint.setTextSkewX(italic ? -0.25f : 0);
        paint.setTextSize(fontSize);
        sendEventSinkMessage(8,
                AnnoUtil.packBundle(text, left, top, right, bottom, wrap, alignMent, null, paint));
    }

    public void drawImage(float left, float top, float right, float bottom, String path) {
        ZmAnnotationMgr annoMgr = ZmAnnotationMgr.getInstance();
        if (annoMgr == null) {
            return;
        }

        // If the manager is missing, the method returns before decoding, and no image message is
        // sent.
        Bitmap bitmap = ZMBitmapFactory.decodeFile(annoMgr.getContext(), path, IMAGE_MAX_AREA, false, false);

        sendEventSinkMessage(10,
                AnnoUtil.packBundle(bitmap, left, top, right, bottom));

    }

    public void drawAnnotatorName(String annotatorName, int left, int top, int right,
                       int bottom, final int alignment, int color, float fontsize) {
        // The tag background always uses ANNO_NAME_TAG_BG_COLOR at full alpha. The text is always
        // white, 16 units, bold and centered.
        Paint paint = getPaint(Paint.Style.FILL,4, AnnoUtil.ANNO_NAME_TAG_BG_COLOR,
                255,1,1,0);
        TextPaint textPaint = getTextPaint(Color.WHITE,16,true,false,false);
        sendEventSinkMessage(9,
                AnnoUtil.packBundle(annotatorName, left, top, right, bottom, false,
                        Layout.Alignment.ALIGN_CENTER.ordinal(), paint, textPaint));
    }

    public void drawSnapshotEnd() {
        // A dummy 0L payload is packed so the message still carries a bundle.
        sendEventSinkMessage(13, AnnoUtil.packBundle(0L));
    }

    public void drawPageBegin(long pageNo) {
        sendEventSinkMessage(12, AnnoUtil.packBundle(pageNo));
    }

    public void exportWhiteboardEnd() {
        sendEventSinkMessage(14, AnnoUtil.packBundle(0L));
    }

    private void sendEventSinkMessage(int what, Bundle bundle) {
        // Only what and data are set before the message is handed to the superclass for delivery.
        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);
        super.sendEventSinkMessage(msg);
    }

    @Override
    public void updatePickStatus(int via) {
        super.updatePickStatus(via);
    }

    public long getNativeHandle() {
        ZMLog.i(TAG, "getNativeHandle");
        return mNativeHandle;
    }

    private native long nativeInit();
    private native void nativeUninit(long handle);

    private Paint getPaint(Paint.Style style,float  strokeWidth,int color, int alpha,int cap, int join, int dashType) {
        Paint tempP = new Paint();
        // red and blue channels are swapped from the incoming color
        int colorTemp = Color.argb(alpha,Color.blue(color),Color.green(color),Color.red(color));
        // Cap codes: 0 is BUTT, 1 is ROUND, 2 is SQUARE, and any other value, such as 7, falls
        // back to ROUND.
        if (cap == 0) {
            tempP.setStrokeCap(Paint.Cap.BUTT);
        } else if (1 == cap) {
            tempP.setStrokeCap(Paint.Cap.ROUND);
        } else  if (2 == cap) {
            tempP.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            tempP.setStrokeCap(Paint.Cap.ROUND);
        }

        if(dashType != 0) {
            tempP.setPathEffect(mEffects);
        }

        // Join codes follow the same scheme: 0 is MITER, 1 is ROUND, 2 is BEVEL, anything else is
        // ROUND.
        if (join == 0) {
            tempP.setStrokeJoin(Paint.Join.MITER);
        } else if (1 == join) {
            tempP.setStrokeJoin(Paint.Join.ROUND);
        } else if (2 == join) {
            tempP.setStrokeJoin(Paint.Join.BEVEL);
        } else {
            tempP.setStrokeJoin(Paint.Join.ROUND);
        }

        tempP.setAntiAlias(true);
        tempP.setDither(true);
        tempP.setStyle(style);
        tempP.setStrokeWidth(strokeWidth);
        tempP.setColor(colorTemp);
        // colorTemp already carries alpha, so this leaves the final alpha equal to the argument.
        // Values outside 0 to 255 are not range-checked here.
        tempP.setAlpha(alpha);
        return tempP;
    }

    private TextPaint getTextPaint(int color, int fontSize,
                                   boolean bold, boolean italic, boolean underline) {
        TextPaint tempP = new TextPaint();
        // Alpha is forced to 0xff, so text is always opaque whatever the incoming color's alpha
        // byte.
        tempP.setColor(Color.argb(0xff,Color.blue(color),Color.green(color),Color.red(color)));
        tempP.setStyle(Paint.Style.FILL);
        tempP.setAntiAlias(true);
        tempP.setDither(true);
        tempP.setStrokeJoin(Paint.Join.ROUND);
        tempP.setStrokeCap(Paint.Cap.ROUND);
        tempP.setFakeBoldText(bold);
        tempP.setTextSkewX(italic ? -0.25f : 0);
        tempP.setUnderlineText(underline);
        tempP.setTextSize(fontSize);
        return tempP;
    }
}
