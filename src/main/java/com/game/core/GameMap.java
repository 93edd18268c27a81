package com.game.core;

import com.game.npc.Npc;
import com.game.npc.ObjectManager;

import javax.microedition.lcdui.Graphics;

/**
 * The world map and its view. A map file is plain text: "tile w h", "levels min max" (the monster
 * levels), "start col row" (the hero), "spawn npcId col action row" lines for ObjectManager.spawn,
 * and the rows of tiles after a line "rows": '#' wall, '~' water, '.' grass, ',' road.
 */
public final class GameMap {
	public int offsetX;
	public int offsetY;
	public int tileWidth = 16;
	public int tileHeight = 16;
	private int[] levelRange = { 1, 1 };
	private String[] rows = new String[0];
	private int columns;
	private int shakeTicks;
	private int shakePower;
	private String[] lines;

	public GameMap(String path) {
		lines = DataSource.splitLines(DataSource.root.readText(path));
		int first = lines.length;
		for (int i = 0; i < lines.length; i++) {
			String[] w = com.game.GameBase.splitByChar(lines[i].trim(), ' ');
			if (w[0].equals("rows")) {
				first = i + 1;
				break;
			} else if (w[0].equals("tile")) {
				tileWidth = Integer.parseInt(w[1]);
				tileHeight = Integer.parseInt(w[2]);
			} else if (w[0].equals("levels")) {
				levelRange = new int[] { Integer.parseInt(w[1]), Integer.parseInt(w[2]) };
			}
		}
		rows = new String[lines.length - first];
		System.arraycopy(lines, first, rows, 0, rows.length);
		for (int i = 0; i < rows.length; i++) {
			columns = Math.max(columns, rows[i].length());
		}
	}

	/** Puts the hero on his start and the map's NPCs and monsters in the world. */
	public final void placeActors() {
		for (int i = 0; i < lines.length - rows.length; i++) {
			String[] w = com.game.GameBase.splitByChar(lines[i].trim(), ' ');
			if (w[0].equals("start")) {
				Engine.player.posX = Integer.parseInt(w[1]) * tileWidth + tileWidth / 2;
				Engine.player.posY = Integer.parseInt(w[2]) * tileHeight + tileHeight - 2;
			} else if (w[0].equals("spawn")) {
				ObjectManager.spawn(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			}
		}
		follow();
	}

	private char tileAt(int col, int row) {
		if (row < 0 || row >= rows.length || col < 0 || col >= rows[row].length()) {
			return '#';
		}
		return rows[row].charAt(col);
	}

	/** Ground that actors can stand on; the world's edge is a wall. */
	public final boolean isWalkable(int x, int y, Npc npc) {
		if (x < 0 || y < 0) {
			return false;
		}
		char c = tileAt(x / tileWidth, y / tileHeight);
		return c != '#' && c != '~';
	}

	public final int[] getLevelRange() {
		return levelRange;
	}

	/** The hero steps his range that way, as far as he can walk, and faces it. */
	public final void scroll(int dir) {
		Npc hero = Engine.player;
		hero.direction = (byte) dir;
		if (hero.state == 0 || hero.state == 1) {
			hero.walk();
		}
		scroll(hero.maxSteps((byte) dir, hero.range, 3), dir);
	}

	/** Moves the hero amount pixels that way (already known to be free) and the view with him. */
	public final void scroll(int amount, int dir) {
		Engine.player.moveDir(dir, amount);
		follow();
	}

	/** Centres the view on the hero, kept inside the map. */
	public final void follow() {
		int w = columns * tileWidth;
		int h = rows.length * tileHeight;
		offsetX = Math.max(Math.min(0, Engine.screenWidth / 2 - Engine.player.posX), Math.min(0, Engine.screenWidth - w));
		offsetY = Math.max(Math.min(0, Engine.screenHeight / 2 - Engine.player.posY), Math.min(0, Engine.screenHeight - h));
	}

	/** Shakes the view by up to power pixels for the given ticks. */
	public final void shake(int power, int ticks) {
		shakePower = Math.min(Math.max(power, 1), 4);
		shakeTicks = Math.min(ticks, 10);
	}

	public final void paint(Graphics g) {
		follow();
		if (shakeTicks > 0) {
			shakeTicks--;
			offsetX += Engine.random(-shakePower, shakePower + 1);
			offsetY += Engine.random(-shakePower, shakePower + 1);
		}
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
		for (int row = -offsetY / tileHeight; row <= (Engine.screenHeight - offsetY) / tileHeight; row++) {
			for (int col = -offsetX / tileWidth; col <= (Engine.screenWidth - offsetX) / tileWidth; col++) {
				switch (tileAt(col, row)) {
				case '#':
					g.setColor(0x4a4a4a);
					break;
				case '~':
					g.setColor(0x2050a0);
					break;
				case ',':
					g.setColor(0x9c8452);
					break;
				default:
					g.setColor(0x3f7f2f);
				}
				g.fillRect(col * tileWidth + offsetX, row * tileHeight + offsetY, tileWidth, tileHeight);
			}
		}
	}
}
