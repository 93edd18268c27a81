package com.game.core;

import com.game.GameBase;
import com.game.inventory.CraftScreen;
import com.game.npc.Hero;
import com.game.npc.Npc;

import javax.microedition.lcdui.Graphics;

/** The head-up display: hp, mana, level and gold, the last tip, the target, the hotkey skills. */
public final class Hud {
	/** The skill that select (script command 10) casts through Hero state 50, -1 for none. */
	public int pendingSkill = -1;
	/** The gem crafting screen that script command 13 opens. */
	public CraftScreen crafting = new CraftScreen();
	private String tip;
	private int tipTicks;
	private Npc target;
	private boolean hidden;
	private boolean[] enabled = { true, true, true, true };
	private static final int SLOT = 20;

	public final void showTip(String text) {
		tip = text;
		tipTicks = 40;
	}

	public final void setTarget(Npc npc) {
		target = npc;
	}

	/** Forgets a target that has died. */
	public final void refresh() {
		if (target != null && target.hp < 1) {
			target = null;
		}
	}

	/** Casts the skill of hotkey slot i through Hero state 50. */
	public final void select(int slot) {
		if (slot >= 0 && slot < 4 && enabled[slot] && Hero.skillIds[slot] > -1) {
			pendingSkill = Hero.skillIds[slot];
			Engine.player.frame = 0;
			Engine.player.state = 50;
		}
	}

	public final void setEnabled(int slot, boolean on) {
		enabled[slot] = on;
	}

	public final void hide() {
		hidden = true;
	}

	public final void show() {
		hidden = false;
	}

	public final void clear() {
		tip = null;
		target = null;
	}

	private int slotX(int i) {
		return (Engine.screenWidth - 4 * (SLOT + 4)) / 2 + i * (SLOT + 4);
	}

	private int slotY() {
		return Engine.screenHeight - SLOT - GameBase.fontHeight - 2;
	}

	/** The key of the hotkey slot under a press ('1', '3', '7' or '9'), 0 when the press was on none. */
	public final int keyAt(int x, int y) {
		for (int i = 0; i < 4; i++) {
			if (!hidden && x >= slotX(i) && x < slotX(i) + SLOT && y >= slotY() && y < slotY() + SLOT) {
				return "1379".charAt(i);
			}
		}
		return 0;
	}

	private static void bar(Graphics g, int x, int y, int value, int max, int color) {
		g.setColor(0);
		g.fillRect(x, y, 52, 6);
		g.setColor(color);
		g.fillRect(x + 1, y + 1, max > 0 ? Math.min(value, max) * 50 / max : 0, 4);
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
		if (hidden) {
			return;
		}
		Hero hero = Engine.player;
		g.setFont(GameBase.font);
		bar(g, 2, 2, hero.hp, hero.calcMaxHp(), 0xd02020);
		bar(g, 2, 10, hero.mp, hero.calcMaxMp(), 0x2040e0);
		GameBase.drawOutlinedString(g, "Lv" + hero.level + " $" + hero.gold, 58, 1, 0xffff00, 0, 0);
		if (target != null && target.hp > 0) {
			GameBase.drawOutlinedString(g, target.name, Engine.screenWidth - 54, 1, 0xffffff, 0, 0);
			bar(g, Engine.screenWidth - 54, GameBase.fontHeight + 2, target.hp, target.maxHp, 0xd02020);
		}
		for (int i = 0; i < 4; i++) {
			if (!enabled[i]) {
				continue;
			}
			int x = slotX(i);
			int y = slotY();
			g.setColor(0x202020);
			g.fillRect(x, y, SLOT, SLOT);
			if (Hero.skillIds[i] > -1 && Engine.screen.skillIcons != null) {
				Engine.screen.skillIcons.drawCell(g, x + 2, y + 2, Hero.skillIds[i]);
			}
			if (Hero.skillCooldowns[i] > 0 && Hero.cooldownTotals[i] > 0) {
				g.setColor(0x000000);
				g.fillRect(x, y, SLOT, SLOT * Hero.skillCooldowns[i] / Hero.cooldownTotals[i]);
			}
			g.setColor(0xffffff);
			g.drawRect(x, y, SLOT, SLOT);
			g.drawString("" + "1379".charAt(i), x + SLOT / 2, y + SLOT, Graphics.TOP | Graphics.HCENTER);
		}
		if (tipTicks > 0) {
			tipTicks--;
			GameBase.drawOutlinedString(g, tip, Engine.screenWidth / 2, GameBase.fontHeight + 10, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
