/*
 * Draws single cells of a grid image by clipping to the cell's rectangle. The whole image is drawn
 * shifted so that the wanted cell lands in that rectangle, and the full-screen clip is then
 * restored.
 */
package com.game;

import com.game.core.Engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
    private Image sheetImage;
    public int cellWidth;
    public int cellHeight;

    public SpriteSheet(GameBase base,Image image, int cellWidth, int cellHeight)
    {
        this.sheetImage=image;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public final void drawCellClipped(Graphics graphics, int x, int y, int cellIndex, int trimWidth, int extra)
    {
        // trimWidth cuts that many pixels off the right side of the cell.
        graphics.setClip(x, y, this.cellWidth-trimWidth, this.cellHeight);
        // Cells are numbered row by row. A 64-pixel-wide image with 16-pixel cells has 4 columns,
        // so cell 6 is column 2, row 1, and the image is drawn at x - 32, y - 16.
        int columns=this.sheetImage.getWidth()/this.cellWidth;
        int column=cellIndex%columns;
        int row=cellIndex/columns;
        graphics.drawImage(this.sheetImage, x - column * this.cellWidth, y - row * this.cellHeight, 0);
        graphics.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
    }

    public final void drawCell(Graphics graphics, int x, int y, int cellIndex)
    {
        graphics.setClip(x, y, this.cellWidth, this.cellHeight);
        int columns=this.sheetImage.getWidth()/this.cellWidth;
        int column=cellIndex%columns;
        int row=cellIndex / columns;
        graphics.drawImage(this.sheetImage, x - column * this.cellWidth, y - row * this.cellHeight, 0);
        graphics.setClip(0, 0,Engine.screenWidth,Engine.screenHeight);
    }
}
