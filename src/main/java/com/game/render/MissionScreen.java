/*
 * Runs a five-tab character menu for stats, bag, skills, tasks and gem attributes. loadResources
 * must run first: it loads the sprite sheets, builds the skill board, collects quests at stage 1
 * or 2, and sets nextScreen to 301. paint draws the tab bar, then the content of selectedIndex
 * plus any overlay for the current state. handleKey works as a state machine on state: in state 0
 * it moves between tabs or opens a sub-state, and each sub-state handles its own keys until it
 * returns to 0. updateTaskInfo rebuilds the title and description texts that paint shows in state
 * 3.
 */
package com.game.render;

import com.game.GameBase;
import com.game.SpriteSheet;
import com.game.inventory.GemAttr;
import com.game.inventory.InfoPopup;
import com.game.core.DataSource;
import com.game.core.Engine;
import com.game.npc.ScrollText;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MissionScreen extends GameBase {

	private ScrollText textPanel = new ScrollText();

	/**
	 * Centres a 176x208 panel, e.g. a 240x320 screen gives originX 32 and originY 56; the frame
	 * itself is drawn 204 tall.
	 */
	private int originX = ((Engine.screenWidth - 176) / 2);
	private int originY = (Engine.screenHeight - 208) / 2;
	/**
	 * Content boxes start this many pixels below originY, under the tab bar.
	 */
	private int topOffset = 25;
	private int selectedIndex;

	private SpriteSheet wordButton;

	private SpriteSheet choiceButton;

	private SpriteSheet levelButton;

	private SpriteSheet proButton;

	public Image numberImage;

	public Image lifeImage;

	public Image comboImage;

	private SpriteSheet missButton;

	private Vector taskList = new Vector();

	private Quest currentTask = new Quest((byte) 0);
	// 0: tab selection, 3: task list, 5: skill board, 6: attribute list, 7: attribute details
	private byte state;

	private SkillScreen skillBoard;
	private int taskIndex;
	private int suitIndex;
	private InfoPopup suitPopup = new InfoPopup(160, 130);
	private String titleText;
	private String descText;

	public final void loadResources() {
		DataSource data = new DataSource("/menu.z1");
		data.loadImage("/r3.png");
		
		Image img = null;
		img = data.loadImage("/word.png");
		// Each sheet stacks its cells vertically: five tab labels, two tab frames (plain or
		// selected), three level labels, five stat labels and two task-slot marks.
		wordButton = new SpriteSheet(this, img, img.getWidth(), img.getHeight() / 5);
		
		img = data.loadImage("/choiceRect.png");
		choiceButton = new SpriteSheet(this, img, img.getWidth(), img.getHeight() / 2);

		img = data.loadImage("/level.png");
		levelButton = new SpriteSheet(this, img, img.getWidth(), img.getHeight() / 3);
		
		img = data.loadImage("/pro.png");
		proButton = new SpriteSheet(this, img, img.getWidth(), img.getHeight() / 5);
		
		img = data.loadImage("/missNum.png");
		missButton = new SpriteSheet(this, img, img.getWidth(), img.getHeight() / 2);

		this.numberImage = data.loadImage("/num2.png");
		this.lifeImage = data.loadImage("/num3.png");
		this.comboImage = data.loadImage("/num4.png");
		this.bag.loadResources(data);
		// The skill board is placed at the top-left of the content area, under the tab bar.
		skillBoard = new SkillScreen(this.originX, this.originY + this.topOffset);

		this.selectedIndex = 0;

		// The list is cleared first so that loading again does not add the same quests twice.
		this.taskList.removeAllElements();
		int missionCount = Quest.getMissionCount();
		for (int i = 0; i < missionCount; i++) {
			Quest task = new Quest((byte) 0);
			task.loadMission(i);
			// Only stages 1 and 2 are kept, in mission order, so list positions need not match
			// mission ids.
			if ((task.stage > 0) && (task.stage < 3)) {
				this.taskList.addElement(task);
			}
		}

		// paint draws the tab-bar hand cursor only while nextScreen still holds 301.
		nextScreen = 301;

		textPanel.setScrollSpeed(5);
		textPanel.reset();
	}

	public final void paint(Graphics g) {
		FrameDrawer.drawBox(g, originX, originY, 176, 204, 2);

		for (int k = 0; k < 5; k++) {
			// The frame cell goes under the label, which is offset 2 px right and 1 px down; cell
			// 1 marks the selected tab.
			choiceButton.drawCell(g, originX + 6 + (wordButton.cellWidth + 4) * k, originY + 7, (selectedIndex == k ? 1 : 0));
			wordButton.drawCell(g, originX + 8 + (wordButton.cellWidth + 4) * k, originY + 8, k);
		}

		String str;
		switch (selectedIndex) {
		case 0:
			FrameDrawer.drawBox(g, originX + 5, originY + topOffset, 165, 58, 1);
			FrameDrawer.drawBox(g, originX + 5, originY + topOffset + 60, 165, 102, 1);
			// The three values line up with the three level-label cells drawn beside them.
			int[] levels = { Engine.player.level, Engine.player.experience, Engine.player.xpForNextLevel()};
			for (int k = 0; k < 3; k++) {
				levelButton.drawCell(g, originX + 15, originY + 32 + k * (levelButton.cellHeight + 3), k);
				drawNumber(g, numberImage, levels[k], originX + 55, originY + 34 + k * (levelButton.cellHeight + 3), 10);
			}
			int[] proValues = { Engine.player.calcMaxHp(), Engine.player.calcMaxMp(), Engine.player.calcDamage(),
					Engine.player.calcDefense(), Engine.player.calcCritRate() };
			for (int k = 0; k < 5; k++) {
				proButton.drawCell(g, originX + 15, originY + 90 + k * (proButton.cellHeight + 4), k);
				drawNumber(g, numberImage, proValues[k], originX + 65, originY + 94 + k * (proButton.cellHeight + 4), 10);
			}
			softKeys.drawCell(g, originX + 176 - softKeys.cellWidth, originY + 204 - softKeys.cellHeight - 2, endOption);
			break;

		case 1:
			this.bag.drawBag(g, originX, originY);
			break;
		case 2:
			skillBoard.draw(g);
			break;
		case 3:
			FrameDrawer.drawBox(g, originX + 5, originY + topOffset, 165, 34, 1);
			FrameDrawer.drawBox(g, originX + 5, originY + topOffset + 36, 165, 130, 1);
			// Seven slots are drawn; slot 0 always shows mark 0, and slots 1 to size-1 show mark
			// 1. handleKey caps taskIndex at 6 to match.
			for (int k = 0; k < 7; k++) {
				g.drawImage(FrameDrawer.frameImages[4], originX + 15 + k * (FrameDrawer.frameImages[4].getWidth() + 1), originY + 32, 0);
				if (k == 0) {
					this.missButton.drawCell(g, originX + 18 + k * (FrameDrawer.frameImages[4].getWidth() + 1), originY + 35, 0);
					continue;
				}
				if (k < this.taskList.size()) {
					this.missButton.drawCell(g, originX + 18 + k * (FrameDrawer.frameImages[4].getWidth() + 1), originY + 35, 1);
				}
			}

			if (this.state == 3) {
				if (this.taskIndex < this.taskList.size()) {
					FrameDrawer.drawTooltip(g, originX + 23 + this.taskIndex * (FrameDrawer.frameImages[4].getWidth() + 1), originY + 40, this.titleText);
				}
				int textX = originX + 5;
				int textY = originY + this.topOffset + 36;
				g.setColor(2565147);
				g.fillRect(textX + 165, textY + 165, 155, -200);
				textPanel.setAutoScroll(false, 155, 120);
				if (this.descText != null) {
					textPanel.setText(this.descText, 165 - wideCharWidth);
					textPanel.paint(g, textX + 5, textY + 5);
				}
				FrameDrawer.handAnimation.draw(g, originX + 18 + this.taskIndex * (FrameDrawer.frameImages[4].getWidth() + 1), originY + 35);
			}
			break;

		case 4:
			FrameDrawer.drawBox(g, originX + 5 + 10, originY + this.topOffset + 15, 150, 130, 1);
			int lineHeight = fontHeight + 1;
			// Rows are centred in the 130 px box, e.g. 6 rows with fontHeight 15 give lineHeight
			// 16 and contentTop (130 - 96) / 2 + 5 = 22.
			int contentTop = (130 - GemAttr.getRowCount() * lineHeight) / 2 + 5;

			// GemAttr row 0 is skipped, and row k is drawn at screen position k - 1.
			for (int k = 1; k < GemAttr.getRowCount(); k++) {
				str = GemAttr.loadName(k);
				g.setColor(65280);
				// Anchor 17 is HCENTER | TOP, so each name is centred on the screen.
				g.drawString(str, Engine.screenWidth / 2, originY + this.topOffset + 15 + (k - 1) * lineHeight + contentTop, 17);
				// Screen row k shows GemAttr row k, so the highlighted row is suitIndex + 1.
				if ((this.state == 6) && (k == this.suitIndex + 1)) {
					FrameDrawer.handAnimation.draw(g, Engine.screenWidth / 2 + stringWidth(str) / 2, originY + this.topOffset + 15 + (k - 1) * lineHeight + contentTop);
				}
			}

			if (this.state == 7) {
				this.suitPopup.draw(g);
			}
			break;

		}

		if ((nextScreen == 301) && (this.state == 0)) {
			FrameDrawer.handAnimation.draw(g, originX + 8 + (wordButton.cellWidth + 4) * this.selectedIndex + wordButton.cellWidth / 2, originY + 9);
		}
		// Tab 0 draws only its end-option key inside its own case; the other tabs get both keys
		// here.
		if (this.selectedIndex != 0) {
			softKeys.drawCell(g, originX, originY + 204 - softKeys.cellHeight - 2, startOption);
			softKeys.drawCell(g, originX + 176 - softKeys.cellWidth, originY + 204 - softKeys.cellHeight - 2, endOption);
		}
	}

	/**
	 * Key codes act by state: in state 0 they step or wrap the tab, open the selected tab, or
	 * leave with nextScreen = 2.
	 */
	public final void handleKey(int code) {
		switch (this.state) {
		case 0:
			switch (code) {
			case 52:
			case 3:
				this.selectedIndex -= 1;
				if (this.selectedIndex < 0) {
					this.selectedIndex = 4;
				}
				break;
			case 6:
			case 2:
			case 53:
			case 5:
			case 56:
				// Tab 0 does nothing here. Tab 1 opens the bag but leaves state at 0.
				switch (this.selectedIndex) {
				case 2:
					this.state = 5;
					this.skillBoard.show();
					break;
				case 1:
					this.bag.open();

					break;
				case 3:
					this.taskIndex = 0;
					updateTaskInfo();
					this.state = 3;
					break;
				case 4:
					// Entering state 6 does not reset suitIndex, so the list resumes at its
					// previous value.
					this.state = 6;
				}

				break;
			case 54:
			case 4:
				this.selectedIndex += 1;
				if (this.selectedIndex > 4) {
					this.selectedIndex = 0;
				}
				break;
			case 7:
				nextScreen = 2;
				break;
			default:
				break;
			}

			break;
		case 5:
			// Every key goes to the skill board. Within this class, only resetState brings state
			// back to 0.
			this.skillBoard.handleKey(code);
			break;

		case 3:
			switch (code) {
			case 52:
			case 3:
				// taskIndex is clamped to 0..6 rather than wrapped, and updateTaskInfo runs after
				// each move; slots past the end of the list show empty texts.
				this.taskIndex -= 1;
				if (this.taskIndex < 0) {
					this.taskIndex = 0;
				}
				updateTaskInfo();
				break;
			case 2:
			case 56:
				ScrollText.scrollUp();
				break;
			case 54:
			case 4:
				this.taskIndex += 1;
				if (this.taskIndex > 6) {
					this.taskIndex = 6;
				}
				updateTaskInfo();
				break;
			case 7:
				this.state = 0;
				break;
			case 1:
			case 50:
				this.state = 0;
				break;
			default:
				break;
			}

			break;
		case 6:
			switch (code) {
			case 50:
			case 1:
				// Moving above the first row returns to the tab bar. Moving past the last row,
				// index rowCount - 2, wraps to 0, e.g. 6 rows allow 0 to 4.
				this.suitIndex -= 1;
				if (this.suitIndex < 0) {
					this.suitIndex = 0;
					this.state = 0;
				}
				break;
			case 56:
			case 2:
				this.suitIndex += 1;
				if (this.suitIndex > GemAttr.getRowCount() - 2) {
					this.suitIndex = 0;
				}
				break;
			case 53:
			case 5:
				// The popup shows GemAttr row suitIndex + 1, the same row that is highlighted.
				GemAttr gemAttr = new GemAttr(this.suitIndex + 1);
				this.suitPopup.setText(gemAttr);
				this.state = 7;
				break;
			case 7:
				this.state = 0;
			}

			break;
		case 7:
			// Every key in state 7 scrolls the popup, including code 7, which also returns to the
			// list.
			this.suitPopup.scrollBy();
			switch (code) {
			case 7:
				this.state = 6;
				break;
			}

			break;
		}
	}

	private void updateTaskInfo() {
		// Slot 0 always has the fixed title. At storyState 0 it shows the first listed quest; with
		// an empty list, descText keeps its previous value.
		if (this.taskIndex == 0) {
			this.titleText = "主线任务";
			if (Engine.missions.storyState == 0) {
				if (this.taskList.size() > 0) {
					this.currentTask = ((Quest) this.taskList.elementAt(0));
					this.descText = this.currentTask.describe();
				}
			} else {
				this.descText = Engine.missions.getStoryText();
			}
		} else if (this.taskIndex < this.taskList.size()) {
			this.currentTask = ((Quest) this.taskList.elementAt(this.taskIndex));
			this.titleText = this.currentTask.title;
			this.descText = this.currentTask.describe();
		} else {
			this.titleText = "";
			this.descText = "";
		}
		// The scroll panel is reset after every change, whichever branch ran.
		textPanel.reset();
	}

	public final void resetState() {
		this.state = 0;
	}
}
