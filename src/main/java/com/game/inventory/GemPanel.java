/*
 * Draws a centred 140-by-140 panel for socketing gems into a Goods item and turns key presses into
 * slot and gem choices. handleKey moves between the two states: entering state 1 fetches the gem
 * list from GameBase.bag, and confirming writes the chosen gem into the slot under cursor and
 * removes it from the bag. The gem to insert is selectedGem, which only paint assigns, taking
 * whichever gem sits under the highlight. A paint must therefore come between moving the highlight
 * and confirming for the two to agree.
 */
package com.game.inventory;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.game.core.Engine;
import com.game.GameBase;
import com.game.GameScreen;
import com.game.render.FrameDrawer;

/**
 * Socketing panel. State 0 picks a slot on the item, and state 1 picks an owned gem to put in it.
 */
public final class GemPanel extends FrameDrawer {
    private Goods item;
    private int width = 140;
    private int height = 140;
    /**
     * Index into item.gemSlots of the slot chosen in state 0, kept within 0..length-1 by
     * handleKey.
     */
    private int cursor;
    /**
     * Index of the first gem shown in the four-row list; the highlighted gem is gems[scrollOffset
     * + subCursor], with subCursor in 0..3.
     */
    private int scrollOffset;
    private int originX;
    private int originY;
    private byte state;
    private Vector gems;
    private Goods selectedGem;
    private int subCursor = 0;

    /**
     * Resets the slot cursor but leaves state and the gem list as they were.
     */
    public final void setItem(Goods p) {
        this.item = p;
        this.cursor = 0;
    }

    public final void paint(Graphics g) {
        this.originX = (Engine.screenWidth - this.width) / 2;
        this.originY = (Engine.screenHeight - this.height) / 2;
        drawCenteredBox(g, this.width, this.height);

        int text_y = this.originY + 5;
        int text_x = this.originX + 5;

        switch (this.state) {
            case 0:
                // Anchor 17 is Graphics.HCENTER | TOP, so the title is centred on the screen, and
                // the plain string is drawn over the outlined one at the same spot.
                GameBase.drawOutlinedString(g, this.item.getDisplayName(0), Engine.screenWidth / 2, text_y, 0xf9aa20, 0, 17);
                g.drawString(this.item.getDisplayName(0), Engine.screenWidth / 2, text_y, 17);
                for (int i = 0; i < this.item.gemSlots.length; i++) {
                    Goods gem = null;
                    g.setColor(0xffffff);
                    // Slot rows sit below one font line and step by the frame image height plus 2;
                    // with a 20-pixel frame and a 12-pixel font, slot 1 starts 34 pixels below
                    // text_y.
                    g.drawImage(frameImages[4], text_x, text_y + GameBase.fontHeight + (frameImages[4].getHeight() + 2) * i, 0);
                    // A positive slot value is a Goods id; a zero or negative value leaves the
                    // slot drawn empty, and only filled slots get a tooltip.
                    if (this.item.gemSlots[i] > 0) {
                        gem = new Goods(this.item.gemSlots[i]);
                        g.drawImage(gem.icon, text_x + 3, text_y + GameBase.fontHeight + (frameImages[4].getHeight() + 2) * i + 3, 0);
                        g.drawString(gem.getStatText(), text_x + 2 + frameImages[4].getWidth(), text_y + GameBase.fontHeight + (frameImages[4].getHeight() + 2) * i + 2, 0);
                    }
                    if (this.cursor == i) {
                        handAnimation.draw(g, text_x + frameImages[4].getWidth() / 2, text_y + GameBase.fontHeight + (frameImages[4].getHeight() + 2) * i);
                        if (gem != null) {
                            drawTooltip(g, text_x + frameImages[4].getWidth() / 2, text_y + GameBase.fontHeight + (frameImages[4].getHeight() + 2) * i, gem.getDisplayName(0));
                        }
                    }
                }
                break;
            case 1:
                if (this.gems != null) {
                    // Row i shows gem i + scrollOffset, and rows past the end of the list are left
                    // blank.
                    for (int i = 0; i < 4; i++) {
                        int maxIdx = this.gems.size();
                        g.setColor(0xffffff);
                        if (i + this.scrollOffset < maxIdx) {
                            Goods gem = (Goods) this.gems.elementAt(i + this.scrollOffset);
                            g.drawImage(gem.icon, text_x, text_y + GameBase.fontHeight + (GameBase.fontHeight + 3) * i + 4, 0);
                            g.drawString(gem.getStatText(), text_x + 2 + frameImages[4].getWidth(), text_y + GameBase.fontHeight + (GameBase.fontHeight + 3) * i, 0);
                            if (this.subCursor == i) {
                                // The selection is captured here, during drawing, rather than in
                                // handleKey.
                                this.selectedGem = gem;
                                handAnimation.draw(g, text_x + gem.icon.getWidth() / 2, text_y + (GameBase.fontHeight + 3) * i + GameBase.fontHeight + 3);
                            }
                        }
                    }
                } else {
                    // A null list clears the selection and prints a notice; an empty but non-null
                    // list draws no rows and keeps the null selectedGem set on the state change.
                    this.selectedGem = null;
                    g.setColor(0);
                    g.drawString("没有宝石了", Engine.screenWidth / 2, Engine.screenHeight / 2, 17);
                }
                if (this.selectedGem != null) {
                    g.drawString(this.selectedGem.getDisplayName(0), Engine.screenWidth / 2, text_y, 17);
                }
                break;
        }
    }

    /** Handle keyboard input for gem socketing panel navigation and selection. */
    public final void handleKey(int key) {
        // State 0 reads the key argument, while state 1 reads GameScreen.keyAction instead.
        switch (this.state) {
            case 0:
                switch (key) {
                    case 1:
                    case 50:
                        if (this.cursor > 0) {
                            this.cursor--;
                        }
                        break;
                    case 2:
                    case 56:
                        // With no slots the bound is -1, so the cursor stays at 0.
                        if (this.cursor < this.item.gemSlots.length - 1) {
                            this.cursor++;
                        }
                        break;
                    case 5:
                        // The gem list is fetched again each time state 1 is entered, and the view
                        // and the highlight start on its first gem.
                        this.gems = GameBase.bag.findItems(59, 70, 0);
                        this.scrollOffset = 0;
                        this.subCursor = 0;
                        this.selectedGem = null;
                        this.state = 1;
                        break;
                    case 6:
                    case 53:
                        this.gems = GameBase.bag.findItems(59, 70, 0);
                        this.scrollOffset = 0;
                        this.subCursor = 0;
                        this.selectedGem = null;
                        this.state = 1;
                        break;
                    case 7:
                        // Key 7 opens the bag menu without leaving state 0.
                        GameBase.bag.showMenu();
                        break;
                }
                return;
            case 1:
                switch (GameScreen.keyAction) {
                    case 1:
                    case 50:
                        // Up scrolls the view before it moves the highlight, so each press lowers
                        // the highlighted index by one until it reaches 0.
                        if (this.scrollOffset > 0) {
                            this.scrollOffset--;
                            return;
                        } else if (this.subCursor > 0) {
                            this.subCursor--;
                            return;
                        }
                        break;
                    case 2:
                    case 56:
                        // Down stops at the last gem: with six gems it steps the highlight to row
                        // 3, then scrolls twice until index 5, and further presses do nothing.
                        if (this.gems == null || this.scrollOffset + this.subCursor >= this.gems.size() - 1) {
                            return;
                        }
                        if (this.subCursor < 3) {
                            this.subCursor++;
                            return;
                        } else if (this.scrollOffset < this.gems.size() - 4) {
                            this.scrollOffset++;
                            return;
                        }
                        break;
                    case 5:
                    case 6:
                    case 53:
                        // With nothing selected, confirming just returns to state 0 and leaves the
                        // item unchanged.
                        if (this.selectedGem != null) {
                            this.item.setGem(this.cursor, this.selectedGem);
                            GameBase.bag.removeItem(this.selectedGem);
                        }
                        this.state = 0;
                        return;
                    case 7:
                        this.state = 0;
                        break;
                }
                break;
        }
    }
}
