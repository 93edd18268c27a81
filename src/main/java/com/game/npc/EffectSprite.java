package com.game.npc;

import com.game.GameBase;
import com.game.core.Actor;
import com.game.core.DataTable;

import javax.microedition.lcdui.Graphics;

/**
 * A timed effect on an Npc. The constructor applies it and updateEffect undoes it once hp runs
 * below 1.
 */
public final class EffectSprite extends Actor {
	private short amount;
	public byte category;
	public static DataTable configTable;
	private Npc owner;
	private int frameCounter = 0;

	public EffectSprite(int id, Npc owner) {
		this.id = id;
		this.owner = owner;
		configTable.getString(id, 1);
		// Duration in ticks. paint ticks every 15 frames, so a hp of 4 expires after 60 frames.
		hp = configTable.getByte(id, 1);
		category = configTable.getByte(id, 3);
		amount = (short) configTable.getByte(id, 4);
		layer = configTable.getByte(id, 9);
		configTable.getByte(id, 10);
		switch (this.id) {
		case 1:
			// The amount is a percentage, e.g. defense 80 with amount 25 gives a buff of 20.
			owner.defenseBuff = owner.defense * amount / 100;
			break;
		case 2:
			owner.attackBuff = owner.strength * amount / 100;
			break;
		case 5:
			if (owner.effectLevel < amount) {
				owner.effectLevel = amount;
				owner.setEffectLevel(amount);
			} else {
				owner.effectLevel = 1;
			}
			break;
		case 6:
			break;
		case 7:
			owner.setConfused(true);
			break;
		case 8:
			// Range is zeroed while paused and restored to baseRange on expiry.
			owner.range = 0;
			owner.setPaused(true);
			break;
		case 9:
			owner.setActive(false);
			break;
		case 10:
			owner.setStunned(true);
			break;
		case 11:
			owner.setSilenced(true);
			break;
		}
		byte needAttack = configTable.getByte(id, 8);
		String buffConfig = configTable.getString(id, 6);
		String parts[] = GameBase.splitByChar(buffConfig, ',');
		String path = "/"
				+ configTable.getString(id, 7)
				+ ".at";
		for (int i = 0; i < parts.length; i++) {
			parts[i] = new StringBuffer().append("/").append(parts[i]).append(
					".png").toString();
		}
		posY = 0;
		posX = 0;
		loadAnimation(path);
		setAction(needAttack);
	}

	public final void updateEffect() {
		if (owner == null)
			hp = 0;
		hp--;
		switch (id) {
		case 1:
			if (hp < 1) {
				owner.defenseBuff = 0;
			}
			break;
		case 2:
			if (hp < 1) {
				owner.attackBuff = 0;
			}
			break;
		case 3:
			if (hp < 1) {
				// Ids 3 and 4 have no start effect. They apply their amount only after hp has
				// run down.
				owner.mp += amount;
			}
			break;
		case 4:
			if (hp < 1) {
				owner.hp += amount;
			}
			break;
		case 5:
			if (hp < 1) {
				owner.effectLevel = 0;
				owner.setEffectLevel(0);
				owner.range = owner.baseRange;
			} else {
				// The effect halves range each tick, e.g. baseRange 6 gives 3.
				owner.range = (byte) (owner.baseRange / 2);
			}
			break;
		case 6:
			owner.decayHealth();
			// The effect ends early once the owner's hp drops below 10.
			if (owner.hp / 10 < 1) {
				hp = 0;
			}
			if (hp < 1) {
				owner.takeHit(0, amount, owner, 1);
			}
			break;
		case 7:
			if (hp < 1) {
				owner.setConfused(false);
				// A press made under confusion set the reversed flag, which its release leaves set.
				if (owner instanceof Hero) {
					Hero.resetKeys();
				}
			} else {
				owner.setConfused(true);
			}
			break;
		case 8:
			if (hp < 1) {
				owner.range = owner.baseRange;
				owner.setPaused(false);
			} else {
				owner.setPaused(true);
			}
			break;
		case 9:
			if (hp < 1) {
				owner.setActive(true);
			} else {
				owner.setActive(false);
			}
			break;
		case 10:
			if (hp < 1) {
				owner.setStunned(false);
			} else {
				owner.setStunned(true);
			}
			break;
		case 11:
			if (hp < 1) {
				owner.setSilenced(false);
			}
			break;
		}
	}

	public final void paint(Graphics g, int x, int y) {
		frameCounter++;
		// The counter wraps so it never overflows.
		if (frameCounter > 20000) {
			frameCounter = 0;
		}
		draw(g, x, y);
		if (frameCounter % 15 == 0) {
			updateEffect();
		}
	}
}
