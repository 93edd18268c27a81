/*
 * Keeps one state and one kill count per mission in two parallel arrays sized at construction and
 * indexed by mission number; World saves them after the hero and the bag and reads them back in
 * the same order.
 */
package com.game.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The state of each Miss.xls row (0 offered, 1 taken, 2 done, 3 rewarded) and its kill count. */
public final class MissionStore {
	private int[] states;
	private int[] counts;
	/** 0 while the main-quest slot lists the first taken quest. */
	public int storyState;

	public MissionStore(int missionCount) {
		states = new int[missionCount];
		counts = new int[missionCount];
	}

	public final int getState(int mission) {
		return states[mission];
	}

	public final void setState(int mission, int state) {
		states[mission] = state;
	}

	public final int getCount(int mission) {
		return counts[mission];
	}

	public final void setCount(int mission, int count) {
		counts[mission] = count;
	}

	public final String getStoryText() {
		return "";
	}

	/**
	 * The record is one byte holding the mission count, then a state byte and a two-byte count for
	 * each mission.
	 */
	public final void write(DataOutputStream out) throws IOException {
		out.writeByte(states.length);
		for (int i = 0; i < states.length; i++) {
			out.writeByte(states[i]);
			out.writeShort(counts[i]);
		}
	}

	/**
	 * Every saved entry is read, even past this store's size, so the stream ends where write left
	 * it; extra entries are dropped and missing ones keep their values.
	 */
	public final void read(DataInputStream in) throws IOException {
		int n = in.readByte();
		for (int i = 0; i < n; i++) {
			int state = in.readByte();
			int count = in.readShort();
			if (i < states.length) {
				states[i] = state;
				counts[i] = count;
			}
		}
	}
}
