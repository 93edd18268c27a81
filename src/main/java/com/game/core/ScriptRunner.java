package com.game.core;

import com.game.GameBase;
import com.game.npc.CommandRunner;

import java.util.Vector;

/**
 * Runs ".s" scripts: plain text, one command a line, the command number and its arguments
 * separated by tabs ("1\t3\tHello\t0"). Lines starting with '#' are comments. A line may start with
 * "?m=s " to run only when mission m is in state s as the script starts. A missing file runs
 * nothing. A dialog, notice or story text pauses the runner until it closes.
 */
public final class ScriptRunner {
	private CommandRunner commands = new CommandRunner();
	private Vector queue = new Vector();
	private String[] args = new String[0];
	private boolean paused;

	public final void runScript(String path) {
		String[] lines = DataSource.splitLines(DataSource.root.readText(path));
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.startsWith("?")) {
				int eq = line.indexOf('=');
				int space = line.indexOf(' ');
				int mission = Integer.parseInt(line.substring(1, eq));
				if (Engine.missions.getState(mission) != Integer.parseInt(line.substring(eq + 1, space))) {
					continue;
				}
				line = line.substring(space + 1).trim();
			}
			if (line.length() > 0 && !line.startsWith("#")) {
				queue.addElement(line);
			}
		}
	}

	/** Runs the queued commands until one pauses the runner or leaves the world; the world calls it every tick. */
	public final void update() {
		while (!paused && queue.size() > 0 && GameBase.nextScreen == 2) {
			String[] line = GameBase.splitByChar((String) queue.elementAt(0), '\t');
			queue.removeElementAt(0);
			args = new String[line.length - 1];
			System.arraycopy(line, 1, args, 0, args.length);
			commands.runCommand(Integer.parseInt(line[0].trim()));
		}
	}

	public final int intArg(int i) {
		return i < args.length ? Integer.parseInt(args[i].trim()) : 0;
	}

	public final String stringArg(int i) {
		return i < args.length ? args[i] : "";
	}

	public final boolean boolArg(int i) {
		return i < args.length && (args[i].trim().equals("1") || args[i].trim().equals("true"));
	}

	public final void pause() {
		paused = true;
	}

	/** Lets the next update run on after a dialog, notice or story text; a finished story text gives back the world. */
	public final void resume() {
		if (GameBase.nextScreen == 3) {
			GameBase.nextScreen = 2;
			GameBase.pauseFlag = false;
		}
		paused = false;
	}

	/** No command is left to run and nothing holds the runner. */
	public final boolean isFinished() {
		return queue.size() == 0 && !paused;
	}
}
