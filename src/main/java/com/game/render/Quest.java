/*
 * Describes the missions held in a shared static table and updates their progress; the per-mission
 * state and counters live in Engine.missions. loadMissionTable has to run first, since the table
 * is static and every lookup reads it. From how the columns are read, a row holds a name, a
 * description, a type, giver and deliverer NPC ids, a target id, a required count, a level range
 * and gold, experience and item rewards. The two-int constructor records a kill or pickup against
 * every active mission, loadMission copies one row into fields for describe, and drawMarker picks
 * a marker frame for an NPC from the mission states.
 */
package com.game.render;

import com.game.GameBase;
import com.game.core.Actor;
import com.game.core.DataSource;
import com.game.core.DataTable;
import com.game.core.Engine;
import com.game.inventory.Goods;
import com.game.npc.Npc;

import javax.microedition.lcdui.Graphics;

public final class Quest extends Engine {
    private int missionIndex;
    public String title;
    private String description;
    private byte missionType;
    private String giver;
    private String deliverTo;
    private String targetName;
    private int targetId;
    private byte required;
    private int progress;
    private short[] levelRange = new short[2];
    private int rewardGold;
    private int rewardExp;
    private String rewardItems;
    private int rewardItemId;
    /**
     * Holds the mission state last read: state 1 is counted by the progress constructor, state 2
     * is written when the count is reached, and from state 3 on no marker is drawn.
     */
    public int stage;
    private static Actor markSprite;
    private static DataTable missionTable;

    /**
     * Reads no table row and loads no marker animation, leaving every field at its default.
     */
    public Quest(byte b) {
    }

    public Quest() {
        // The marker animation is static and is loaded by the first instance only.
        if (markSprite == null) {
            markSprite = new Actor();
            markSprite.loadAnimation("/miss.at");
        }
    }

    /**
     * Rather than building one quest, this constructor applies an event with target id and level
     * to the progress of every mission in state 1. A single event can advance several missions
     * that share a target.
     */
    public Quest(int id, int level) {
        for (int i = 0; i < missionTable.rowCount; i++) {
            if (Engine.missions.getState(i) == 1) {
                this.targetId = getTargetId(i);
                this.required = getRequired(i);
                this.targetName = Npc.getName(this.targetId);
                this.progress = Engine.missions.getCount(i);
                this.levelRange[0] = getLevelMin(i);
                this.levelRange[1] = getLevelMax(i);
                // The level check is inclusive at both ends of the row's range.
                if (this.targetId == id && level >= this.levelRange[0] && level <= this.levelRange[1]) {
                    int next = this.progress + 1;
                    Engine.missions.setCount(i, next);
                    // With a requirement of 5, a stored count of 4 becomes 5, so the state moves
                    // to 2 and a completion message is shown; a count of 2 becomes 3 and shows a
                    // "3/5" tip instead.
                    if (next >= this.required) {
                        Engine.missions.setState(i, 2);
                        GameBase.showMessageWithFlag(new StringBuffer().append("任务:'<2").append(missionTable.getString(i, 1)).append(">' 已经完成").toString(), true);
                    } else {
                        Engine.hud.showTip(new StringBuffer().append("").append(this.targetName).append("任务: ").append(next).append("/").append(this.required).toString());
                    }
                }
            }
        }
    }

    /**
     * Copies row index into the fields and then reads its live state and count, so describe shows
     * the progress as of this call.
     */
    public final void loadMission(int index) {
        this.missionIndex = index;
        this.title = getMissionName(index);
        this.description = getMissionDescription(index);
        this.missionType = missionTable.getByte(index, 3);
        this.giver = Npc.getName(missionTable.getInt(index, 4));
        this.deliverTo = Npc.getName(missionTable.getInt(index, 5));
        this.targetId = getTargetId(index);
        this.targetName = Npc.getName(this.targetId);
        this.required = getRequired(index);
        this.levelRange[0] = getLevelMin(index);
        this.levelRange[1] = getLevelMax(index);
        this.rewardGold = missionTable.getInt(index, 10);
        this.rewardExp = missionTable.getInt(index, 11);
        this.rewardItemId = missionTable.getInt(index, 12);
        this.rewardItems = Goods.getName(this.rewardItemId);
        this.stage = Engine.missions.getState(index);
        this.progress = Engine.missions.getCount(index);
    }

    /**
     * Types 0, 1 and 2 each build tagged text with the title and description; type 0 also names
     * the deliverer, while 1 and 2 show a progress count. Any other type returns an empty string.
     */
    public final String describe() {
        String text = "";
        switch (this.missionType) {
            case 0:
                text = new StringBuffer().append(text).append("<6***").append(this.title).append("***>\n").append(this.description).append("\n\n<5[任务给予:").append(this.giver).append("]>\n").append("<5[任务交付:").append(this.deliverTo).append("]>\n\n").append(buildRewardText()).toString();
                break;
            case 1:
                // Rereads the state, as case 2 does. Stages above 2 show the count as full,
                // whatever counter is stored.
                this.stage = Engine.missions.getState(this.missionIndex);
                if (this.stage > 2) {
                    this.progress = this.required;
                }
                text = new StringBuffer().append(text).append("<6***").append(this.title).append("***>\n").append(this.description).append("\n\n").append("已杀死<4").append(this.targetName).append(">:").append(this.progress).append("/ ").append(this.required).append("\n\n<5[任务给予:").append(this.giver).append("]>\n\n").append(buildRewardText()).toString();
                break;
            // State 2 is shown as full even when the stored count is lower.
            case 2:
                int index = this.missionIndex;
                this.stage = Engine.missions.getState(index);
                if (this.stage == 2) {
                    this.progress = this.required;
                }
                text = new StringBuffer().append(text).append("<6***").append(this.title).append("***>\n").append(this.description).append("\n\n").append("得到<4").append(this.targetName).append(">:").append(this.progress).append("/ ").append(this.required).append("\n\n<5[任务给予:").append(this.giver).append("]>\n\n").append(buildRewardText()).toString();
                break;
        }
        return text;
    }

    /**
     * The gold and experience lines appear only when above zero, and the item line only when the
     * item name is longer than one character. With 100 gold, no experience and a one-character
     * name, the text is the header and the gold line alone.
     */
    private String buildRewardText() {
        String text = "<6***奖励***>\n";
        if (this.rewardGold > 0) {
            text = new StringBuffer().append(text).append("<2金钱:>").append(this.rewardGold).append("\n").toString();
        }
        if (this.rewardExp > 0) {
            text = new StringBuffer().append(text).append("<2经验:>").append(this.rewardExp).append("\n").toString();
        }
        if (this.rewardItems.length() > 1) {
            text = new StringBuffer().append(text).append("<2物品: >").append(this.rewardItems).toString();
        }
        return text;
    }

    public final void drawMarker(Graphics graphics, int x, int y, Npc npc) {
        // involvesNpc leaves the matched row's state in stage, so the marker frame is the state of
        // the first mission that involves this NPC.
        if (involvesNpc(npc) && this.stage < 3) {
            markSprite.setAction(this.stage);
            markSprite.draw(graphics, x, y);
        }
    }

    /**
     * Returns exactly the opposite of the condition under which drawMarker draws.
     */
    public final boolean isUnmarked(Npc npc) {
        if (involvesNpc(npc) && this.stage < 3) {
            return false;
        }
        return true;
    }

    /**
     * An NPC counts as involved when it is the giver of a mission in state 0 or the deliverer of a
     * mission in a state below 3. The first match ends the scan.
     */
    private boolean involvesNpc(Npc npc) {
        for (int i = 0; i < missionTable.rowCount; i++) {
            // Writes stage as a side effect on each row it checks, so callers see the state of the
            // row where the scan stopped.
            this.stage = Engine.missions.getState(i);
            if (missionTable.getInt(i, 4) == npc.id && this.stage == 0) {
                return true;
            }
            if (missionTable.getInt(i, 5) == npc.id && this.stage < 3) {
                return true;
            }
        }
        return false;
    }

    public final int getRewardItemId() {
        return this.rewardItemId;
    }

    public final int getRewardGold() {
        return this.rewardGold;
    }

    public final int getRewardExp() {
        return this.rewardExp;
    }

    public static String getMissionName(int index) {
        return missionTable.getString(index, 1);
    }

    public static int getMissionCount() {
        return missionTable.rowCount;
    }

    public static String getMissionDescription(int index) {
        return missionTable.getString(index, 2);
    }

    private static int getTargetId(int index) {
        return missionTable.getInt(index, 6);
    }

    private static byte getRequired(int index) {
        return missionTable.getByte(index, 7);
    }

    private static short getLevelMin(int index) {
        return missionTable.getShort(index, 8);
    }

    private static short getLevelMax(int index) {
        return missionTable.getShort(index, 9);
    }

    /**
     * Must be called before any other use of this class, because every static lookup reads the
     * table built here.
     */
    public static void loadMissionTable(DataSource source) {
        missionTable = new DataTable("/Miss.xls", source);
    }
}
