/*
 * Runs a shop screen as a small state machine held in state. open shows the buy and sell menu,
 * plus a task option when one exists; a confirm key then opens a goods list, a second confirm
 * opens a quantity prompt, and key 7 backs out one level. The buy list comes from findGoods over
 * the category range passed to open, and the sell list comes from the bag. paint draws the current
 * state and handleKey moves it on; a confirmed purchase charges the total that paintPurchase last
 * computed, so a paint must come between a quantity change and the confirm.
 */
package com.game.inventory;

import com.game.GameBase;
import com.game.core.Engine;
import com.game.render.FrameDrawer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ShopPanel extends GemListScreen {

    // shop menu (buy / sell / task)
    protected static final byte MSG_OPEN_SHOP = 100;
    // list of goods to buy
    protected static final byte MSG_BUY_LIST = 102;
    // choosing how many to buy
    protected static final byte MSG_BUY = 103;
    // list of goods to sell
    protected static final byte MSG_SELL = 104;
    // choosing how many to sell
    protected static final byte MSG_SELL_COUNT = 105;
    /**
     * Holds one of the MSG_ constants and decides what paint draws and how handleKey reads keys.
     */
    private byte state;
    /**
     * Number of units to buy or sell; kept at 1 or more, and when selling, no more than the
     * selected stack's count.
     */
    private int quantity = 1;

    /**
     * Recomputed on every paintPurchase from quantity and the buy or sell price, then read by
     * handleKey.
     */
    private int totalPrice = 0;

    /**
     * Category range passed to findGoods whenever the buy list is built or rebuilt.
     */
    private int minCategory;
    private int maxCategory;


    /**
     * In the menu state only the menu is drawn; in the other states the panel is drawn, with the
     * quantity box on top in the two prompt states.
     */
    public final void paint(Graphics g) {
        if (this.state == MSG_OPEN_SHOP) {
            this.menu.draw(g);
            return;
        }
        drawPanel(g);
        switch (this.state) {
            case MSG_BUY:
                paintPurchase(g);
                break;
            case MSG_SELL_COUNT:
                paintSale(g);
                break;
        }
    }

    private void paintPurchase(Graphics g) {
        // Centers the list area, and the box is inset 5 pixels on each side.
        int offsetX = (Engine.screenWidth - this.listWidth) / 2;
        int offsetY = (Engine.screenHeight - this.listHeight) / 2;
        g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);

        FrameDrawer.drawBoxWithButtons(g, offsetX + 5, offsetY, this.listWidth - 10, this.listHeight, 1, 1);

        g.drawString(this.selected.name, Engine.screenWidth / 2, offsetY + 10, 17);


        g.setColor(16777215);
        // Moves the cursor right 3 pixels per extra digit, so quantity 150 gives l = 2 and 6
        // pixels.
        int l = 0;
        if (this.quantity > 99) {
            l = 2;
        } else if (this.quantity > 9) {
            l = 1;
        }
        FrameDrawer.cursorAnimation.draw(g, offsetX + 10 + (GameBase.wideCharWidth << 2) + 2 + l * 3,
                offsetY + GameBase.fontHeight + 15 + GameBase.fontHeight / 2);

        FrameDrawer.cursorAnimation.setAction(2);
        g.drawString("数量:", offsetX + 10, offsetY + GameBase.fontHeight + 15, 0);
        g.drawString(this.quantity + "", offsetX + 10 + (GameBase.wideCharWidth << 2), offsetY + GameBase.fontHeight + 15, 0);


        this.totalPrice = this.quantity * this.selected.price;
        // Menu index 1 is the sell option, so the total there uses getSellPrice.
        if (this.menu.selectedIndex == 1) {
            this.totalPrice = this.quantity * this.selected.getSellPrice();
        }

        // The total turns red once it is above the player's gold; otherwise it stays white.
        if (this.totalPrice > Engine.player.gold) {
            g.setColor(16711680);
        }
        g.drawString("总价:" + this.totalPrice, offsetX + 10, offsetY + 2 * (GameBase.fontHeight + 2) + 15, 0);
    }

    private void paintSale(Graphics g) {
        paintPurchase(g);
    }


    /**
     * Keys 5, 6 and 53 confirm, 7 backs out, and 3/52 and 4/54 lower or raise the quantity in the
     * prompt states; in the lists, moveCursor reads the keys.
     */
    public final void handleKey(int key) {
        int c;
        switch (this.state) {
            case MSG_OPEN_SHOP:
                this.menu.moveSelection();
                switch (key) {
                    case 5:
                    case 6:
                    case 53:
                        this.cursor = 0;
                        this.page = 0;
                        this.quantity = 1;
                        switch (this.menu.selectedIndex) {
                            case 0:
                                this.state = MSG_BUY_LIST;
                                this.items = findGoods(this.minCategory, this.maxCategory);
                                break;

                            case 1:
                                this.items = loadGoods();
                                this.state = MSG_SELL;
                                break;

                            case 2:
                                GameBase.checkTaskCount(GameBase.nearNpc);
                                break;
                        }


                        // Skipped for the task option because items can still be null after open,
                        // and showSelected reads items.size().
                        if (this.menu.selectedIndex != 2) {
                            showSelected();
                        }

                        return;
                    case 7:
                        // Leaving from the menu hands control to screen 2 through
                        // GameBase.nextScreen.
                        GameBase.nextScreen = 2;
                        return;
                }

                return;

            case MSG_BUY_LIST:
                moveCursor(key);
                return;

            case MSG_BUY:
                switch (key) {
                    case 7:
                        this.state = MSG_BUY_LIST;
                        return;
                    case 5:
                    case 6:
                    case 53:
                        c = 0;
                        // Adds one unit per pass, then takes the whole total at once; totalPrice
                        // is the value from the last paint.
                        while (c < this.quantity) {
                            GameBase.bag.addItem(this.selected.goodsId, false);
                            c++;
                        }
                        Engine.player.gold -= this.totalPrice;
                        this.state = MSG_BUY_LIST;
                        this.items = findGoods(this.minCategory, this.maxCategory);
                        GameBase.showMessage("购买成功");
                        return;
                    case 3:
                    case 52:
                        if (this.quantity > 1) {
                            this.quantity--;
                        }
                        return;
                    case 4:
                    case 54:
                        // Refuses a step once the total reaches gold minus one unit's price. For
                        // example, with 100 gold and price 30, quantity 2 (total 60) may rise to 3
                        // because 60 < 70, but quantity 3 (total 90) may not.
                        if (this.totalPrice >= Engine.player.gold - this.selected.price) {
                            GameBase.showMessage("金钱不足");
                            return;
                        }
                        this.quantity++;
                        return;
                }

                return;

            case MSG_SELL:
                moveCursor(key);
                return;

            case MSG_SELL_COUNT:
                switch (key) {
                    case 7:
                        this.state = MSG_SELL;
                        return;
                    case 5:
                    case 6:
                    case 53:
                        c = 0;
                        // Each unit earns the sell price and removes one unit through consumeItem;
                        // the list is then reloaded from the bag so it shows the new stacks.
                        while (c < this.quantity) {
                            Engine.player.gold += this.selected.getSellPrice();
                            GameBase.bag.consumeItem(this.selected);

                            c++;
                        }
                        this.state = MSG_SELL;
                        this.items = loadGoods();

                        return;

                    case 3:

                    case 52:
                        if (this.quantity <= 1) {
                            return;
                        }
                        this.quantity--;
                        return;

                    case 4:

                    case 54:
                        // Selling is capped at the size of the held stack.
                        if (this.quantity >= this.selected.count) {
                            return;
                        }
                        this.quantity++;
                        return;
                }
                return;
        }
    }

    /**
     * The grid has 7 columns and two rows per page (14 goods), and cursor indexes inside the page.
     * Moving up from the top row goes to the bottom row of the previous page. Moving down from the
     * bottom row goes to the next page while cursor / 7 + 1 + page * 2 is below rowCount; for
     * example, cursor 9 on page 0 with rowCount 3 gives 2 < 3, so the page becomes 1 and the
     * cursor 2.
     */
    private void moveCursor(int keyCode) {
        switch (keyCode) {

            case 1:

            case 50:
                if (this.cursor - 7 > -1) {
                    this.cursor -= 7;
                }
                else if (this.page > 0) {
                    this.page--;
                    this.cursor += 7;
                }

                showSelected();
                return;

            case 2:

            case 56:
                int maxPage;
                if (this.cursor + 7 < this.pageSize) {
                    this.cursor += 7;

                }
                else if ((maxPage = this.cursor / 7 + 1) + (this.page << 1) < this.rowCount) {
                    this.page++;
                    this.cursor %= 7;
                    if (this.cursor > this.pageSize) {
                        this.cursor = this.pageSize - 1;
                    }
                }

                showSelected();
                return;

            case 3:

            case 52:
                if (this.cursor > 0) {
                    this.cursor--;
                }
                showSelected();
                return;

            case 4:

            case 54:
                if (this.cursor < this.pageSize - 1) {
                    this.cursor++;
                }
                showSelected();
                return;

            case 5:

            case 6:

            case 53:
                showSelected();
                // showSelected runs first so that selected matches the cursor; an empty list or a
                // cursor past the end of the list does nothing.
                if (this.items == null || this.items.size() < 1 || this.selected == null) {
                    return;
                }

                if (this.menu.selectedIndex == 0) {
                    // Buying needs the price to be strictly below the player's gold; selling
                    // starts with the whole stack as the quantity.
                    if (this.selected.price < Engine.player.gold) {
                        this.state = MSG_BUY;
                        this.quantity = 1;
                        return;
                    }
                    GameBase.showMessage("金钱不足");
                    return;
                }
                if (this.selected != null) {
                    this.quantity = this.selected.count;
                    this.state = MSG_SELL_COUNT;
                    return;
                }
                return;

            case 7:
                this.state = MSG_OPEN_SHOP;
                break;
        }
    }

    /**
     * Asks the bag for items with fixed arguments and turns a null result into an empty list, so
     * callers always get a Vector.
     */
    private static Vector loadGoods() {
        Vector vector = new Vector();
        Vector v;
        if ((v = GameBase.bag.findItems(-1, 130, 0)) == null) {
            v = new Vector();
        }
        return v;
    }


    /**
     * Clears the cursor and the list; a list is built only after buy or sell is chosen.
     */
    public final void open(int filter, int minCategory, int maxCategory) {
        this.filter = (byte) filter;
        this.cursor = 0;
        this.items = null;
        setOptions(new String[]{"购 买", "卖 出"});
        // The task option is shown only while the NPC has a task, that is shows a quest marker.
        if (GameBase.nearNpc.hasQuestMarker()) {
            setOptions(new String[]{"购 买", "卖 出", "任 务"});
        }

        this.minCategory = minCategory;
        this.maxCategory = maxCategory;
        this.menu.selectedIndex = 0;

        this.state = MSG_OPEN_SHOP;
    }

    /**
     * Maps the cursor to list index cursor + 14 * page, so page 1 with cursor 3 gives 17. The task
     * option uses buy format 0, while sell format 1 shows the sell price and turns on
     * setAutoScroll. Past the end of the list, selected becomes null, and layoutPages runs in both
     * cases.
     */
    private void showSelected() {
        int c = this.menu.selectedIndex;
        if (this.menu.selectedIndex > 1) {
            c = 0;
        }

        // 14 goods per page
        if (this.cursor + 14 * this.page < this.items.size()) {

            this.selected = (Goods) this.items.elementAt(this.cursor + 14 * this.page);

            this.detail.setText(this.selected.getSaleText(c), 150);
            if (c == 0) {
                this.detail.setAutoScroll(false, this.listWidth, this.listHeight - 5);
            } else {
                this.detail.setAutoScroll(true, this.listWidth, this.listHeight - 5);
            }
            this.detail.reset();
        }
        else {
            this.selected = null;
        }
        layoutPages();
    }
}
