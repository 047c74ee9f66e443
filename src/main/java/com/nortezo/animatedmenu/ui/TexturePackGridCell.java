package com.nortezo.animatedmenu.ui;

/**
 * Immutable screen rectangle of one grid card, as placed by a layout pass. The constructor only
 * copies its arguments and checks none of them.
 */
public final class TexturePackGridCell
{
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public TexturePackGridCell(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
