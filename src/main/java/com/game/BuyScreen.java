package com.game;

import com.game.render.OptionMenu;
import com.purchase.sms.client.ui.PurchaseListener;

import javax.microedition.lcdui.Graphics;

/**
 * The store of paid items (screen 601). Choosing an item opens the SMS purchase screen through
 * GameBase.launcher; its answer comes back to setSoundEnabled, and only a paid answer grants the
 * item. Every bonus is 0 while nothing is paid.
 */
public final class BuyScreen implements PurchaseListener {
	private static final String[] NAMES = { "财神符", "经验符", "力量之戒", "会心之戒", "守护之盾", "生命之石" };
	private static final String[] TEXTS = { "杀怪得到的金币翻倍", "杀怪得到的经验翻倍", "攻击力+50", "暴击率+10", "防御力+50", "生命上限+100" };
	/** Extra gold and experience multiples of a kill. */
	public byte goldMultiple;
	public byte expMultiple;
	private int attackBonus;
	private int critRate;
	private int defenseBonus;
	private int hpBonus;
	private OptionMenu menu = new OptionMenu(NAMES);
	private int chosen = -1;
	private int returnScreen = 2;

	public final int getAttackBonus() {
		return attackBonus;
	}

	public final int getCritRate() {
		return critRate;
	}

	public final int getDefenseBonus() {
		return defenseBonus;
	}

	public final int getHpBonus() {
		return hpBonus;
	}

	/** Shows the list of paid items. */
	public final void open() {
		menu.setTitle("商城");
		GameBase.nextScreen = 601;
	}

	/** Opens the store from the world (script command 9). */
	public final void openFromWorld() {
		returnScreen = GameBase.nextScreen;
		open();
	}

	/** Shows the notice about paid items (screen -10, script command 20); its key 7 opens the store. */
	public static void showStoryNotice() {
		GameBase.buyScreen.returnScreen = GameBase.nextScreen;
		GameBase.nextScreen = -10;
	}

	public final void paint(Graphics g) {
		menu.draw(g);
	}

	public final void handleKey(int key) {
		menu.moveSelection();
		if (key == 5 || key == 53) {
			chosen = menu.selectedIndex;
			GameBase.launcher.openScreen(NAMES[chosen], TEXTS[chosen], 1, "01");
		} else if (key == 7) {
			GameBase.nextScreen = returnScreen;
		}
	}

	/** The purchase's answer: paid grants the chosen item, anything else is refused. */
	public final void setSoundEnabled(boolean paid) {
		if (paid && chosen >= 0) {
			switch (chosen) {
			case 0:
				goldMultiple++;
				break;
			case 1:
				expMultiple++;
				break;
			case 2:
				attackBonus += 50;
				break;
			case 3:
				critRate += 10;
				break;
			case 4:
				defenseBonus += 50;
				break;
			default:
				hpBonus += 100;
			}
			GameBase.showMessage("购买成功: " + NAMES[chosen]);
		} else {
			GameBase.showMessage("购买没有成功");
		}
		chosen = -1;
		GameBase.nextScreen = returnScreen;
	}
}
