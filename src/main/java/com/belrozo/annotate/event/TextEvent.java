/*
 * Holds a snapshot of a selected text box, delivered through ZmAnnoViewModel's text live data. It
 * has the same layout as NoteEvent, except that the colour is textColor rather than bgColor. Every
 * field is final and set only by the constructor.
 */
package com.belrozo.annotate.event;

/**
 * The engine selected a text box: its colour, font size, alignment, style and text; the bounds of the selection come first.
 */
public class TextEvent {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    /**
     * textColor is the glyph colour; TextMenuBar reads its colour from the text-colour live data.
     */
    public final int textColor;
    public final int fontSize;
    public final int textAlignment;
    public final boolean bold;
    public final boolean italic;
    public final boolean underLine;
    public final String text;

    public TextEvent(float left, float top, float right, float bottom, int textColor, int fontSize, int textAlignment,
            boolean bold, boolean italic, boolean underLine, String text) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.textColor = textColor;
        this.fontSize = fontSize;
        this.textAlignment = textAlignment;
        this.bold = bold;
        this.italic = italic;
        this.underLine = underLine;
        this.text = text;
    }
}
