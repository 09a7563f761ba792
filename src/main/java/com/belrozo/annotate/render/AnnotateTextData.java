/*
 * Gathers one text box or sticky note as the editor hands it to the engine: its text, frame, text
 * size, format and colours. All of these are mutable fields behind setters, and some have getters.
 * getTextShortArr gives the text in the UTF-16 form the engine takes. toString prints every field
 * for logging.
 */
package com.belrozo.annotate.render;

import androidx.annotation.NonNull;

/**
 * A text box or sticky note as the editor hands it to the engine: its text, frame and format.
 */
public class AnnotateTextData {
    /**
     * The text starts empty, so getText and getTextShortArr do not return null unless setText is
     * given null in spite of its annotation.
     */
    private String text = "";
    private int padding;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private int textWidth;
    private int textHeight;
    private int textAlignment;
    private int fontSize;
    /**
     * textLength and lineCount are set separately and are not derived from text, so they can
     * disagree with it.
     */
    private int textLength;
    private int textColor;
    private int lineCount;
    private boolean bold;
    private boolean italic;
    private boolean underLine;
    private int bgColor;

    /** The text as UTF-16 code units, the form the engine takes. */
    @NonNull
    public short[] getTextShortArr() {
        // There is one short per char, so the array length equals text.length(). For example, "ab"
        // gives {97, 98}, and a character outside the BMP takes two entries, one per surrogate.
        short[] arr = new short[text.length()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (short) text.charAt(i);
        }
        return arr;
    }

    @NonNull
    public String getText() {
        return text;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @NonNull
    @Override
    public String toString() {
        // The output includes the full text and every field, including those that have no getter.
        return "AnnotateTextData{text='" + text + "', padding=" + padding + ", pos=" + posX + "," + posY + ", size="
                + width + "x" + height + ", textSize=" + textWidth + "x" + textHeight + ", align=" + textAlignment
                + ", fontSize=" + fontSize + ", length=" + textLength + ", color=" + textColor + ", lines=" + lineCount
                + ", bold=" + bold + ", italic=" + italic + ", underLine=" + underLine + ", bgColor=" + bgColor + '}';
    }
}
