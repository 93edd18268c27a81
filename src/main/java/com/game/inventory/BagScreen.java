/*
 * Runs the player's bag screen. The bag holds a list of goods, each flagged as equipped or not.
 * Equipped goods go to a six-cell equipment panel. Unequipped goods fill a paged grid of seven
 * columns and three rows. handleKey dispatches on a byte state to the equipment, grid,
 * option-menu, enhance, gem and list handlers, which move between states; drawScreen and drawBag
 * render by the same state. Any change to items must be followed by refreshVisible, which rebuilds
 * the equipment panel and the current page; updateStats then totals equipped goods onto the hero
 * and picks a suit bonus. save and load write and read the item list followed by bagBonus.
 */
package com.game.inventory;

import com.game.GameBase;
import com.game.core.DataSource;
import com.game.core.Engine;
import com.game.npc.Hero;
import com.game.render.FrameDrawer;
import com.game.render.OptionMenu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BagScreen extends GameBase {
    /**
     * Every goods entry in the bag, equipped or not, kept in grid order; refreshPage slices it by
     * index, 21 entries per page.
     */
    private Vector items = new Vector();
    /**
     * Unequipped goods whose index in items falls in the current page; rebuilt by refreshPage.
     */
    private Vector pageItems = new Vector();
    private Vector equippedItems = new Vector();
    /**
     * Selection within pageItems for the list and popup states (5 and 6).
     */
    private int listIndex;
    /**
     * putInBag refuses a new entry once items.size() reaches this, counting equipped goods and
     * each stack as one entry.
     */
    private int capacity = 28;
    /**
     * Cell on the current page: row is cursor / 7 and column is cursor % 7.
     */
    private int cursor = 0;
    /**
     * Equipment cell from 0 to 5, two per row: even cells on the left, odd cells on the right, so
     * up and down move by 2.
     */
    private int slot = 0;
    private OptionMenu menu = new OptionMenu(null);
    /**
     * drawBag shows an equipped item in cell j when its kind equals slotOffsets[j]; handleEquipKey
     * bounds slot by this length.
     */
    private int[] slotOffsets = {0, 10, 20, 30, 40, 50};
    private InfoPopup enhancer = new InfoPopup(140, 130);
    private GemPanel gemPanel = new GemPanel();
    /**
     * Values used: 2 equipment panel, 3 grid, 4 option menu, 7 enhance, 8 gem panel, 1 enhancer
     * popup, 5 list, 6 list popup, 0 after leaving the bag.
     */
    private byte state;
    /**
     * State that key 7 in the option menu returns to, recorded as 2 or 3 when the menu opens.
     */
    private byte lastState;
    private Image cellImage;
    /**
     * Cells beyond the base 21. With the initial 7 the grid has 28 cells, the same as capacity;
     * the value is saved and loaded with the items.
     */
    private byte bagBonus = 7;
    /**
     * Number of cells drawn on the current page, set by refreshPage.
     */
    private int visibleCount;
    private int pageIndex = 0;
    private int choice;
    /**
     * drawBag sets this on every frame in states 2 and 3, so the key handlers act on the item that
     * was under the hand when last drawn.
     */
    private Goods selectedItem;

    /**
     * Enters the equipment panel at cell 0 and rebuilds both views so they match items.
     */
    public final void open() {
        nextScreen = 202;
        this.state = 2;
        this.slot = 0;
        this.refreshVisible();
    }

    /**
     * cellImage must be loaded before drawBag runs, because its width and height set the layout of
     * the equipment cells.
     */
    public final void loadResources(DataSource ds) {
        this.cellImage = ds.loadImage("/kuang.png");
        this.refreshVisible();
    }

    public final void drawScreen(Graphics g) {
        // Every case falls through, but each block checks the state first, so only the panel for
        // the current state is drawn. States 2 and 3 draw nothing here, and state 7 stops before
        // reaching the gem panel.
        switch (this.state) {
            case 2:
            case 3:
            case 4: {
                if (this.state == 4) {
                    this.menu.draw(g);
                }
            }
            case 1: {
                if (this.state == 1) {
                    this.enhancer.draw(g);
                }
            }
            case 7: {
                if (this.state == 7) {
                    this.enhancer.drawGem(g, this.selectedItem);
                    break;
                }
            }
            case 9:
            case 8: {
                if (this.state != 8) break;
                this.gemPanel.paint(g);
            }
            default: {
                break;
            }
        }
    }

    /**
     * Routes a key to the handler for the current state; handlers switch screens by assigning
     * state, and the next frame draws the new panel.
     */
    public final void handleKey(int key) {
        switch (this.state) {
            case 2: {
                this.handleEquipKey(key);
                break;
            }
            case 4: {
                // The menu moves its selection for every key before the key is tested, so confirm
                // reads the entry chosen after that move.
                this.menu.moveSelection();
                switch (key) {
                    case 53:
                    case 5:
                    case 6: {
                        String selected = this.menu.getSelectedItem();
                        // This entry consumes one use through removeIfEmpty, which drops the entry
                        // when useItem returns false, and then returns to the grid.
                        if (selected.equals(Goods.actionNames[0])) {
                            this.removeIfEmpty(this.selectedItem);
                            this.state = 3;
                            break;
                        }
                        if (selected.equals(Goods.actionNames[1])) {
                            // This sets equipped to 0 on every item of the selected kind, including
                            // the selected one, before calling useItem on it. refreshVisible must
                            // run before updateStats, because updateStats reads equippedItems.
                            for (int i = 0; i < this.items.size(); ++i) {
                                Goods item = (Goods)this.items.elementAt(i);
                                if (item.kind != this.selectedItem.kind) continue;
                                item.equipped = 0;
                            }
                            this.selectedItem.useItem();
                            this.refreshVisible();
                            this.state = 3;
                            this.updateStats();
                            break;
                        }
                        if (selected.equals(Goods.actionNames[2])) {
                            // When consumeEnhance(1) returns false, a message is shown and the
                            // menu stays open; otherwise the enhance panel (state 7) opens.
                            boolean ok = this.selectedItem.consumeEnhance(1);
                            if (!ok) {
                                GameBase.showMessage("\u5df2\u7ecf\u5f3a\u5316\u7684\u6700\u9ad8\u7ea7\u4e86");
                                break;
                            }
                            this.state = 7;
                            break;
                        }
                        if (selected.equals(Goods.actionNames[3])) {
                            // Hands the item to the gem panel, which then receives every key while
                            // state is 8.
                            this.gemPanel.setItem(this.selectedItem);
                            this.state = 8;
                            break;
                        }
                        if (selected.equals(Goods.actionNames[4])) {
                            this.enhancer.setGem(this.selectedItem);
                            this.state = 1;
                            break;
                        }
                        // This last entry drops the whole entry from the bag, whatever its count,
                        // and rebuilds the views.
                        if (!selected.equals(Goods.actionNames[5])) break;
                        this.items.removeElement(this.selectedItem);
                        this.state = 3;
                        this.refreshVisible();
                        break;
                    }
                    case 7: {
                        this.state = this.lastState;
                        break;
                    }
                }
                break;
            }
            case 3: {
                this.handleGridKey(key);
                break;
            }
            case 7: {
                switch (key) {
                    case 6: {
                        // getItemCount reads only the first entry with goodsId 69; below 1 a
                        // message is shown and consumeEnhance is not called.
                        int count = this.getItemCount(69);
                        if (count < 1) {
                            GameBase.showMessage("\u6ca1\u6709\u5f3a\u5316\u77f3");
                            break;
                        }
                        boolean ok = this.selectedItem.consumeEnhance(0);
                        if (ok) {
                            GameBase.showMessage("\u5f3a\u5316\u6210\u529f");
                            break;
                        }
                        GameBase.showMessage("\u4e0d\u80fd\u5728\u5f3a\u5316\u4e86");
                        break;
                    }
                    case 7: {
                        this.state = 4;
                        break;
                    }
                }
                break;
            }
            case 5: {
                this.handleListKey(key);
                break;
            }
            case 8: {
                this.gemPanel.handleKey(key);
                break;
            }
            case 6: {
                this.handlePopupKey(key);
                break;
            }
            case 1: {
                // The popup scrolls on every key; key 6 does nothing further, and key 7 returns to
                // the option menu.
                this.enhancer.scrollBy();
                switch (key) {
                    case 6: {
                        break;
                    }
                    case 7: {
                        this.state = 4;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Moves the hand over a 7-column page of up to 21 cells, crosses pages at the top and bottom
     * rows, and opens the option menu for the selected goods.
     */
    private void handleGridKey(int key) {
        if (this.pageItems == null) return;
        switch (key) {
            case 50: 
            case 1: {
                if (this.cursor - 7 >= 0) {
                    this.cursor -= 7;
                    break;
                }
                // From the top row of a later page this goes back one page and adds 14, landing in
                // the same column of the bottom row: cursor 2 on page 1 becomes cursor 16 on page
                // 0.
                if (this.pageIndex > 0) {
                    --this.pageIndex;
                    this.cursor += 7 * 2;
                    this.refreshPage();
                    break;
                }
                // Up from the top row of the first page hands control to the equipment panel.
                this.selectedItem = null;
                this.state = 2;
                break;
            }
            case 56: 
            case 2: {
                if (this.cursor + 7 < this.visibleCount) {
                    this.cursor += 7;
                    break;
                }
                // a page holds 21 cells
                int currentPages = (21 + this.bagBonus) / 21;
                if ((21 + this.bagBonus) % 21 > 0) {
                    currentPages = (21 + this.bagBonus) / 21 + 1;
                }
                // currentPages is the ceiling of (21 + bagBonus) / 21; with bagBonus 7 that is 28
                // / 21 = 1 plus 1 for the remainder, so 2 pages. On the last page, down stops
                // here.
                if (currentPages <= this.pageIndex + 1) break;
                ++this.pageIndex;
                // Keeping only the column puts the cursor in the top row of the next page.
                this.cursor %= 7;
                this.refreshPage();
                // Clamps a column past the cells of a short page. With bagBonus 7, page 1 has
                // visibleCount 28 - 21 = 7, so any column 0 to 6 is kept.
                if (this.cursor <= this.visibleCount) break;
                this.cursor = this.visibleCount - 1;
                break;
            }
            case 53: 
            case 6: 
            case 5: {
                // The menu opens only over a cell that holds goods, because drawBag sets
                // selectedItem to null on an empty cell.
                if (this.selectedItem == null) break;
                this.lastState = this.state;
                this.menu.setItems(this.selectedItem.getMenuItems());
                this.state = 4;
                break;
            }
            case 52: 
            case 3: {
                // Left and right move within the page and never cross to another page.
                if (this.cursor <= 0) break;
                --this.cursor;
                break;
            }
            case 54: 
            case 4: {
                if (this.cursor >= this.visibleCount - 1) break;
                ++this.cursor;
                break;
            }
            case 7: {
                this.exitBag();
                break;
            }
        }
    }

    /**
     * Moves over the equipment panel of three rows of two cells; up leaves the bag from the top
     * row, and down hands control to the grid from the bottom row.
     */
    private void handleEquipKey(int key) {
        switch (key) {
            case 50: 
            case 1: {
                if (this.slot - 2 >= 0) {
                    this.slot -= 2;
                    break;
                }
                this.exitBag();
                break;
            }
            case 56: 
            case 2: {
                // From slot 4 or 5, slot + 2 exceeds 5, so control passes to the grid with the
                // cursor unchanged.
                if (this.slot + 2 > this.slotOffsets.length - 1) {
                    this.state = 3;
                    break;
                }
                this.slot += 2;
                break;
            }
            case 52: 
            case 3: {
                if (this.slot <= 0) break;
                --this.slot;
                break;
            }
            case 54: 
            case 4: {
                // Left and right step through 0 to 5 in order, so right from a right-hand cell
                // lands on the left cell of the next row; the value is clamped at 5.
                ++this.slot;
                if (this.slot <= this.slotOffsets.length - 1) break;
                this.slot = this.slotOffsets.length - 1;
                break;
            }
            case 6: 
            case 5: 
            case 53: {
                // selectedItem is the equipped item that drawBag matched to the current slot, so
                // an empty slot opens no menu.
                if (this.selectedItem == null) break;
                this.menu.setItems(this.selectedItem.getMenuItems());
                this.lastState = this.state;
                this.state = 4;
                break;
            }
            case 7: {
                this.exitBag();
                break;
            }
        }
    }

    /**
     * Moves listIndex through pageItems. Up stops at 0 and down stops at the last index; on an
     * empty page, down leaves listIndex at -1.
     */
    private void handleListKey(int key) {
        switch (key) {
            case 50: 
            case 1: {
                if (--this.listIndex >= 0) break;
                this.listIndex = 0;
                break;
            }
            case 56: 
            case 2: {
                if (this.pageItems == null || ++this.listIndex <= this.pageItems.size() - 1) break;
                this.listIndex = this.pageItems.size() - 1;
                break;
            }
            case 6: 
            case 5: 
            case 53: 
            case 54: 
            case 4: {
                if (this.pageItems == null) break;
                this.state = 6;
                break;
            }
            case 3: 
            case 7: 
            case 52: {
                this.state = 3;
                break;
            }
        }
    }

    /**
     * choice wraps between 0 and 1 in both directions: up from 0 gives -1, which becomes 1.
     */
    private void handlePopupKey(int key) {
        switch (key) {
            case 3: 
            case 52: {
                this.state = 5;
                break;
            }
            case 50: 
            case 1: {
                if (--this.choice >= 0) break;
                this.choice = 1;
                break;
            }
            case 56: 
            case 2: {
                if (++this.choice <= 1) break;
                this.choice = 0;
                break;
            }
            case 4: 
            case 54: {
                this.state = 6;
                break;
            }
            case 6: 
            case 5: 
            case 53: {
                // This removes the highlighted goods from the bag, refreshes the page and returns
                // to the list.
                if (this.listIndex > this.pageItems.size() - 1) break;
                Goods item = (Goods)this.pageItems.elementAt(this.listIndex);
                this.items.removeElement(item);
                this.refreshVisible();
                this.state = 5;
                break;
            }
            case 7: {
                this.state = 5;
                break;
            }
        }
    }

    /**
     * Draws the frames, the player figure, the six equipment cells with their icons and values,
     * the page grid, the scroll marker and the hand. In states 2 and 3 it also sets selectedItem,
     * so the selection is only current after a frame has been drawn.
     */
    public final void drawBag(Graphics g, int x, int y) {
        FrameDrawer.drawBox(g, x + 5, y + 25, 56, 80, 1);
        FrameDrawer.drawBox(g, x + 62, y + 25, 108, 80, 1);
        FrameDrawer.drawBox(g, x + 5, y + 8 + 100, 165, 78, 1);
        Engine.player.draw(g, 19, 63, 150);
        int aimEquipSlot = -1;
        int aimX = x + 68;
        int aimX2 = x + 114;
        // The six cells sit two per row: even j at aimX and odd j at aimX2, with row j / 2 spaced
        // by cell height plus 3.
        for (int j = 0; j < 6; ++j) {
            int newX = aimX2;
            if (j % 2 == 0) {
                newX = aimX;
            }
            g.drawImage(this.cellImage, newX, y + 30 + j / 2 * (this.cellImage.getHeight() + 3), 0);
        }
        for (int i = 0; i < this.equippedItems.size(); ++i) {
            Goods item = (Goods)this.equippedItems.elementAt(i);
            // Each equipped item is drawn in every cell whose slotOffsets entry equals its kind.
            // An item in the slot under the hand is recorded as an index into equippedItems.
            for (int j = 0; j < this.slotOffsets.length; ++j) {
                int show;
                if (item.kind != this.slotOffsets[j]) continue;
                if (this.slot == j) {
                    aimEquipSlot = i;
                }
                int newX = aimX2 + 4;
                if (j % 2 == 0) {
                    newX = aimX + 4;
                }
                show = 1;
                int offset = 0;
                // In grid state, an equipped item of the same kind as the grid selection blinks,
                // hidden whenever ticks is a multiple of 5. Its value also rises 5 pixels so the
                // selection's value, drawn below it with comboImage, can be compared.
                if (this.selectedItem != null && this.state == 3 && item.kind == this.selectedItem.kind) {
                    if (GameBase.ticks % 5 == 0) {
                        show = 0;
                    }
                    if (this.state == 3) {
                        offset = 5;
                    }
                }
                if (show == 1) {
                    item.drawIcon(g, newX, y + 8 + 25 + j / 2 * (this.cellImage.getHeight() + 3));
                    GameBase.drawNumber(g, Engine.screen.status.lifeImage, item.getValue(), newX + this.cellImage.getWidth() - 3, y + 15 + 22 + j / 2 * (this.cellImage.getHeight() + 3) - offset, 10);
                }
                if (this.state == 3 && this.selectedItem != null && item.kind == this.selectedItem.kind) {
                    GameBase.drawNumber(g, Engine.screen.status.comboImage, this.selectedItem.getValue(), newX + this.cellImage.getWidth() - 3, y + 15 + 23 + j / 2 * (this.cellImage.getHeight() + 3) + 3, 10);
                }
            }
        }
        // In the equipment panel the selection follows slot; an empty slot gives null.
        if (this.state == 2) {
            if (aimEquipSlot > -1) {
                this.selectedItem = (Goods)this.equippedItems.elementAt(aimEquipSlot);
            } else {
                this.selectedItem = null;
            }
            int reallyAimX = aimX2;
            if (this.slot % 2 == 0) {
                reallyAimX = aimX;
            }
            if (this.selectedItem != null) {
                String n = this.selectedItem.getDisplayName(0);
                FrameDrawer.drawTooltip(g, reallyAimX + this.cellImage.getWidth() / 2, y + 15 + 10 + 15 + this.slot / 2 * (this.cellImage.getHeight() + 3), n);
            }
            FrameDrawer.handAnimation.draw(g, reallyAimX + this.cellImage.getWidth() / 2, y + 14 + 10 + 15 + this.slot / 2 * (this.cellImage.getHeight() + 3));
        }
        // rowCount is the ceiling of visibleCount / 7: 21 gives 3 rows, and 7 gives 1 row.
        int cellsPerRow = 7;
        int rowCount = this.visibleCount / 7;
        if (this.visibleCount % 7 > 0) {
            rowCount = this.visibleCount / 7 + 1;
        }
        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < 7; ++j) {
                // Cells past visibleCount are skipped. Cells past pageItems are drawn empty, which
                // happens when equipped goods hold index positions on the page.
                if (j + i * 7 >= this.visibleCount) continue;
                GameBase.bagCells.drawCell(g, x + 12 + j * (GameBase.bagCells.cellWidth + 2), y + 8 + 110 + i * (GameBase.bagCells.cellHeight + 2), j % 2);
                if (j + i * 7 >= this.pageItems.size()) continue;
                Goods item = (Goods)this.pageItems.elementAt(j + i * 7);
                item.drawIcon(g, x + 14 + j * (GameBase.bagCells.cellWidth + 2), y + 8 + 2 + 110 + i * (GameBase.bagCells.cellHeight + 2));
            }
        }
        g.drawImage(GameBase.scrollTrack, x + 155, y + 8 + 110, 0);
        // scroll marker position
        int pages = (21 + this.bagBonus) / cellsPerRow;
        int line = this.cursor / 7;
        if (pages > 0 && this.cursor % 7 > 0) {
            line = this.cursor / 7 + 1;
        }
        g.drawImage(GameBase.scrollThumb, x + 154, y + 120 + GameBase.scrollTrack.getHeight() / pages * (line + this.pageIndex * 3), 0);
        // In grid state the cell under the cursor sets selectedItem, or null when the cell is
        // empty.
        if (this.state == 3) {
            if (this.cursor < this.pageItems.size()) {
                this.selectedItem = (Goods)this.pageItems.elementAt(this.cursor);
            } else {
                this.selectedItem = null;
            }
            FrameDrawer.handAnimation.draw(g, x + 18 + this.cursor % 7 * (GameBase.bagCells.cellWidth + 2), y + 8 + 110 + 4 + this.cursor / 7 * (GameBase.bagCells.cellHeight + 2));
            if (this.selectedItem != null) {
                String n = this.selectedItem.getDisplayName(0);
                FrameDrawer.drawTooltip(g, x + 18 + this.cursor % 7 * (GameBase.bagCells.cellWidth + 2), y + 20 + 110 + this.cursor / 7 * (GameBase.bagCells.cellHeight + 2), n);
            }
        }
    }

    /**
     * Switches to the option menu without setting its entries or lastState, so it shows whatever
     * entries it last had.
     */
    public final void showMenu() {
        this.state = 4;
    }

    /**
     * Resets to the first page before handing control to screen 301, so the bag reopens on page 0.
     */
    private void exitBag() {
        this.pageIndex = 0;
        nextScreen = 301;
        this.state = 0;
        this.refreshPage();
    }

    /**
     * Format: one byte with the entry count, each entry's own state, then one byte for bagBonus.
     * On IOException it prints a message and rethrows the exception to the caller.
     */
    public final void save(DataOutputStream dos) throws IOException {
        try {
            int size = this.items.size();
            dos.writeByte(size);
            for (int i = 0; i < size; ++i) {
                Goods item = (Goods)this.items.elementAt(i);
                item.writeState(dos);
            }
            dos.writeByte(this.bagBonus);
        }
        catch (IOException e) {
            System.out.println("\u4fdd\u5b58\u7269\u54c1\u6570\u636e\u6709\u95ee\u9898");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads the count as a signed byte and clears items before reading. If an IOException occurs,
     * the entries read so far stay and bagBonus keeps its old value if it was not reached. The
     * views and stats are rebuilt either way.
     */
    public final void load(DataInputStream dis) {
        try {
            byte size = dis.readByte();
            this.items.removeAllElements();
            for (int i = 0; i < size; ++i) {
                Goods item = new Goods();
                item.readState(dis);
                this.items.addElement(item);
            }
            this.bagBonus = dis.readByte();
        }
        catch (IOException e) {
            System.out.println("\u8bfb\u53d6\u7269\u54c1\u6570\u636e\u6709\u95ee\u9898");
            e.printStackTrace();
        }
        this.refreshVisible();
        this.updateStats();
    }

    /**
     * Collects unequipped goods whose kind lies strictly between min and max; for example, min 0
     * and max 10 accepts kinds 1 to 9.
     */
    public final Vector findItems(int min, int max, int v) {
        Vector container = new Vector();
        for (int i = 0; i < this.items.size(); ++i) {
            Goods item = (Goods)this.items.elementAt(i);
            // The kind bounds are exclusive, and only unequipped goods (equipped 0) are included.
            // Callers get null rather than an empty Vector.
            if (item.kind <= min || item.kind >= max || item.equipped != 0) continue;
            container.addElement(item);
        }
        if (container.size() == 0) {
            container = null;
        }
        return container;
    }

    /**
     * A Goods entry built with valid false is discarded, and the bag is left untouched.
     */
    public final boolean addItem(int id, boolean rare) {
        Goods item = new Goods(id, rare);
        if (!item.valid) {
            return false;
        }
        return this.putInBag(item);
    }

    /**
     * Builds a fresh entry with the source's goodsId, applies the given grade's bonus and adds the
     * entry if it is valid; a full bag is reported only by the dialog.
     */
    public final void addItemOfType(Goods source, byte grade) {
        Goods item = new Goods(source.goodsId, false);
        item.grade = grade;
        item.applyGradeBonus();
        if (!item.valid) {
            return;
        }
        this.putInBag(item);
    }

    /**
     * The capacity check runs before any merge, so a full bag refuses even goods that could join
     * an existing stack. For kinds above 80, the first entry with the same goodsId whose
     * incrementCount returns true absorbs the new goods, and the new object is not stored.
     */
    private boolean putInBag(Goods item) {
        if (this.items.size() >= this.capacity) {
            GameBase.dialogHelper.showDialogMessage("\u80cc\u5305\u5df2\u7ecf\u88c5\u6ee1");
            return false;
        }
        Goods temp;
        if (item.kind > 80) {
            // stackable kinds merge into an existing stack when possible
            boolean addItem = true;
            for (int i = 0; i < this.items.size(); ++i) {
                temp = (Goods)this.items.elementAt(i);
                if (temp.goodsId != item.goodsId || !temp.incrementCount()) continue;
                addItem = false;
                break;
            }
            if (addItem) {
                this.items.addElement(item);
            }
        }
        else {
            this.items.addElement(item);
        }
        return true;
    }

    /**
     * Returns the count of the first entry with this goodsId only, not a sum across several
     * stacks, or 0 when there is none.
     */
    public final int getItemCount(int id) {
        Goods temp;
        for (int i = 0; i < this.items.size(); ++i) {
            temp = (Goods)this.items.elementAt(i);
            if (temp.goodsId != id) continue;
            return temp.count;
        }
        return 0;
    }

    private Goods findItemById(int id) {
        for (int i = 0; i < this.items.size(); ++i) {
            Goods temp = (Goods)this.items.elementAt(i);
            // This matches on goodsId and returns the first match.
            if (temp.goodsId == id) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Uses the first entry with goodsId 7; nothing happens when none exists.
     */
    public final void useHpPotion() {
        Goods item = this.findItemById(7);
        this.removeIfEmpty(item);
    }

    /**
     * Uses the first entry with goodsId 8; nothing happens when none exists.
     */
    public final void useMpPotion() {
        Goods item = this.findItemById(8);
        this.removeIfEmpty(item);
    }

    private void removeIfEmpty(Goods item) {
        // A missing item does nothing. When useItem returns false, the entry leaves the bag.
        if (item == null) {
            return;
        }
        if (!item.useItem()) {
            this.items.removeElement(item);
        }
        this.refreshVisible();
    }

    /**
     * Unlike the consume methods, this also recomputes the stats, since the removed entry may have
     * been equipped.
     */
    public final void removeItem(Goods item) {
        this.items.removeElement(item);
        this.refreshVisible();
        this.updateStats();
    }

    /**
     * The entry is removed only when its count reaches exactly 0.
     */
    public final void consumeItem(Goods item) {
        item.count -= 1;
        if (item.count == 0) {
            this.items.removeElement(item);
        }
        this.refreshVisible();
    }

    /**
     * Touches at most one entry: the first one matching both goodsId and grade, which is removed
     * once its count falls below 1.
     */
    public final void consumeItemOfType(int id, int grade) {
        Goods item;
        for (int i = 0; i < this.items.size(); ++i) {
            item = (Goods)this.items.elementAt(i);
            if (item.goodsId != id || item.grade != grade) continue;
            item.count -= 1;
            if (item.count < 1) {
                this.items.removeElement(item);
            }
            break;
        }
        this.refreshVisible();
    }

    /**
     * Counts matching entries, not the count fields inside them.
     */
    public final int countItemOfType(int id, int grade) {
        int count = 0;
        Goods item;
        for (int i = 0; i < this.items.size(); ++i) {
            item = (Goods)this.items.elementAt(i);
            if (item.goodsId != id || item.grade != grade) continue;
            ++count;
        }
        return count;
    }

    /**
     * Rebuilds the equipment list from items, then the current page, so both views reflect items
     * after any change.
     */
    private void refreshVisible() {
        this.equippedItems.removeAllElements();
        for (int i = 0; i < this.items.size(); ++i) {
            Goods item = (Goods)this.items.elementAt(i);
            // Equipped goods (equipped 1) with kinds 60 to 69 are left out of the equipment panel.
            if (item.equipped != 1 || item.kind / 10 == 6) continue;
            this.equippedItems.addElement(item);
        }
        this.refreshPage();
    }

    /**
     * Pages by position in items, so equipped goods on a page use up indexes without taking cells.
     * With more than 3 rows in total, visibleCount is the cells left for this page, capped at 21:
     * bagBonus 7 gives 21 on page 0 and 7 on page 1. Otherwise all 21 + bagBonus cells go on one
     * page.
     */
    private void refreshPage() {
        this.pageItems.removeAllElements();
        // a page holds 21 cells
        for (int i = 21 * this.pageIndex; i < 21 * (this.pageIndex + 1); ++i) {
            Goods item;
            if (i >= this.items.size() || (item = (Goods)this.items.elementAt(i)).equipped != 0) continue;
            this.pageItems.addElement(item);
        }
        if ((21 + this.bagBonus) / 7 > 3) {
            this.visibleCount = 21 + this.bagBonus - this.pageIndex * 21;
            if (this.visibleCount > 21) {
                this.visibleCount = 21;
            }
        } else {
            this.visibleCount = 21 + this.bagBonus;
        }
    }

    /**
     * True when every id listed by the GemAttr row appears in at least one bag entry, equipped or
     * not; a row with no ids counts as complete.
     */
    public final boolean hasWholeSuit(int id) {
        boolean hasAll = true;
        GemAttr gem = new GemAttr(id);
        int[] rows = gem.getRowIndices();
        for (int i = 0; i < rows.length; ++i) {
            int count = this.getItemCount(rows[i]);
            if (count < 1) {
                hasAll = false;
                break;
            }
        }
        return hasAll;
    }

    /**
     * Sums defense, attack and bonuses of equipped goods into a fresh Goods object, then chooses
     * the suit bonus. Both results replace the hero's values outright, with an empty GemAttr when
     * no row qualifies.
     */
    private void updateStats() {
        Goods worn = new Goods();
        GemAttr suit = new GemAttr();
        for (int i = 0; i < this.items.size(); ++i) {
            Goods item = (Goods)this.items.elementAt(i);
            // Only equipped goods (equipped 1) add their defense and attack to the totals.
            if (item.equipped != 1) continue;
            worn.defense += item.defense;
            worn.attack += item.attack;
            for (int j = 0; j < worn.bonuses.length; ++j) {
                worn.bonuses[j] += item.bonuses[j];
            }
        }
        // the last row whose listed items are all equipped becomes active
        for (int i = 0; i < GemAttr.getRowCount(); ++i) {
            boolean active = false;
            if (this.hasWholeSuit(i)) {
                active = true;
                GemAttr history = new GemAttr(i);
                int[] rows = history.getRowIndices();
                for (int j = 0; j < rows.length; ++j) {
                    boolean found = false;
                    int id = rows[j];
                    for (int k = 0; k < this.equippedItems.size(); ++k) {
                        Goods item = (Goods)this.equippedItems.elementAt(k);
                        // This matches the filter in refreshVisible, so the result depends on
                        // equippedItems having been rebuilt before this runs.
                        if (item.equipped != 1 || item.kind / 10 == 6 || item.goodsId != id) continue;
                        found = true;
                        break;
                    }
                    if (found) continue;
                    active = false;
                    break;
                }
            }
            if (!active) continue;
            suit = new GemAttr(i);
        }
        Hero.equipment = worn;
        Engine.player.suitBonus = suit;
    }
}
