/*
 * A ground item actor with kind 2 and hp 50: its animation is looked up by id, and it is drawn at
 * its map position plus the map's scroll offset.
 */
package com.game.npc;

import com.game.core.Actor;

import javax.microedition.lcdui.Graphics;

public final class ItemLabel extends Actor {

	public ItemLabel(int id) {
		kind = 2;
		this.id = id;
		hp = 50;
		String path = Npc.getAnimPath(this.id);
		setFrameDelay(80);
		loadAnimation(path);
	}

	public final void paint(Graphics g) {
		int x = posX + com.game.core.Engine.map.offsetX;
		int y = posY + com.game.core.Engine.map.offsetY;
		draw(g, x, y);
	}
}
