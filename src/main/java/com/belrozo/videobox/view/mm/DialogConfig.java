/*
 * Holds the settings for one dialog: its size, gravity, offset, theme, listener, builder, tag and
 * whether it can be cancelled. Values are only stored and returned, with no checks, and configure
 * sets the layout values and listener in one call.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;

import us.zoom.androidlib.R;

class DialogConfig {

	private Object tag;
	private int gravity;

	private int width;
	private int height;

	private int offset;

	private Context context;

	/**
	 * Starts as the library's transparent dialog style and keeps it until setThemeResId replaces
	 * it.
	 */
	private int themeResId=R.style.ZMDialog_Material_Transparent;

	private DialogBuilder.DialogListener listener;

	private DialogBuilder builder;

	private boolean cancelable;

	/**
	 * Only cancelable is set to true here, so width, height, gravity and offset start at 0, and
	 * listener, builder and tag start as null.
	 */
	DialogConfig(Context context){
		this.context=context;
		cancelable=true;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getWidth() {
		return width;
	}

	public Context getContext() {
		return context;
	}

	public void setThemeResId(int themeResId) {
		this.themeResId = themeResId;
	}

	public DialogBuilder getBuilder() {
		return builder;
	}

	public DialogBuilder.DialogListener getListener() {
		return listener;
	}

	public int getOffset() {
		return offset;
	}

	public int getThemeResId() {
		return themeResId;
	}

	public int getGravity() {
		return gravity;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public Object getTag() {
		return tag;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setBuilder(DialogBuilder builder) {
		this.builder = builder;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Overwrites all five values together, so a null listener clears any earlier one. Theme, tag,
	 * builder and cancelable are left as they were.
	 */
	public void configure(int width,int height,int gravity,int offset, DialogBuilder.DialogListener listener){
		this.width=width;
		this.height=height;
		this.gravity=gravity;
		this.offset=offset;
		this.listener=listener;
	}

}
