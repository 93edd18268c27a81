package com.game.core;

/**
 * A data table: a plain-text file with one row a line and tab-separated columns. Lines starting
 * with '#' are comments. Column 0 holds the row id, which equals the row's index.
 */
public final class DataTable {
	public int rowCount;
	private String[][] cells;

	public DataTable(String name, DataSource source) {
		String[] lines = DataSource.splitLines(source.readText(name));
		String[][] rows = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].trim().length() > 0 && !lines[i].startsWith("#")) {
				rows[rowCount++] = com.game.GameBase.splitByChar(lines[i], '\t');
			}
		}
		cells = new String[rowCount][];
		System.arraycopy(rows, 0, cells, 0, rowCount);
	}

	/** "" for a row or column the table does not have. */
	public final String getString(int row, int column) {
		if (row < 0 || row >= rowCount || column >= cells[row].length) {
			return "";
		}
		return cells[row][column].trim();
	}

	public final int getInt(int row, int column) {
		String s = getString(row, column);
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	public final short getShort(int row, int column) {
		return (short) getInt(row, column);
	}

	public final byte getByte(int row, int column) {
		return (byte) getInt(row, column);
	}
}
