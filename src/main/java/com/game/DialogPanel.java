/*
 * Draws the game's text overlays: a notice panel that slides open, holds its text and slides shut;
 * a short floating message; a two-line NPC dialog box typed out one character per frame; and a
 * scrolling story screen. The notice and floating-message state is static, so showMessage can run
 * without an instance while paintPanel animates the state frame by frame. The notice, dialog and
 * story modes pause Engine.script when they start and resume it when they end: paintPanel or
 * isPanelDone for the notice, advance for the dialog and paintStory for the story. loadText or
 * prepare must run before paintLines or paintStory uses the text they set up.
 */
package com.game;

import com.game.core.Engine;
import com.game.npc.Npc;
import com.game.npc.ScrollText;
import com.game.render.FrameDrawer;

import javax.microedition.lcdui.Graphics;

public final class DialogPanel extends GameBase
{
	private String[] lines;
	/**
	 * lineIndex is the first of the two dialog lines on show, and charIndex counts the characters
	 * typed so far of the line being typed.
	 */
	private int lineIndex, charIndex;
	private boolean lineDone = false;
	private static ScrollText textRenderer = new ScrollText();
	private int slideHeight = 10;
	private boolean waitingForClose = false;
	/**
	 * Counts frames, starting at 1, while the floating message rises; past 30 the message is
	 * cleared.
	 */
	private byte hideTimer = 1;
	private static boolean scrollDone = false;
	private static boolean visible = false;
	/**
	 * Vertical inset of the notice panel in pixels. It is 20 when opened and 0 when fully open,
	 * and it grows toward the text height while closing.
	 */
	private static int panelOffset = 20;
	/**
	 * Frames the notice has shown its text, capped at 61.
	 */
	private static byte frameCounter = 0;
	private static boolean keepOpen, pendingMessage = false;
	private static byte messageTicks = 0;
	private static String message;

	// Draws the sliding notice panel and then the floating message, if any
	public final void paintPanel(Graphics graphics)
	{
		final int canvasWidth = Engine.screenWidth;
		final int canvasHeight = Engine.screenHeight;
		// The notice panel is drawn only while GameBase.noticeShown is set; closing the panel
		// clears that flag.
		if (GameBase.noticeShown)
		{
			final int PANEL_BG_COLOR = 0x1c1914;
			final int BORDER_COLOR_LIGHT = 0x888674;
			final int BORDER_COLOR_DARK = 0x12110c;

			graphics.setClip(0, 0, canvasWidth, canvasHeight);
			// Three wrapped lines with fontHeight 12 give 3 * 14 + 8 = 50 pixels, centred
			// vertically; the drawn rectangle is shortened by twice panelOffset.
			final int textHeight = textRenderer.getLineCount() * (fontHeight + 2) + 8;
			final int y = (canvasHeight - textHeight) / 2;

			graphics.setColor(PANEL_BG_COLOR);
			graphics.fillRect(-1, y + panelOffset - 2, canvasWidth + 2, textHeight - (panelOffset << 1));
			if (scrollDone)
			{
				graphics.setColor(0xf21b1b);
				textRenderer.paintCentered(graphics, y + 4);
				// Once fully open, the text stays for about 61 frames; then visible is cleared and
				// the closing slide starts, unless keepOpen is set, in which case the panel waits
				// for isPanelDone.
				if (frameCounter < 61)
					frameCounter++;

				if (frameCounter > 60 && !keepOpen)
				{
					visible = false;
					frameCounter = 0;
				}
			}

			graphics.setColor(BORDER_COLOR_LIGHT);
			graphics.drawRect(-1, y + panelOffset - 2, canvasWidth + 2, textHeight - (panelOffset << 1));
			graphics.setColor(BORDER_COLOR_DARK);
			graphics.drawRect(-1, y - 1 + panelOffset, canvasWidth + 2, textHeight - 2 - (panelOffset << 1));
			if (visible)
			{
				// Opening from the offset of 20 set by showMessage takes six frames: 16, 12, 8, 4,
				// 0, then -4 is clamped to 0 and scrollDone lets the text draw.
				panelOffset -= 4;
				if (panelOffset < 0)
				{
					panelOffset = 0;
					scrollDone = true;
				}
			}
			else
			{
				// Closing grows the offset by 4 per frame; once it passes textHeight, the script
				// paused by showMessage is resumed and the notice flag is cleared, so this block
				// stops running.
				panelOffset += 4;
				scrollDone = false;
				if (panelOffset > textHeight)
				{
					panelOffset = textHeight;
					if (Engine.script != null)
						Engine.script.resume();

					GameBase.noticeShown = false;
				}
			}
		}

		if (message != null)
		{

			final int MESSAGE_MAX_HEIGHT = fontHeight + 6;
			graphics.setColor(0xd2ff00);
			graphics.setClip(0, 0, canvasWidth, canvasHeight);
			// waitingForClose reflects the previous frame's slide, so the message starts drawing
			// on the frame after the slide reaches 0.
			if (waitingForClose)
			{

				if (message != null)
				{
					graphics.setColor(0xffffff);
					// hideTimer starts at 1 and messageTicks at 0 and both rise once per frame
					// here, so after 30 frames hideTimer reaches 31 and clears the message in the
					// same frame that messageTicks reaches 30, where 30 / 10 == 3 clears
					// pendingMessage. The text rises one pixel per frame as hideTimer grows.
					hideTimer++;
					if (hideTimer > 30)
					{
						hideTimer = 1;
						message = null;
					}
					if (message != null)
					{
						drawOutlinedString(graphics, message, canvasWidth / 2, canvasHeight - 2 * fontHeight - 10 - hideTimer, 0xffffff, 0, 17);
					}
				}
				if (++messageTicks / 10 == 3)
				{
					pendingMessage = false;
					messageTicks = 0;
				}
			}
			if (pendingMessage)
			{
				// While pendingMessage holds, slideHeight drops 2 per frame to 0 and the method
				// returns early; afterwards it climbs back by 2 per frame up to fontHeight + 6.
				slideHeight -= 2;
				if (slideHeight < 0)
				{
					slideHeight = 0;
					waitingForClose = true;
					return;
				}
				waitingForClose = false;
				return;
			}

			slideHeight += 2;
			waitingForClose = false;
			if (slideHeight > MESSAGE_MAX_HEIGHT)
			{
				slideHeight = MESSAGE_MAX_HEIGHT;
			}
		}
	}

	private String text;
    private String rawText;
	private boolean isAnimating, reachedEnd, finished = false;

	/**
	 * Closes an open notice early once it has been on screen for more than four frames. It resumes
	 * the script only if one exists, is not finished and pauseFlag is clear. It returns false
	 * whenever a notice was showing at the call, even one it just closed, and true when none was.
	 */
	public static boolean isPanelDone()
	{
		if (GameBase.noticeShown)
		{
			if (frameCounter > 4)
			{
				panelOffset = 20;
				if (Engine.script != null && !Engine.script.isFinished() && !GameBase.pauseFlag)
					Engine.script.resume();

				keepOpen = false;
				GameBase.noticeShown = false;
			}
			return false;
		}
		return true;
	}

	/**
	 * The name box sits directly above a two-line box at the bottom of the screen and is as wide
	 * as the speaker name set by loadText plus 20. charIndex grows by one per call, so each frame
	 * reveals one more character.
	 */
	public final void paintLines(Graphics graphics)
	{
		final int PANEL_PADDING = 10;
		final int screenHeight = Engine.screenHeight;
		final int textWidth = stringWidth(text);
		final int textHeight = fontHeight + 6;
		final int boxHeight = (fontHeight << 1) + 6;
		final int boxY = screenHeight - boxHeight - 2;
		final int textY = boxY - textHeight - 1;

		FrameDrawer.drawBox(graphics, 2, textY - 2, textWidth + 20, textHeight, 1);
        drawOutlinedString(graphics, text, PANEL_PADDING + 1, textY + 3, 0xfcece3, 0x510654, 0);
		FrameDrawer.drawBox(graphics, -1, boxY, Engine.screenWidth + 2, boxHeight, 2);
		charIndex++;
		// Types the current line out character by character, then the next one
		for (int j = lineIndex; j < lines.length; j++)
		{
			graphics.setColor(0);
			if (!lineDone && j == lineIndex)
			{
				// For a line of length 3, frames draw "A" then "AB". When charIndex reaches 3 it
				// is reset to 0 and lineDone is set, and the branch below draws the whole line in
				// that same frame.
				if(charIndex > lines[lineIndex].length()-1)
				{
					charIndex = 0;
					lineDone = true;
				}
				graphics.drawString(lines[lineIndex].substring(0, charIndex), 5, (boxY + (j - lineIndex) * fontHeight) + 4, 0);
			}
			if (lineDone && j==lineIndex)
			{
				graphics.drawString(lines[lineIndex], 5, (boxY + (j - lineIndex) * fontHeight) + 4, 0);
			}
			// After the first line is done, the reset charIndex types the second line. It is
			// clamped to that line's length so substring stays in range; lines past lineIndex + 1
			// are not drawn.
			if (lineDone && j==lineIndex+1)
			{
				if(charIndex > lines[j].length()-1)
				{
					charIndex = lines[j].length();
				}
				graphics.drawString(lines[j].substring(0, charIndex), 5, (boxY + (j - lineIndex) * fontHeight) + 4, 0);
			}
		}
	}

	private boolean skippable;

	public final void paintStory(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
		// finished stays true until prepare runs again, so the script is resumed on every call
		// after the box has closed.
		if (finished)
			Engine.script.resume();

		// Rewrapped on every call from the rawText set by prepare, to the screen width less two
		// wide characters, with '|' passed to splitByWidthAndChar.
		String[] wrapped = splitByWidthAndChar(rawText, Engine.screenWidth - (wideCharWidth << 1), '|');
		if (isAnimating)
		{
			scrollPos++;
			if (reachedEnd)
			{
				barHeight -= 3;
				if (barHeight < 0)
				{
					finished = true;
					isAnimating = false;
				}
			}
			else
			{
				// The box grows 3 pixels per frame, and text is drawn only once barHeight passes 2
				// * fontHeight, where it is clamped. With fontHeight 12 the values are 0, 3, ...
				// 24; then 27 is clamped to 24 and the text scrolls up one pixel per frame.
				barHeight += 3;
			}

			final int yOff = ((Engine.screenHeight >> 1) - barHeight) - 20;
			final int h = barHeight * 3;

			graphics.setColor(0);
			graphics.fillRect(-1, yOff, Engine.screenWidth + 2, h + 2);
			graphics.setColor(0x888674);
			graphics.drawRect(-1, yOff - 2, Engine.screenWidth + 2, h + 4);
			graphics.setColor(0x12110c);
			graphics.drawRect(-1, yOff - 1, Engine.screenWidth + 2, h + 2);
			// The clip keeps the scrolling text inside the box border.
			graphics.setClip(0, yOff + 3, Engine.screenWidth, h - 5);
			if (barHeight > fontHeight << 1)
			{
				barHeight = fontHeight << 1;
				graphics.setColor(0xffff00);
				int u = 0;

				for (int i = 0; i < wrapped.length; i++)
				{
					drawOutlinedString(graphics, wrapped[i], 5, yOff + (barHeight << 1) - fontHeight + ((fontHeight + 2) * u) - scrollPos + 80, 0xfcece3, 0x510654, 0);
					u++;
				}
				// With fontHeight 12 and five lines, scrolling ends once scrollPos reaches 3 * 24
				// + 14 * 5 = 142. The box then shrinks 3 per frame and, since barHeight no longer
				// exceeds 24, the text stops drawing; below 0 the story is marked finished.
				if (scrollPos >= barHeight * 3 + ((fontHeight + 2) * wrapped.length))
					reachedEnd = true;
			}
		}

		graphics.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
        // The skip label shows only when skippable is false; when saveStore equals maxLevel, it
        // sits on the right.
        if(!skippable)
        {
            if(GameBase.saveStore==maxLevel)
            {
                graphics.drawString("跳过", Engine.screenWidth-((wideCharWidth+2)<<1), Engine.screenHeight-fontHeight-(fontHeight/2), 0);
            }
            else
            {
                graphics.drawString("跳过",wideCharWidth, Engine.screenHeight-fontHeight-(fontHeight/2), 0);
            }
		}
	}

	/**
	 * The first call only completes the current line. The next call fills in the second line if
	 * more than three of its characters are still hidden; charIndex jumps to length - 1, and the
	 * next paintLines increment shows the whole line. After that, calls move to the next pair.
	 * With five lines, lineIndex goes 0, 2, 4, then 6 passes the last index, so the script is
	 * resumed, nextScreen becomes 2 and pauseFlag is cleared.
	 */
	public final void advance()
	{
		if (!lineDone)
		{
			lineDone = true;
			return;
		}
        // The bounds check keeps a final pair that has only one line from indexing past the array.
        if (lineIndex+1<lines.length&&charIndex < lines[lineIndex+1].length()-3)
        {
            charIndex = lines[lineIndex+1].length()-1;
            return;
        }
		lineIndex += 2;
		if (lineIndex > lines.length - 1)
		{
			Engine.script.resume();
			nextScreen = 2;
			pauseFlag = false;
		}

		charIndex = 0;
		lineDone = false;
	}

	/**
	 * Resets all notice state, so a new notice restarts the opening slide even if one is showing.
	 * It wraps msg to the screen width less two wide characters and 2 pixels, and pauses the
	 * script when one exists.
	 */
	public static void showMessage(String msg)
	{
		visible = true;
		scrollDone = false;
		GameBase.noticeShown = true;
		frameCounter = 0;
		panelOffset = 20;
		textRenderer.setText(msg, Engine.screenWidth - ((wideCharWidth << 1) + 2));
		if (Engine.script != null)
			Engine.script.pause();
	}

	/**
	 * keepOpen is set before showMessage, which leaves it alone, so with true the panel stays open
	 * until isPanelDone closes it.
	 */
	public static void showMessageWithFlag(String msg, boolean flag)
	{
		keepOpen = flag;
		showMessage(msg);
	}

	/**
	 * Restarts the floating message. slideHeight keeps its current value, so the slide down starts
	 * from wherever the last message left it.
	 */
	public final void showDialogMessage(String msg)
	{
		pendingMessage = true;
		messageTicks = 0;
		message = msg;
        messageTicks = 0;
        hideTimer = 1;
	}

    /**
     * Starts a dialog at its first line, with the speaker name from Npc.getName and the text
     * wrapped to the screen width less two wide characters.
     */
    public final void loadText(int npcId, String npcText)
    {
        lineIndex = 0;
        this.text = Npc.getName(npcId);
        this.lines = splitByWidth(npcText, Engine.screenWidth - (wideCharWidth << 1));
        // Engine.script must be set here; it and the world stay paused until advance passes the
        // last line.
        Engine.script.pause();
        pauseFlag = true;
        nextScreen = 4;
    }

	private int scrollPos, barHeight = 0;
	/**
	 * Reads the story text and skip flag from script arguments 0 and 1, resets and starts the
	 * scroll and box animation, then pauses the script and sets pauseFlag until paintStory
	 * finishes.
	 */
	public final void prepare()
	{
		rawText = Engine.script.stringArg(0);
		skippable = Engine.script.boolArg(1);
        finished = false;
        reachedEnd = false;
        scrollPos = 0;
        barHeight = 0;
		isAnimating = true;
		Engine.script.pause();
		pauseFlag = true;
	}
}
