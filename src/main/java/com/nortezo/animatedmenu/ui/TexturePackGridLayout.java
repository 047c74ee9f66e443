/*
 * Holds one fixed set of integer and float measurements for a scrollable grid with a scrollbar.
 * The constructor only copies its arguments, so nothing here checks that the values agree with
 * each other.
 */
package com.nortezo.animatedmenu.ui;

public final class TexturePackGridLayout
{
    public final int top;
    public final int bottom;
    public final int viewportHeight;
    public final int gridLeft;
    public final int gridRight;
    public final int columns;
    public final int cellWidth;
    public final int cellHeight;
    public final int gapX;
    public final int gapY;
    public final int contentHeight;
    public final float maxScroll;
    public final int scrollbarLeft;
    public final int scrollbarRight;

    /**
     * Takes each value in the same order as the fields are declared. Because every field is public
     * and final, callers read the fields directly, and any change needs a new instance.
     */
    public TexturePackGridLayout(
        int top,
        int bottom,
        int viewportHeight,
        int gridLeft,
        int gridRight,
        int columns,
        int cellWidth,
        int cellHeight,
        int gapX,
        int gapY,
        int contentHeight,
        float maxScroll,
        int scrollbarLeft,
        int scrollbarRight
    )
    {
        this.top = top;
        this.bottom = bottom;
        this.viewportHeight = viewportHeight;
        this.gridLeft = gridLeft;
        this.gridRight = gridRight;
        this.columns = columns;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.gapX = gapX;
        this.gapY = gapY;
        this.contentHeight = contentHeight;
        this.maxScroll = maxScroll;
        this.scrollbarLeft = scrollbarLeft;
        this.scrollbarRight = scrollbarRight;
    }
}
