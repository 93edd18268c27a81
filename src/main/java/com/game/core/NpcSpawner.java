package com.game.core;

import com.game.npc.Npc;

/** Readies each new Npc for the world: a group of its own, so that it blocks every other actor, and free to move. */
public final class NpcSpawner {
	private static int groups;

	public NpcSpawner(Npc npc) {
		npc.groupId = ++groups;
		npc.setActive(true);
	}
}
