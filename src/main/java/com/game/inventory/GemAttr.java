/*
 * Holds one row of a static data table as a gem-set record: a display name and eight stat bonuses,
 * read by row id in the constructor. loadTable must run first, because the constructor, loadName
 * and getRowCount all read the shared static table and throw a NullPointerException while it is
 * unset. describe scans every Goods row whose set id equals itemId and marks each as owned or
 * missing from GameBase.bag. It counts these rows into two scratch fields, then appends the bonus
 * list.
 */
package com.game.inventory;

import com.game.core.DataSource;
import com.game.core.DataTable;
import com.game.GameBase;

public final class GemAttr {
    public int itemId;
    public short hpBonus;
    public short mpBonus;
    public short attackBonus;
    public short defenseBonus;
    public byte knockbackBonus;
    public byte dodgeBonus;
    public byte hitBonus;
    public byte critBonus;
    public String name;
    /**
     * Shared by every instance and replaced as a whole by each loadTable call.
     */
    private static DataTable table;
    /**
     * Scratch counters that buildNameList fills during describe and that the same call reads; they
     * mean nothing before describe runs.
     */
    private int ownedCount;
    private int totalCount;

    public static void loadTable(DataSource source) {
        table = new DataTable("/Suit.xls", source);
    }

    public GemAttr() {
    }

    public GemAttr(int id) {
        this.itemId = id;
        table.getByte(this.itemId, 0);
        this.name = loadName(this.itemId);
        this.hpBonus = table.getShort(this.itemId, 2);
        this.mpBonus = table.getShort(this.itemId, 3);
        this.attackBonus = table.getShort(this.itemId, 4);
        this.defenseBonus = table.getShort(this.itemId, 5);
        this.knockbackBonus = table.getByte(this.itemId, 6);
        this.dodgeBonus = table.getByte(this.itemId, 7);
        this.hitBonus = table.getByte(this.itemId, 8);
        this.critBonus = table.getByte(this.itemId, 9);
    }

    public final String describe() {
        // These are reset first because buildNameList only increments them; without the reset,
        // each repeat call would add onto the previous totals.
        this.ownedCount = 0;
        this.totalCount = 0;

        if (GameBase.bag.hasWholeSuit(this.itemId)) {
            // The list is built into a local before the return expression, so the counts it fills
            // are already set when they are concatenated; for a set of three rows with two owned,
            // the header reads (2/3).
            String partsList = this.buildNameList(this.itemId);
            return "<7" + this.name + ">" + " (" + this.ownedCount + "/" + this.totalCount + ")" +
                   partsList + "\n<4附加属性:>\n<3" + this.describeBonuses() + ">";
        } else {
            String partsList = this.buildNameList(this.itemId);
            return "<7" + this.name + ">" + " (" + this.ownedCount + "/" + this.totalCount + ")" +
                   partsList + "\n<4集齐后有附加属性:>\n" + this.describeBonuses();
        }
    }

    /**
     * Makes two passes over Goods: countRows sizes the array, then the matching row indices fill
     * it in order, so matches at rows 4 and 9 give {4, 9}.
     */
    public final int[] getRowIndices() {
        int count = this.countRows();
        int[] indices = new int[count];
        int idx = 0;
        for (int i = 0; i < Goods.getDataCount(); i++) {
            if (Goods.getSetId(i) == this.itemId) {
                indices[idx++] = i;
            }
        }
        return indices;
    }

    public final int countRows() {
        int count = 0;
        for (int i = 0; i < Goods.getDataCount(); i++) {
            if (Goods.getSetId(i) == this.itemId) {
                count++;
            }
        }
        return count;
    }

    private String buildNameList(int id) {
        String result = "\n";
        for (int i = 0; i < Goods.getDataCount(); i++) {
            if (Goods.getSetId(i) == id) {
                if (GameBase.bag.getItemCount(i) > 0) {
                    result = result + " <3" + Goods.getName(i) + "(有)>\n";
                    this.ownedCount++;
                } else {
                    result = result + " <1" + Goods.getName(i) + "(无)>\n";
                }
                this.totalCount++;
            }
        }
        return result;
    }

    /**
     * Only positive bonuses appear, and each one after hpBonus starts on a new line; with hpBonus
     * 0 and mpBonus 10, the text starts with a newline.
     */
    private String describeBonuses() {
        String s = "";
        if (this.hpBonus > 0) {
            s = "生命上限:+" + this.hpBonus;
        }
        if (this.mpBonus > 0) {
            s = s + "\n法力上限:+" + this.mpBonus;
        }
        if (this.attackBonus > 0) {
            s = s + "\n攻击力:+" + this.attackBonus;
        }
        if (this.defenseBonus > 0) {
            s = s + "\n防御力:+" + this.defenseBonus;
        }
        if (this.knockbackBonus > 0) {
            s = s + "\n击退:+" + this.knockbackBonus;
        }
        if (this.dodgeBonus > 0) {
            s = s + "\n躲闪率:+" + this.dodgeBonus;
        }
        if (this.hitBonus > 0) {
            s = s + "\n命中率:+" + this.hitBonus;
        }
        if (this.critBonus > 0) {
            s = s + "\n暴击率:+" + this.critBonus;
        }
        return s;
    }

    public static int getRowCount() {
        return table.rowCount;
    }

    public static String loadName(int id) {
        return table.getString(id, 1);
    }
}
