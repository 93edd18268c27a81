/*
 * A vertical list menu: it sizes a box to the widest item, draws the box centred on screen with an
 * optional title box above it, highlights the selected row and moves the selection with
 * wrap-around. `setItems` computes the box size and resets the selection. `draw`, `moveSelection`
 * and `getSelectedItem` all index into the item array, so a non-null list must be set before they
 * are called.
 */
package com.game.render;

import com.game.GameBase;
import com.game.GameScreen;
import com.game.core.Engine;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu extends FrameDrawer {
    private String[] items;
    private int boxWidth;
    private int boxHeight;
    private int itemColor;
    /**
     * Vertical gap in pixels added below each row's font height.
     */
    private int spacing = 2;
    /**
     * Index into `items`; every `setItems` call puts it back to 0.
     */
    public int selectedIndex;
    private int paddingX = 20;
    private int paddingY = 5;
    private String title = null;

    public OptionMenu(String[] items) {
        this.itemColor = 0xFFFFFF;
        this.setItems(items);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setItems(String[] items) {
        this.items = items;
        int maxWidth = 0;
        // With a null list, the box size from the previous list is kept.
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (GameBase.stringWidth(this.items[i]) > maxWidth) {
                    maxWidth = GameBase.stringWidth(this.items[i]);
                }
            }
            // The horizontal padding goes on both sides, e.g. widest item 40 px gives 40 + 40 =
            // 80.
            this.boxWidth = maxWidth + (this.paddingX << 1);
            // Each row takes fontHeight + spacing, plus vertical padding at top and bottom, e.g. 3
            // items at fontHeight 12 give 3 * 14 + 10 = 52.
            this.boxHeight = this.items.length * (GameBase.fontHeight + this.spacing) + (this.paddingY << 1);
        }
        this.selectedIndex = 0;
    }

    public final void draw(Graphics g) {
        int boxTopY =  (Engine.screenHeight - this.boxHeight) / 2;
        if (this.title != null) {
            // The title box is 10 px wider than the menu box on each side and sits fontHeight + 6
            // px above the menu's top edge.
            int titleBoxX = (Engine.screenWidth - this.boxWidth) / 2 - 10;
            int titleBoxY = boxTopY - GameBase.fontHeight - 6;
            FrameDrawer.drawBox(g, titleBoxX, titleBoxY, this.boxWidth + 20, GameBase.fontHeight + 4, 1);
            GameBase.drawOutlinedString(g, this.title, Engine.screenWidth >> 1, titleBoxY + 2, 0, 0xFFFFFF, 17);
            g.drawString(this.title,  Engine.screenWidth / 2, titleBoxY + 2, 17);
        }

        FrameDrawer.drawCenteredBoxWithButtons(g, this.boxWidth, this.boxHeight, 1);

        for (int i = 0; i < this.items.length; ++i) {
            // Rows start paddingY below the vertically centred box top, one row pitch apart.
            int itemY = paddingY + boxTopY + (GameBase.fontHeight + this.spacing) * i;
            if (this.selectedIndex == i) {
                GameBase.drawOutlinedString(g, this.items[i],  Engine.screenWidth / 2, itemY, 0xF9AA20, 0, 17);
            } else {
                g.setColor(this.itemColor);
                g.drawString(this.items[i],  Engine.screenWidth / 2, itemY, 17);
            }
            if (this.selectedIndex == i) {
                // The hand is placed at the right edge of the centred text: half the item's width
                // right of screen centre.
                FrameDrawer.handAnimation.draw(g,  Engine.screenWidth / 2 + GameBase.stringWidth( this.items[i] ) / 2, paddingY + boxTopY + (GameBase.fontHeight + this.spacing) * i);
            }
        }
    }

    public final void moveSelection() {
        // Down wraps from the last item to 0, and up wraps from 0 to the last item.
        switch ( GameScreen.keyAction) {
            case 2:
            case 56:
                if (this.selectedIndex < this.items.length - 1) {
                    ++this.selectedIndex;
                } else {
                    this.selectedIndex = 0;
                }
                break;
            case 1:
            case 50:
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                } else {
                    this.selectedIndex = this.items.length - 1;
                }
                break;
        }
    }

    public final String getSelectedItem() {
        // Throws if the list is null or the index is out of range.
        return this.items[this.selectedIndex];
    }
}
