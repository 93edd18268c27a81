/*
 * Describes one inventory item built from a row of the goods data table, and loadData must load
 * that table before any instance is built or any static lookup runs. The item's kind decides which
 * stat its table value feeds: gems (kinds 60 to 69) raise one resistance bonus, kinds in decades 0
 * to 5 raise attack or defense, and kinds from 90 are consumables. Grade, enhance level, stack
 * count and gem slots are per-instance state layered over the row, and packed ids and gem slots
 * store goodsId * 10 + grade. writeState saves that state, and readState restores it, re-runs init
 * to reload the table fields, then rebuilds the gem bonuses.
 */
package com.game.inventory;

import com.game.GameBase;
import com.game.GameScreen;
import com.game.core.DataSource;
import com.game.core.DataTable;
import com.game.core.Engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Goods extends Engine {

    /**
     * Menu labels picked by index in getMenuItems: 0 use, 1 equip, 2 enhance, 3 inlay, 4 info, 5
     * discard; getMenuItems never adds index 2.
     */
    public static final String[] actionNames = new String[]{ /*0 */ "使用", /*1 */ "装备", /*2 */ "强化", /*3 */ "镶嵌", /*4 */ "说明", /*5 */ "丢弃"};
    private static final byte[] gradeOffsets = new byte[]{0 /*三级*/, 10 /*二级*/, 20 /*一级*/};
    // kinds that may get gem slots when generated randomly
    private static final byte[] gemKinds = new byte[]{10, 30};
    /**
     * Indexed by grade, so getDisplayName, getDescription and getTrainText need a grade from 0 to
     * 2.
     */
    private static final String[] gradeNames = new String[]{"三级", "二级", "一级"};
    /**
     * Indexed by kind % 10 for gems, one name per entry of bonuses.
     */
    private static final String[] statNames = new String[]{"抗眩晕", "抗毒", "抗混乱", "抗缓慢"};

    public int defense;
    public int attack;
    /**
     * Four resistance bonuses, one per statNames entry; a gem fills the entry at kind % 10, and
     * refreshBonuses sums an item's slotted gems here.
     */
    public int[] bonuses = new int[4];

    protected int goodsId;
    public String name;
    public byte kind;
    public byte category;
    private short baseValue;
    public int price;
    private byte maxCount;
    public Image icon;
    public byte setId;
    /**
     * Shared by all instances and static lookups; null until loadData runs.
     */
    private static DataTable dataTable;
    private GemAttr setBonus;
    public byte equipped = 0;

    /**
     * Number of enhancements, capped at 3 by consumeEnhance and saved in the tens digit of the
     * grades short.
     */
    private byte enhanceLevel;
    public byte grade = 0;


    public byte count = 1;

    /**
     * Null when the item has no slots; each entry is -1 or the packed goodsId * 10 + grade of a
     * gem.
     */
    public int[] gemSlots = null;

    private boolean hasGems;
    /**
     * Extra value that applyGradeBonus adds on top of baseValue; writeState saves it and readState
     * restores it unchanged.
     */
    private int gradeBonus = 0;

    /**
     * Cleared by init when the id is past the last table row.
     */
    public boolean valid = true;


    public static void loadData(DataSource source) {
        dataTable = new DataTable("/Goods.xls", source);
    }


    /**
     * Zeroes all four bonuses, then rebuilds each slotted gem from its packed value and adds that
     * gem's bonuses. For example, slot value 621 gives table row 62 at grade 1, and
     * applyGradeBonus fills that gem's bonuses before they are summed.
     */
    private void refreshBonuses() {
        for (int j = 0; j < this.bonuses.length; j++) {
            this.bonuses[j] = 0;
        }
        int i;
        if (this.gemSlots != null) {
            for (i = 0; i < this.gemSlots.length; i++) {
                // each slot stores goodsId * 10 + grade
                Goods gem = new Goods(this.gemSlots[i] / 10, false);

                gem.grade = (byte) (this.gemSlots[i] % 10);

                gem.applyGradeBonus();

                for (int j = 0; j < this.bonuses.length; j++) {
                    this.bonuses[j] += gem.bonuses[j];
                }
            }
        }
    }

    public Goods() {
    }

    /**
     * Takes a packed id, so 121 gives row 12 at grade 1. applyGradeBonus runs only for grades
     * above 0, since gradeBonus starts at 0.
     */
    public Goods(int id) {
        this.init(id / 10, false);
        this.grade = (byte) (id % 10);
        if (this.grade > 0) {
            applyGradeBonus();
        }
    }

    /**
     * Takes a plain row id; with rand true, init also rolls a grade and possible gem slots.
     */
    public Goods(int id, boolean rand) {
        this.init(id, rand);
    }

    /**
     * Reads columns 1 to 8 of the row for this id. The stat chosen by kind is set after any grade
     * roll, so getValue already includes the grade bonus when attack, defense or a bonus is
     * filled.
     */
    private void init(int id, boolean rand) {
        this.goodsId = id;
        if (this.goodsId > dataTable.rowCount - 1) {
            this.valid = false;
        }

        this.name = getName(this.goodsId);
        this.kind = getKind(this.goodsId);

        this.category = dataTable.getByte(this.goodsId, 3);

        this.baseValue = dataTable.getShort(this.goodsId, 4);

        this.price = dataTable.getInt(this.goodsId, 5);

        this.maxCount = dataTable.getByte(this.goodsId, 6);

        byte iconId = dataTable.getByte(this.goodsId, 7);
        // Column 7 indexes GameScreen.icons, which must already be filled.
        this.icon = GameScreen.icons[iconId];

        this.setId = getSetId(this.goodsId);
        if (this.setId > 0) {
            // Set items keep a GemAttr built from their set id, which getDescription uses.
            this.setBonus = new GemAttr(this.setId);
        }

        int c;
        // Random grades and slots go only to items outside a set with kind below 80.
        if (this.setId == 0 && this.kind < 80 && rand) {

            this.grade = (byte) Engine.random(0, 3);
            if (grade > 0) {
                this.applyGradeBonus();
            }

            // Gems, whose kind decade is 6, never get slots.
            if (this.kind / 10 != 6) {

                this.gemSlots = null;
                this.hasGems = false;
                // Only kinds listed in gemKinds get slots, up to three, each starting at -1 to
                // mark it empty.
                for (c = 0; c < gemKinds.length; c++) {

                    if (this.kind == gemKinds[c]) {

                        int count;
                        if ((count = Engine.random(1, 3)) > 3) {
                            count = 3;
                        }

                        if (count > 0) {
                            this.hasGems = true;
                        } else {
                            this.hasGems = false;
                        }

                        if (this.hasGems) {
                            this.gemSlots = new int[count];

                            for (int i = 0; i < count; i++) {
                                this.gemSlots[i] = -1;
                            }
                        }
                    }
                }
            } else {
                this.gemSlots = null;
                this.hasGems = false;
            }
        }

        // The kind's decade picks the stat that receives getValue: gems fill their resistance
        // entry, decades 2 and 5 fill attack, and decades 0, 1, 3 and 4 fill defense; other
        // decades set nothing here.
        switch (this.kind / 10) {
            default:
                break;
            case 6:
                this.bonuses[this.kind % 10] = this.getValue();
                break;

            case 5:
            case 2:
                this.attack = this.getValue();

                break;

            case 4:
            case 3:
            case 1:
            case 0:
                this.defense = this.getValue();

                break;
        }
    }

    /**
     * Only gems change here: grades 0, 1 and 2 give a gradeBonus of 0, 10 and 20, and then
     * bonuses[kind % 10] is refreshed. For example, kind 62 with base value 15 at grade 2 gets
     * bonuses[2] = 35. For any other grade, a gem keeps its old gradeBonus.
     */
    public final void applyGradeBonus() {

        int c;
        switch (c = this.kind / 10) {
            case 6:
                switch (this.grade) {
                    case 0:
                        this.gradeBonus = 0;
                        break;


                    case 1:
                        this.gradeBonus = 10;
                        break;


                    case 2:
                        this.gradeBonus = 20;
                        break;
                }
                this.bonuses[this.kind % 10] = this.getValue();

                break;
        }
    }

    protected final String getStatText() {
        String str = this.getStatLabel() + this.getValue();
        return str;
    }

    /**
     * Collects row ids whose column-3 value divided by 10 equals category or category + 1, so
     * category 2 takes values 20 to 39. Two slots are added at the end: 3 then 0 for categories
     * below 4, 4 then 1 for categories below 6, and 5 then 2 otherwise.
     */
    public static int[] listByCategory(int category) {
        Vector vector = new Vector();

        for (int i1 = 0; i1 < dataTable.rowCount; i1++) {
            int value;

            if ((value = dataTable.getByte(i1, 3) / 10) == category || value == category + 1) {
                vector.addElement(new int[]{i1});
            }
        }

        // two extra trailing entries
        int[] ids = new int[vector.size() + 2];
        for (int i1 = 0; i1 < vector.size(); i1++) {
            ids[i1] = ((int[]) vector.elementAt(i1))[0];
        }


        if (category < 4) {
            ids[ids.length - 1] = 0;
            ids[ids.length - 2] = 3;
        }
        else if (category < 6) {
            ids[ids.length - 1] = 1;
            ids[ids.length - 2] = 4;
        }
        else {
            ids[ids.length - 1] = 2;
            ids[ids.length - 2] = 5;
        }

        return ids;
    }

    /**
     * Returns true while enhanceLevel is below 3 and false once it reaches 3. Only type 0 raises
     * the level, so any other type reports success without changing it.
     */
    public final boolean consumeEnhance(int type) {
        if (this.enhanceLevel < 3) {
            if (type == 0) {
                this.enhanceLevel = (byte) (this.enhanceLevel + 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Picks the label by kind decade, matching the stat that init fills; gems add their resistance
     * name and a plus sign, and decades with no case get an empty label.
     */
    private String getStatLabel() {
        switch (this.kind / 10) {
            case 0:

            case 1:

            case 3:

            case 4:
                return "防御力:";

            case 5:

            case 2:
                return "攻击力:";

            case 6:
                return statNames[this.kind % 10] + ":" + '+';

            case 9:
                return "加血:";

            case 10:
                return "加法:";
        }

        return "";
    }

    /**
     * Includes the grade bonus but not enhanceLevel; calcEnhanced adds the enhancement separately.
     */
    public final int getValue() {
        return this.baseValue + this.gradeBonus;
    }

    /**
     * One fifth of the table price with integer division, so a price of 14 sells for 2.
     */
    protected final int getSellPrice() {
        return this.price / 5;
    }

    public static String getName(int id) {
        return dataTable.getString(id, 1);
    }

    public static byte getSetId(int id) {
        return dataTable.getByte(id, 8);
    }

    public static byte getKind(int id) {
        return dataTable.getByte(id, 2);
    }

    public static int getDataCount() {
        return dataTable.rowCount;
    }

    /**
     * Adds a per-kind step times (enhanceLevel + idx) to getValue: 6 for kind 1, 7 for kind 2 and
     * 5 for every other kind. For example, kind 1 at level 2 with value 40 gives 52 for idx 0 and
     * 58 for idx 1.
     */
    private int calcEnhanced(int idx) {

        int delta = 0;
        switch (this.kind) {
            case 0:
                delta = 5 * (this.enhanceLevel + idx);

                break;
            case 1:
                delta = 6 * (this.enhanceLevel + idx);

                break;
            case 2:
                delta = 7 * (this.enhanceLevel + idx);
                break;
            default:
                delta = 5 * (this.enhanceLevel + idx);
                break;
        }

        int v = this.getValue() + delta;
        return v;
    }

    /**
     * Shows the value at the current level (idx 0) and at the next level (idx 1), plus how many of
     * bag item 69 the player holds.
     */
    public final String describeEnhance() {

        int n = GameBase.bag.getItemCount(69);


        String str1 = "\n强化前:\n" + "   " + this.getStatLabel() + this.calcEnhanced(0);
        String str2 = "\n强化后:\n" + "   " + this.getStatLabel() + "<4" + this.calcEnhanced(1) + '>';
        String str3 = "\n<5没有强化石,请返回>";
        if (n > -1) {
            str3 = "\n还有强化石:" + '<' + 4 + n + '>';
        }

        str3 = str1 + str2 + str3;

        return str3;
    }

    /**
     * Items outside a set with kind below 90 get a grade prefix when they are gems, and with
     * format 1 also the enhance level out of 3, as in name(2/3). Set items get a set suffix, and
     * all other items show the bare name.
     */
    public final String getDisplayName(int format) {

        String name = null;
        if (this.kind < 90 && this.setId == 0) {
            String str = this.name;
            if (this.kind / 10 == 6) {

                str = gradeNames[this.grade] + "的" + this.name;
            }


            if (format == 1) {
                str = str + "(" + this.enhanceLevel + '/' + 3 + ')';
            }
            return str;
        }

        if (this.setId > 0) {
            name = this.name + "(套装)";
        } else {
            name = this.name;
        }


        return name;
    }

    /**
     * Branches are tried in order: set items, kinds above 80, gems, then equipment. Format 1 drops
     * the header line in each branch, and equipment with slots always appends describeGems.
     */
    public final String getDescription(int format) {

        if (this.setId > 0) {
            String str = "<" + this.grade + this.name + ">\n";
            if (format == 1) {
                str = "";
            }

            return str + getStatText() + "\n\n" + this.setBonus.describe();
        }

        if (this.kind > 80) {
            if (format == 0) {
                return this.name + "\n" + getStatText();
            }

            return this.getStatText();
        }
        if (this.kind / 10 == 6) {
            String str;
            str = "<" + this.grade + gradeNames[this.grade] + "的" + this.name + ">\n";

            if (format == 1) {
                return this.getStatText();
            }
            switch (this.grade) {

                case 0:
                    str = str + this.getStatText() + "\n<3提示>:\n3个三级可以合成1个二级\n可以镶嵌在有孔的装备上。";

                    break;

                case 1:
                    str = str + this.getStatText() + "\n<3提示>:\n3个二级可以合成1个一级\n可以镶嵌在有孔的装备上。";

                    break;

                case 2:
                    str = str + this.getStatText() + "\n<3提示>:" + "顶级宝石，不能在合成";
                    break;

            }
            return str;
        }

        String desc = this.name + "\n" + this.getStatText();

        if (this.grade == 0) {
            desc = "<" + this.grade + this.name + ">\n" + this.getStatText();
        }
        if (format == 1) {
            desc = this.getStatText();
        }

        if (this.gemSlots != null) {
            desc = desc + this.describeGems();
        }

        return desc;
    }

    /**
     * Writes one line per slot. Only values above 0 are decoded with the packed-id constructor, so
     * a slot holding -1 shows as empty.
     */
    private String describeGems() {
        String str = "\n";
        for (int i = 0; i < this.gemSlots.length; i++) {
            Goods gem = null;

            if (this.gemSlots[i] > 0) {
                gem = new Goods(this.gemSlots[i]);
            }

            if (gem == null) {
                str = str + "孔" + (i + 1) + "：<4无>\n";
            } else {
                str = str + '<' + 6 + "孔" + (i + 1) + "：" + gem.getStatText() + ">\n";
            }
        }
        return str;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        if (this.icon != null) {
            g.drawImage(this.icon, x, y, 0);

            // A count is drawn only for kinds 80 and up, and only when more than one is held.
            if (this.kind >= 80 && this.count > 1) {
                GameBase.drawNumber(g, Engine.screen.status.comboImage, this.count, x - 1, y - 1, 10);
            }
        }
    }


    /**
     * Stops at maxCount from column 6; at that cap it returns false and leaves count unchanged.
     */
    public final boolean incrementCount() {
        if (this.count < this.maxCount) {
            this.count = (byte) (this.count + 1);
            return true;
        }

        return false;
    }


    /**
     * Format 1 shows the sell price, price / 5, the same value getSellPrice returns.
     */
    public final String getSaleText(int format) {

        String str = this.name + "\n" + "价格:" + this.price + "\n" + this.getDescription(1);


        if (format == 1) {
            str = this.name + "\n" + "价格:" + this.price / 5 + "\n" + this.getDescription(1);
        }

        return str;
    }


    /**
     * Changes this item's grade as a side effect: format 0 leaves it at 2 and any other format at
     * 1. The shown value is getValue() * (grade + 1), so a value of 10 shows 30 with format 0.
     * Format 1 asks for three grade-0 gems, and other formats ask for three grade-1 gems.
     */
    public final String getTrainText(int format) {

        this.grade = 1;
        String message = "需要3个" + gradeNames[1] + "的" + this.name;

        if (format == 0) {
            this.grade = 2;
        }
        else if (format == 1) {
            message = "需要3个" + gradeNames[0] + "的" + this.name;
        }

        String title = "<" + this.grade + gradeNames[this.grade] + "的" + this.name + ">\n";

        return title + this.getStatLabel() + this.getValue() * (this.grade + 1) + "\n" + message;
    }

    public final boolean useItem() {

        if (this.kind >= 90) {
            try {
                // Each use applies the value; false once the count reaches 0. Kind 90 restores
                // hp, other kinds mp, and only hp is clamped.
                if (this.count > 0) {
                    if (this.kind == 90) {
                        Engine.player.hp += this.getValue();
                    } else {
                        Engine.player.mp += this.getValue();
                    }

                    if (Engine.player.hp > Engine.player.calcMaxHp()) {
                        Engine.player.hp = Engine.player.calcMaxHp();
                    }

                    this.count = (byte) (this.count - 1);
                    return this.count > 0;
                }
            } catch (Exception e) {
                System.out.println("没有药了");
            }

            return false;
        }

        // Items that are not consumables are only marked with equipped = 1.
        this.equipped = 1;
        return true;
    }

    /**
     * Builds the menu in display order: use or equip, then inlay when slots exist, then info, then
     * discard.
     */
    public final String[] getMenuItems() {

        Vector v = new Vector();

        // Items with equipped set lose use, equip and discard, and keep insert (if they have slots)
        // and info.
        if (this.equipped == 0) {

            // Kinds 90 and up get use; gems and decade 7 get neither use nor equip.
            if (this.kind > 89) {

                v.addElement(actionNames[0]);
            }
            else if (this.kind / 10 != 6 && this.kind / 10 != 7) {

                v.addElement(actionNames[1]);
            }
        }

        if (this.gemSlots != null) {
            v.addElement(actionNames[3]);
        }

        v.addElement(actionNames[4]);

        if (this.equipped == 0) {
            v.addElement(actionNames[5]);
        }


        String[] items = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            items[i] = (String) v.elementAt(i);
        }

        return items;
    }


    /**
     * Requires gemSlots to be non-null and index to be in range. The gem is stored as goodsId * 10
     * + grade so that refreshBonuses can rebuild it.
     */
    public final void setGem(int index, Goods gem) {
        this.gemSlots[index] = -1;

        this.gemSlots[index] = gem.goodsId * 10 + gem.grade;

        this.refreshBonuses();
    }

    /**
     * Fields must be read in exactly the order writeState writes them. A read error goes to the
     * caller.
     */
    public final void readState(DataInputStream stream) throws IOException {
        try {
            this.goodsId = stream.readInt();

            this.equipped = stream.readByte();

            // units digit: grade, tens digit: enhance level
            short grades = stream.readShort();

            this.grade = (byte) (grades % 10);

            this.enhanceLevel = (byte) (grades % 100 / 10);

            this.hasGems = stream.readBoolean();
            if (this.hasGems) {

                int n = stream.readByte();
                this.gemSlots = new int[n];

                for (int j = 0; j < n; j++) {

                    this.gemSlots[j] = stream.readShort();
                }
            }

            this.count = stream.readByte();

            this.gradeBonus = stream.readShort();

        } catch (IOException ex) {
            System.out.println("读取物品数据有问题");
            ex.printStackTrace();
            throw ex;
        }

        // Runs after a whole read. It reloads the table fields. With rand false it leaves grade and
        // gradeBonus as read.
        this.init(this.goodsId, false);

        // Rebuilds bonuses from the restored slots after init has reset the table-driven stats.
        this.refreshBonuses();
    }

    public final void writeState(DataOutputStream stream) throws IOException {
        try {
            stream.writeInt(this.goodsId);

            stream.writeByte(this.equipped);

            // For example, grade 2 with enhance level 3 is written as 32, and readState splits it
            // back with % 10 and % 100 / 10.
            short grades = (short) (this.grade + this.enhanceLevel * 10);

            stream.writeShort(grades);


            // Slots are written only when hasGems is set, matching readState. The count goes out
            // as one byte and each packed slot as a short, so a slot value above 32767 cannot be
            // read back as it was.
            stream.writeBoolean(this.hasGems);
            if (this.hasGems) {
                stream.writeByte(this.gemSlots.length);
                for (int j = 0; j < this.gemSlots.length; j++) {
                    stream.writeShort(this.gemSlots[j]);
                }
            }

            stream.writeByte(this.count);


            stream.writeShort(this.gradeBonus);
        } catch (IOException ex) {
            System.out.println("保存物品数据有问题");
            ex.printStackTrace();
            throw ex;
        }
    }

}
