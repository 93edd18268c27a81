package com.game.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A resource pack. A pack "/name.z1" is a plain-text list of its files, one name a line, and the
 * files themselves lie in the folder "/name/". The root pack reads files from the resource root.
 */
public final class DataSource {
	public static final DataSource root = new DataSource("/");
	private String folder;
	private Vector names;

	public DataSource(String packPath) {
		if (packPath.endsWith(".z1")) {
			folder = packPath.substring(0, packPath.length() - 3);
			names = new Vector();
			String[] lines = splitLines(new DataSource("/").readText(packPath));
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].trim().length() > 0) {
					names.addElement("/" + lines[i].trim());
				}
			}
		} else {
			folder = "";
		}
	}

	/** The stream of a file of this pack, or null when the pack does not hold it. */
	public final InputStream open(String name) {
		if (names != null && !names.contains(name)) {
			return null;
		}
		return DataSource.class.getResourceAsStream(folder + name);
	}

	public final Image loadImage(String name) {
		try {
			InputStream in = open(name);
			return in == null ? null : Image.createImage(in);
		} catch (Exception e) {
			System.out.println("no image " + folder + name);
			return null;
		}
	}

	/** The UTF-8 text of a file, or "" when it is missing. */
	public final String readText(String name) {
		InputStream in = open(name);
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String[] splitLines(String text) {
		Vector v = new Vector();
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == '\n') {
				String line = text.substring(start, i);
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				v.addElement(line);
				start = i + 1;
			}
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		return lines;
	}
}
