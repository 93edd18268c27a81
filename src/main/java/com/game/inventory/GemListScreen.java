/*
 * Keeps a paged slot grid that merge screens list goods in: 7 slots per row and two rows per page
 * of 14. cursor counts slots within the page and page counts pages. layoutPages derives rowCount
 * and pageSize from the item count and must run before drawPanel, which uses both for the slots
 * and the scroll thumb. drawPanel draws a centred 176 by 204 panel with the selected option's
 * title, the player's gold, the slots, and the detail text of selected.
 */
package com.game.inventory;

import com.game.core.Engine;
import com.game.GameBase;
import com.game.npc.ScrollText;
import com.game.render.FrameDrawer;
import com.game.render.OptionMenu;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class GemListScreen extends GameBase {
	private String[] options;
	public OptionMenu menu;
	public int page;
	/**
	 * Slots on the current page, 7 or 14 after layoutPages.
	 */
	public int pageSize;
	Vector items;	  	// list of items to merge
	private int cursorRow;  
	public int cursor;		// slot number
	/**
	 * Total rows of 7 over all items, at least 1 after layoutPages.
	 */
	public int rowCount;
	ScrollText detail = new ScrollText();
	public Goods selected;
	public int listWidth = 160;
	public int listHeight = 100;
	public byte filter;

	public final void setOptions(String[] optionTexts) {
		this.options = optionTexts;
		this.menu = new OptionMenu(this.options);
	}

	public final void drawPanel(Graphics g) {
		int n1 = (Engine.screenWidth - 176) / 2;
		int n2 = (Engine.screenHeight - 204) / 2;
		FrameDrawer.drawBox(g, n1, n2, 176, 204, 2);
		g.setColor(0);
		g.fillRect(n1 + 5, n2 + 5, 166, (GameBase.fontHeight << 1) - 10);
		// 标题		
		g.setColor(0xffff00);
		g.drawString(this.options[this.menu.selectedIndex], (Engine.screenWidth - 176) / 2 + 8, (Engine.screenHeight - 204) / 2 + 5, 0);
		int width = 8 + GameBase.font.stringWidth(this.options[this.menu.selectedIndex]) + 15;
		int x = (Engine.screenWidth - 176) / 2 + width;		
		g.drawImage(Engine.screen.moneyIcon, x, n2 + GameBase.fontHeight + 3 - Engine.screen.moneyIcon.getHeight(), 0);
        String s = "" + Engine.player.gold;
        g.drawString(s, x + Engine.screen.moneyIcon.getWidth() + 3, n2 + GameBase.fontHeight + 8 - GameBase.fontHeight, 0);
		FrameDrawer.drawBox(g, n1 + 5, n2 + GameBase.fontHeight + 8, 166, 55, 1);

		FrameDrawer.drawBox(g, n1 + 5, n2 + GameBase.fontHeight + 65, 166, 110, 3);
		// slots
		int n3 = 0;
		for (int i = 0; i < this.pageSize / 7; i++) {
			for (int j = 0; j < 7; j++) {
				GameBase.bagCells.drawCell(g, n1 + 12 + j * (GameBase.bagCells.cellWidth + 2), 
						n2 + GameBase.fontHeight + 16 + i * (GameBase.bagCells.cellHeight + 2), j % 2);
				// Slot index across pages; slots past the end of items stay empty.
				n3 = j + 7 * i + 14 * this.page;
				if (n3 < this.items.size()) {
					Goods gem = (Goods)this.items.elementAt(n3);
					gem.drawIcon(g, n1 + 14 + j * (GameBase.bagCells.cellWidth + 2), n2 + GameBase.fontHeight + 18 + i * (GameBase.bagCells.cellHeight + 2));
				}
			}
		}
		// 滚动条
		this.cursorRow = this.cursor / 7;
		if (this.cursorRow > 0 && this.cursor % 7 >= 0) this.cursorRow = this.cursor / 7 + 1;
		int n4 = this.cursorRow + (this.page << 1);		
		// The thumb offset is (35 / rowCount) * rows, with the integer division first: rowCount 3,
		// page 1 and cursor 2 give 11 * 2 = 22.
		int n5 = 35 / this.rowCount * n4;
		if (this.cursorRow == this.rowCount) n5 = 35;
		// The track is clipped to 42 pixels high, and the clip is reset before the thumb so the
		// thumb is not cut.
		g.setClip(n1 + 155, n2 + GameBase.fontHeight + 15, GameBase.scrollTrack.getWidth(), 42);
		g.drawImage(GameBase.scrollTrack, n1 + 155, n2 + GameBase.fontHeight + 15, 0);
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
		g.drawImage(GameBase.scrollThumb, n1 + 155 - 1, n2 + GameBase.fontHeight + 15 + n5, 0);
		// bottom corner icons
		GameBase.softKeys.drawCell(g, n1, n2 + 204 - GameBase.softKeys.cellHeight - 2, GameBase.startOption);
		GameBase.softKeys.drawCell(g, n1 + 176 - GameBase.softKeys.cellWidth, n2 + 204 - GameBase.softKeys.cellHeight - 2, GameBase.endOption);
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
		// 光标
		FrameDrawer.handAnimation.draw(g, n1 + 18 + this.cursor % 7 * (GameBase.bagCells.cellWidth + 2), 
				n2 + GameBase.fontHeight + 16 + this.cursor / 7 * (GameBase.bagCells.cellHeight + 2) + 5);
		if (this.selected != null) {
			this.detail.paint(g, n1 + 10, n2 + GameBase.fontHeight + 70);
		}
	}

	public final void layoutPages() {
		// This rounds up only when there is at least one full row; fewer than 7 items fall to the
		// else branch, which sets rowCount to 1.
		this.rowCount = this.items.size() / 7;
		if (this.rowCount > 0 && this.items.size() % 7 > 0) ++this.rowCount;
		if (this.rowCount > 2) {
			// With more than two rows a page holds 14 unless 7 or fewer items remain, so 20 items
			// give 14 on page 0 and 7 on page 1.
			this.pageSize = this.items.size() - 14 * this.page;
			if (this.pageSize > 7) {
				this.pageSize = 14;
			} else {
				this.pageSize = 7;
			}
		} else {
			this.pageSize = this.items.size();
			if (this.pageSize > 7) {
				this.pageSize = 14;
				this.rowCount = 2;
			} else {
				this.pageSize = 7;
				this.rowCount = 1;
			}
		}
	}

	/**
	 * The kind range follows filter: 1 allows 0 to 59, 2 allows 51 to 69, and any other value
	 * allows 81 to 109. For example, findGoods(1, 2) with filter 2 keeps those kinds whose
	 * category is 1 or 2.
	 */
	public final Vector findGoods(int minLevel, int maxLevel) { // goods of the current filter with setId 0 and a category in range
		int n1 = 80;
		int n2 = 110;
		if (this.filter == 1) {
			n1 = -1;
			n2 = 60;
		} else {
			if (this.filter == 2) {
				n1 = 50;
				n2 = 70;
			}
		}
		Vector v = new Vector();
		for (int i = 0; i < Goods.getDataCount(); i++) {
			Goods gem = new Goods(i, false);
			if (gem.kind > n1 && gem.kind < n2 && gem.setId == 0 && gem.category <= maxLevel && gem.category >= minLevel)
				v.addElement(gem);
		}
		return v;
	}

}
