/*
 * Runs a gem-merging dialog on GemListScreen's slot grid. Mode 100 paints an option menu. Modes
 * 101 and 102 paint a grid of gems with kind 51 to 69 and setId 0. onKey changes the mode and
 * moves the cursor, then showDetail picks the gem under the cursor and lays out the pages. A merge
 * needs gold of at least cost and three bag items one grade below the selected gem.
 */
package com.game.inventory;

import com.game.core.Engine;
import com.game.GameBase;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class CraftScreen extends GemListScreen {
	/**
	 * 100 shows the option menu; 101 and 102 show the grid for menu entries 0 and 1.
	 */
	private byte mode;
	private int cost;

	public final void paint(Graphics g) {
		if (mode == 100) this.menu.draw(g);
		else this.drawPanel(g);
	}

	public final void onKey(int key) {
		switch (mode) {
		case 100:
			this.menu.moveSelection();
			switch (key) {
			case 5:
			case 6:
			case 53:
				this.cursor = 0;
				this.page = 0;
				// Entries 0 and 1 reload the list and price a merge at 500 or 100 gold; entry 2
				// goes to the task check and stays in mode 100.
				switch (this.menu.selectedIndex) {
				case 0:
					mode = 101;
					items = collectGems();
					cost = 500;
					break;
				case 1:
					mode = 102;
					items = collectGems();
					cost = 100;
					break;
				case 2:
					GameBase.checkTaskCount(GameBase.nearNpc);
					break;				
				}
				// showDetail runs layoutPages, which drawPanel needs so that rowCount is not zero
				// when it divides by it.
				if (this.menu.selectedIndex != 2) this.showDetail();				
				break;
			case 7:
				GameBase.nextScreen = 2;
				break;
			}
			return;
		case 101:
		case 102:
			switch (key) {
			case 53:
			case 5:
				int i;
				// An empty slot past the end of the list has no gem to merge.
				if (this.selected == null) break;
				// The branch follows the menu entry, not the mode; with cost 500 and 450 gold only
				// the money message shows and nothing is consumed.
				switch (this.menu.selectedIndex) {
				case 0:
					i = Engine.player.gold;				
					if (i >= this.cost) {
						int n1 = this.countGems();
						if (n1 > 2) {
							this.merge();
							GameBase.showMessage("合成成功");
						} else {
							GameBase.showMessage("2级宝石数量不足3个");
						}																		
					} else {
						GameBase.showMessage("金钱不足");
					}				
					break;
				case 1:
					i = Engine.player.gold;				
					if (i >= this.cost) {
						int n1 = this.countGems();
						if (n1 > 2) {
							this.merge();
							GameBase.showMessage("合成成功");
						} else {
							GameBase.showMessage("3级宝石数量不足3个");
						}																		
					} else {
						GameBase.showMessage("金钱不足");
					}				
					break;
				}
				break;
			case 52:
			case 3:
				if (this.cursor > 0) this.cursor--;		
				break;
			case 54:
			case 4:
				if (this.cursor < this.pageSize - 1) this.cursor++;
				break;
			case 50:
			case 1:
				// From the top row, up goes to the bottom row of the previous page: cursor 3 on
				// page 1 becomes cursor 10 on page 0.
				if (this.cursor - 7 > -1) {
					this.cursor -= 7;					
				} else {
					if (this.page > 0) {
						this.page--;
						this.cursor += 7;
					}
				}
				break;
			case 56:
			case 2:
				if (this.cursor + 7 < this.pageSize) {
					this.cursor += 7;
				} else {
					// This is the rows up to the cursor's row plus two per earlier page; with 3
					// rows in all, cursor 9 on page 0 gives 2 < 3 and moves to cursor 2 on page 1.
					int n1 = this.cursor / 7 + 1;
					if (n1 + (this.page << 1) < this.rowCount) {
						this.page++;
						this.cursor %= 7;
						if (this.cursor > this.pageSize) {
							this.cursor = this.pageSize - 1;
						}
					}
				}
				break;
			case 7:
				this.mode = 100;
				break;
			}
			this.showDetail();
			break;
		}
	}

	private void showDetail() {
		int n = this.menu.selectedIndex;
		if (this.menu.selectedIndex > 1) n = 0;
		// Pages hold 14 slots, so cursor 5 on page 1 reads item 19; a slot past the end sets
		// selected to null.
		if (this.cursor + 14 * this.page < items.size()) {
			this.selected = (Goods)items.elementAt(this.cursor + 14 * this.page);
			String s = this.selected.getTrainText(n)
				+ "\n费用：" 
				+ this.cost;
			this.detail.setText(s, 150);
			this.detail.reset();
		} else {
			this.selected = null;
		}
		this.layoutPages();
	}
	
	public final void enter() {
		// filter is forced to 2, so only kinds 51 to 69 pass and the other branches never apply
		// here.
		this.filter = 2;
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
			if (gem.kind > n1 && gem.kind < n2 && gem.setId == 0)
				v.addElement(gem);
		}
		this.items = v;
		this.mode = 100;
		this.setOptions(new String[]{"一级合成", "二级合成"});
		// The task option is offered only while the NPC has a task, that is shows a quest marker.
		if (GameBase.nearNpc.hasQuestMarker()) {
			this.setOptions(new String[]{"一级合成", "二级合成", "任务"});
		}
	}

	private static Vector collectGems() {
		Vector v = new Vector();
		for (int i = 0; i < Goods.getDataCount(); i++) {
			Goods gem = new Goods(i, false);
			if (gem.kind > 50 && gem.kind < 70 && gem.setId == 0)
				v.addElement(gem);
		}
		return v;
	}
	
	private int countGems() {
		int n1 = this.selected.goodsId;
		byte b1 = this.selected.grade;
		return GameBase.bag.countItemOfType(n1, b1 - 1);
	}

	/**
	 * Its caller checks countGems above 2 first; three inputs are taken, the selected gem is added
	 * at its grade, and cost leaves gold, so 600 becomes 100.
	 */
	private void merge() {
		for (int i = 0; i < 3; i++) {
			GameBase.bag.consumeItemOfType(this.selected.goodsId, this.selected.grade - 1);
		}
		GameBase.bag.addItemOfType(this.selected, this.selected.grade);
		Engine.player.gold -= this.cost;
	}
}
