package com.game.core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Every actor in the world, drawn back to front. */
public final class ActorRegistry {
	private static Vector actors = new Vector();

	public static void add(Actor actor) {
		if (!actors.contains(actor)) {
			actors.addElement(actor);
		}
	}

	public static void clear() {
		actors.removeAllElements();
	}

	public static Vector getAll() {
		return actors;
	}

	/** Draws by depth; a spent sprite or label (not an Npc) leaves the world. */
	public static void drawAll(Graphics g) {
		for (int i = 1; i < actors.size(); i++) {
			Actor a = (Actor) actors.elementAt(i);
			int j = i - 1;
			while (j >= 0 && ((Actor) actors.elementAt(j)).getDepth() > a.getDepth()) {
				j--;
			}
			if (j + 1 != i) {
				actors.removeElementAt(i);
				actors.insertElementAt(a, j + 1);
			}
		}
		for (int i = 0; i < actors.size(); i++) {
			Actor a = (Actor) actors.elementAt(i);
			a.paint(g);
			if (a.kind != 0 && a.hp < 1) {
				actors.removeElement(a);
				i--;
			}
		}
	}

	/** The first Npc with the table id. */
	public Actor find(int id) {
		for (int i = 0; i < actors.size(); i++) {
			Actor a = (Actor) actors.elementAt(i);
			if (a.kind == 0 && a.id == id) {
				return a;
			}
		}
		return null;
	}

	public void remove(int id) {
		Actor a;
		while ((a = find(id)) != null) {
			actors.removeElement(a);
		}
	}
}
