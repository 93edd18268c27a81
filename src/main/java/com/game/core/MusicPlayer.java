package com.game.core;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Loops one MIDI file; playing follows play and stop even where the phone has no sound. */
public final class MusicPlayer {
	public boolean playing;
	private String path;
	private Player player;

	public MusicPlayer(String path) {
		this.path = path;
	}

	public final void play() {
		playing = true;
		try {
			if (player == null) {
				player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
				player.setLoopCount(-1);
			}
			player.start();
		} catch (Throwable e) {
			player = null;
		}
	}

	public final void stop() {
		playing = false;
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Throwable e) {
		}
	}
}
