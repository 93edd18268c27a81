/*
 * Shows a centred popup of fixed size holding scrollable text for a gem or an attribute. setGem
 * and setText both go through setMessage, which resets scrolling and fits as many lines as the box
 * height allows. draw then picks the frame style, and scrollBy pages the text one full box at a
 * time.
 */
package com.game.inventory;

import com.game.core.Engine;
import com.game.GameBase;
import com.game.GameScreen;
import com.game.npc.ScrollText;
import com.game.render.FrameDrawer;
import javax.microedition.lcdui.Graphics;

public final class InfoPopup extends FrameDrawer {
	private ScrollText text;
	private int scroll;
	private int width;
	private int height;
	private int padX;
	private int padY;
	private int lines;
	/**
	 * Eight colours handed to each popup's ScrollText.
	 */
	public static int[] palette;
	static {
		palette = new int[8];
		InfoPopup.palette[0] = 16777215;
		InfoPopup.palette[1] = 15443992;
		InfoPopup.palette[2] = 10696174;
		InfoPopup.palette[3] = 2031360;
		InfoPopup.palette[4] = 15060096;
		InfoPopup.palette[5] = 10365710;
		InfoPopup.palette[6] = 65280;
		InfoPopup.palette[7] = 4847605;
	}

	public InfoPopup(int w, int h) {
		this.text = new ScrollText(InfoPopup.palette);
		this.padX = 5;
		this.padY = 4;
		this.lines = 0;
		this.width = w;
		this.height = h;
	}

	public final void setGem(Goods gem) {		
		this.setMessage(gem.getDescription(0));
	}

	public final void setText(GemAttr ga) {		
		this.setMessage(ga.describe());
	}

	private void setMessage(String s) {
		this.scroll = 0;
		this.text.reset();
		this.text.setText(s, 120);
		this.text.setAutoScroll(false, this.width, this.height - this.padY - 5);
		// This is the box height less top padding and 5 pixels, in lines: height 100 with spacing
		// 15 gives 91 / 15 = 6.
		this.lines = (this.height - this.padY - 5) / this.text.getLineSpacing();
		this.text.setVisibleLines(this.lines);
		this.text.setFirstLine(0);		
	}

	public final void draw(Graphics g) {
		int x = (Engine.screenWidth - this.width) / 2;
		int y = (Engine.screenHeight - this.height) / 2;
		int n = 0;
		// Style 1 applies once the last page is passed and style 3 when all text fits, which wins
		// over 1; otherwise the style is 0.
		if (this.scroll > this.text.getLineCount() - this.lines) {
			n = 1;			
		}
		if (this.text.getLineCount() <= this.lines) {
			n = 3;
		}
		FrameDrawer.drawBoxWithButton(g, x, y, this.width, this.height, n);
		this.text.paint(g, x + this.padX, y + this.padY);
	}

	public final void drawGem(Graphics g, Goods gem) {
		int x = (Engine.screenWidth - this.width) / 2;
		int y = (Engine.screenHeight - this.height) / 2;		
		FrameDrawer.drawCenteredBox(g, this.width, this.height);
		g.setColor(0);
		// Anchor 17 is HCENTER | TOP, so the name is centred on the screen.
		g.drawString(gem.getDisplayName(1), Engine.screenWidth / 2, y + this.padY, 17);
        this.text.setText(gem.describeEnhance(), this.width - 20);
        this.text.setAutoScroll(false, this.width, this.height - this.padY - 5 + GameBase.fontHeight);
        // This overwrites lines, which draw and scrollBy also read.
        this.lines = (this.height - this.padY) / this.text.getLineSpacing();
        this.text.setVisibleLines(this.lines);
        this.text.paint(g, x + this.padX, y + this.padY);
	}

	/**
	 * Keys 50 and 1 page up, 56 and 2 page down, by lines from 0. With 20 lines and 6 per page,
	 * down goes 0, 6, 12, 18 and then stops, since 18 is not below 14.
	 */
	public final void scrollBy() {
		switch (GameScreen.keyAction) {
		case 50:
		case 1:
			if (this.scroll > 0) this.scroll -= this.lines;
			break;
		case 56:
		case 2:
			if (this.text != null) {
				if (this.scroll < this.text.getLineCount() - this.lines) {
					this.scroll += this.lines;
				}
			}
			break;
		}
		this.text.setFirstLine(this.scroll);
	}
}
