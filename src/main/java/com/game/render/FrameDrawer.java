/*
 * Draws framed boxes built from tiled frame images, with soft-key cells on their bottom corners,
 * and tooltips with a pointer arrow. loadResources fills the static images and animation actors,
 * so it must run before any drawing method. Every box method goes through drawBox to
 * drawTiledFrame, which sets the clip back to the full screen when it finishes.
 */
package com.game.render;

import com.game.GameBase;
import com.game.core.Actor;
import com.game.core.DataSource;
import com.game.core.Engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameDrawer extends Engine {
	/**
	 * Loaded from /rect0.png to /rect4.png; the type passed to drawBox picks the index, and
	 * MissionScreen also draws index 4 directly as a task slot.
	 */
	public static Image[] frameImages = new Image[5];
	private static Image tooltipArrow;
	public static Actor handAnimation;
	public static Actor cursorAnimation;

	public static void loadResources(DataSource data) {
		for (int i = 0; i < frameImages.length; i++) {
			frameImages[i] = data.loadImage(new StringBuffer().append("/rect").append(i)
					.append(".png").toString());
		}
		tooltipArrow = data.loadImage("/bk1.png");
		handAnimation = new Actor();
		handAnimation.loadAnimation("/hand.at", data);
		cursorAnimation = new Actor();
		cursorAnimation.loadAnimation("/cursor.at", data);
	}

	public static void drawCenteredBox(Graphics g, int width, int height) {
		// The box is centred on the screen, e.g. a 240-wide screen and width 176 give x = 32.
		int x = (Engine.screenWidth - width) / 2;
		int y = (Engine.screenHeight - height) / 2;
		drawBox(g, x, y, width, height, 1);
		// Each soft-key cell is centred on a bottom corner, moved 2 px inward and raised 4 px, so
		// it straddles the frame edge.
		GameBase.softKeys.drawCell(g,
				x - GameBase.softKeys.cellWidth / 2 + 2, y + height
						- GameBase.softKeys.cellHeight / 2 - 4,
				GameBase.startOption);
		GameBase.softKeys.drawCell(g, x + width
				- GameBase.softKeys.cellWidth / 2 - 2, y + height
				- GameBase.softKeys.cellHeight / 2 - 4, GameBase.endOption);
	}

	public static void drawBoxWithButton(Graphics g, int x, int y, int width,
			int height, int btnType) {
		drawBox(g, x, y, width, height, 1);

		// Type 3 draws no cursor; any other value draws it at the bottom centre and then sets its
		// action to that value.
		if (btnType != 3) {
			cursorAnimation.draw(g, x + width / 2, y + height);
			cursorAnimation.setAction(btnType);
		}
		GameBase.softKeys.drawCell(g, x + width
				- GameBase.softKeys.cellWidth / 2 - 2, y + height
				- GameBase.softKeys.cellHeight / 2 - 4, GameBase.endOption);
	}

	public static void drawCenteredBoxWithButtons(Graphics g, int width,
			int height, int isHighlighted) {
		int x = (Engine.screenWidth - width) / 2;
		int y = (Engine.screenHeight - height) / 2;
		drawBox(g, x, y, width, height, 1);

		GameBase.softKeys.drawCell(g,
				x - GameBase.softKeys.cellWidth / 2 + 2, y + height
						- GameBase.softKeys.cellHeight / 2 - 4,
				GameBase.startOption);
		GameBase.softKeys.drawCell(g, x + width
				- GameBase.softKeys.cellWidth / 2 - 2, y + height
				- GameBase.softKeys.cellHeight / 2 - 4, GameBase.endOption);
	}

	public static void drawBoxWithButtons(Graphics g, int x, int y, int width,
			int height, int isHighlighted, int type) {
		drawTiledFrame(g, x, y, width, height, 1);

		GameBase.softKeys.drawCell(g,
				x - GameBase.softKeys.cellWidth / 2 + 2, y + height
						- GameBase.softKeys.cellHeight / 2 - 4,
				GameBase.startOption);
		GameBase.softKeys.drawCell(g, x + width
				- GameBase.softKeys.cellWidth / 2 - 2, y + height
				- GameBase.softKeys.cellHeight / 2 - 4, GameBase.endOption);
	}

	// Draws a text box above the point, or below it when there is no room above.
	public static void drawTooltip(Graphics g, int x, int y, String text) {
		// The clip is widened first so the tooltip can extend past whatever region the caller had
		// clipped to.
		g.setClip(0, 0, screenWidth, screenHeight);

		int boxX = 0;
		int boxY = 0;
		int w = 0;
		// Text wraps at 176 px, and each line takes 20 px plus 4 px padding, so three lines give h
		// = 64.
		String[] lines = GameBase.splitByWidth(text, 176);
		int h = lines.length * 20 + 4;

		boolean flag = false;
		for (int i = 0; i < lines.length; i++) {
			// Box width is the widest line plus one wide-character width, half of which becomes
			// the left margin when the text is drawn.
			int lineW = GameBase.stringWidth(lines[i]) + GameBase.wideCharWidth;
			if (w < lineW)
				w = lineW;
		}
		// The box is clamped to the screen edges, e.g. x = 10 and w = 80 give 10 - 40 < 0, so boxX
		// = 0.
		if (x - w / 2 < 0)
			boxX = 0;
		else if (x + w / 2 > screenWidth)
			boxX = screenWidth - w;
		else {
			boxX = x - w / 2;
		}
		// The box goes above the point with room for the arrow; if that lands above the screen
		// top, it moves below the point and flag records the switch.
		if ((boxY = y - (h + tooltipArrow.getHeight())) < 0) {
			boxY = y + tooltipArrow.getHeight() - 3;
			flag = true;
		}

		drawBox(g, boxX, boxY, w, h, 0);
		if (!flag) {
			// Transform 3 rotates the arrow 180 degrees when the box is above the point; below the
			// point it is drawn unrotated.
			g.drawRegion(tooltipArrow, 0, 0, tooltipArrow.getWidth(),
					tooltipArrow.getHeight(), 3, x - tooltipArrow.getWidth()
							/ 2, y - tooltipArrow.getHeight() - 2, 0);
		}

		else {
			g.drawRegion(tooltipArrow, 0, 0, tooltipArrow.getWidth(),
					tooltipArrow.getHeight(), 0,
					x - tooltipArrow.getWidth() / 2, y + 2, 0);
		}

		g.setColor(0);
		if (lines != null)
			for (int i = 0; i < lines.length; i++)
				g.drawString(lines[i], boxX + GameBase.wideCharWidth / 2, boxY
						+ 3 + i * 20, 0);
	}

	// Frame image is split into a 3x3 grid of corner, edge and center tiles.
	private static void drawTiledFrame(Graphics g, int x, int y, int width,
			int height, int imgIndex) {
		if (frameImages == null) {
			return;
		}
		// Each tile is a third of the image, e.g. a 24 px wide image gives tileW = 8 and column
		// offsets 0, 8 and 16.
		int[] sideX = { 0, frameImages[imgIndex].getWidth() / 3,
				frameImages[imgIndex].getWidth() / 3 << 1 };
		int[] sideY = { 0, frameImages[imgIndex].getHeight() / 3,
				frameImages[imgIndex].getHeight() / 3 << 1 };
		int tileW = frameImages[imgIndex].getWidth() / 3;
		int tileH = frameImages[imgIndex].getHeight() / 3;
		// Width 165 with tileW 8 gives cols = 19 interior columns; the remainder lost to integer
		// division is covered by the corner blocks drawn last.
		int cols = width / tileW - 1;
		int rows = height / tileH - 1;

		for (int ty = 0; ty < rows; ty++) {
			for (int tx = 0; tx < cols; tx++) {
				g.drawRegion(frameImages[imgIndex], sideX[1], sideY[1], tileW,
						tileH, 0, x + tileW + tx * tileW, y + tileH + ty
								* tileH, 0);
			}
		}

		// The edges take one fewer tile than the interior, and the corners fill the ends.
		for (int tx = 0; tx < cols - 1; tx++) {
			g.drawRegion(frameImages[imgIndex], sideX[1], sideY[0], tileW,
					tileH, 0, x + tileW + tx * tileW, y, 0);
			g.drawRegion(frameImages[imgIndex], sideX[1], sideY[2], tileW,
					tileH, 0, x + tileW + tx * tileW, y + height - tileH, 0);
		}

		for (int ty = 0; ty < rows - 1; ty++) {
			g.drawRegion(frameImages[imgIndex], sideX[0], sideY[1], tileW,
					tileH, 0, x, y + tileH + ty * tileH, 0);
			g.drawRegion(frameImages[imgIndex], sideX[2], sideY[1], tileW,
					tileH, 0, x + width - tileW, y + tileH + ty * tileH, 0);
		}

		// Corners are drawn last so they cover any interior or edge tile beneath them; the last
		// three copy two-tile-square blocks anchored to the bottom-left, top-right and
		// bottom-right corners.
		g.drawRegion(frameImages[imgIndex], sideX[0], sideY[0], tileW, tileH,
				0, x, y, 0);
		g.drawRegion(frameImages[imgIndex], sideX[0], sideY[1], tileW << 1,
				tileH << 1, 0, x, y + height - tileH * 2, 0);
		g.drawRegion(frameImages[imgIndex], sideX[1], sideY[0], tileW << 1,
				tileH << 1, 0, x + width - tileW * 2, y, 0);
		g.drawRegion(frameImages[imgIndex], sideX[1], sideY[1], tileW << 1,
				tileH << 1, 0, x + width - tileW * 2, y + height - tileH * 2, 0);

		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * The type is the frame image index, 0 to 4.
	 */
	public static void drawBox(Graphics g, int x, int y, int width, int height,
			int type) {
		drawTiledFrame(g, x, y, width, height, type);
	}
}
