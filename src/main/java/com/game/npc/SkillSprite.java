/*
 * Represents one skill effect on the map, and also serves as the record of a skill's data and the
 * player's level for menus. Every instance reads its row from the shared skillData table, so
 * loadData must run before any constructor. initStats copies the row's fields, optionally loads
 * the animation, and turns a switcher number into a per-frame step. paint runs each frame: it
 * draws the sprite, moves it or counts hp down according to actionType, and applies damage, either
 * to at most one NPC per frame when the owner's type is 0, or otherwise to Engine.player.
 * getDescription, levelUp and getMenuItems work on the level kept in Engine.player.stats[type].
 */
package com.game.npc;

import com.game.GameBase;
import com.game.core.Actor;
import com.game.core.DataSource;
import com.game.core.DataTable;
import com.game.core.Engine;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** 特效的定义 */
public final class SkillSprite extends Actor {
    //X方向与Y方向步长
    private byte stepX, stepY;
    //运动方式
    private byte motionType;
    //当前帧数
    private int frameCount;
    //前进循环次数
    public int loops;
    //技能类型
    private byte skillType;
    //当前等级
    private byte level;
    //可升到的最大等级
    private byte maxLevel;
    //附加功效
    private byte bonusValue = 0;
    //施放者
    private Npc owner;
    //触发类型
    private byte trigger;
    //阶段计数器
    private int phaseCount = 0;
    //前进计数器
    private int hitCount = 0;

    //特效名
    public String name;

    /** 技能菜单选项 */
    public static final String[] menuLabels = {"学习", "升级", "设置", "说明"};
    
    /**
     * Indexed as frameCount % 24; paint multiplies an entry by a radius of 70 and divides by 1000
     * to get a pixel offset.
     */
    private final static short[] cosTable =
    {
        /*cos(i*15度)*1000*/
        1000, 966, 866, 707, 500, 256, 0, -256, -500, -707, -866, -966,
        -1000, -966, -866, -707, -500, -256, 0, 256, 500, 707, 866, 966
    };

    private final static short[] sinTable =
    {
        /*sin(i*15度)*1000*/
        0, 256, 500, 707, 866, 966, 1000, 966, 866, 707, 500, 256,
        0, -256, -500, -707, -866, -966, -1000, -966, -866, -707, -500, -256
    };

    /** 所有技能的定义 */
    private static DataTable skillData;

    /** 载入所有技能的定义 */
    public static void loadData(DataSource ds) {
        // Every constructor and static getter below reads this table, so it must be loaded first.
        skillData = new DataTable("/Skill.xls", ds);
    }
    
    public SkillSprite() {
    }
    
    /**只读取数据,不载入动画*/
    public SkillSprite(int type) {
        // init 1 skips loading the animation; the data fields are still filled, which is what
        // menus and descriptions use.
        this.type = type;
        initStats(0, 1);
    }

    /**跟随施放者产生的特效*/
    public SkillSprite(int type, Npc owner, int switcher) {
        // The sprite starts on its owner, and the owner is kept so that later frames can follow it
        // or credit it with damage.
        posX = owner.posX;
        posY = owner.posY;

        this.owner = owner;
        this.type = type;

        if (this.type == 0) {
            //根据施放者高度调整位置
            posY = owner.posY - owner.height() / 2 - 5;
        }

        if (this.type == 22) {
            //定位于屏幕底部中央
            posX = Engine.screenWidth / 2 + Math.abs(Engine.map.offsetX);
            // These are screen coordinates for the bottom centre, converted to map coordinates by
            // adding the size of the map offset.
            posY = Engine.screenHeight + Math.abs(Engine.map.offsetY);
            setDepth(100);
        }

        initStats(switcher, 0);
    }

    /**在指定位置产生的特效*/
    public SkillSprite(int type, Npc owner, int x, int y, int switcher) {
        posX = x;
        posY = y;
        this.type = type;
        this.owner = owner;
        // The switcher picks the step, as for an effect that follows its caster.
        initStats(switcher, 0);
    }
    
    /**
     * init 0 also loads the animation and sets its action; switcher picks the step from the table
     * below, and anything outside 0 to 15 leaves the sprite still.
     */
    private void initStats(int switcher, int init) {
        //技能名称
        name = skillData.getString(type, 1);

        //运动方式
        motionType = skillData.getByte(type, 4);
        //动作类型
        actionType = skillData.getByte(type, 3);

        hp = getRepeatCount(type);

        //引起的负面属性
        sideEffect = skillData.getByte(type,14);

        // The repeat count doubles as the lifetime in frames, with at least 30. For example, a
        // count of 12 still lasts 30 countdown frames.
        if (hp < 30) {
            hp = 30;
        }

        byte actionIndex = skillData.getByte(type, 6);

        // An action index of 1 in the table means "face the way the owner faces".
        if (actionIndex == 1 && owner != null) {
            actionIndex = owner.direction;
        }

        skillType = skillData.getByte(type, 2);
        maxLevel = skillData.getByte(type,15);
        
        attack = skillData.getInt(type, 11);
        
        //附加功效
        bonusValue = skillData.getByte(type, 16);
        // A trigger of 1 makes the hit frames shake the map, in paint.
        trigger=skillData.getByte(type,17);
        
        //对象类别
        kind = 1;

        // The animation is only needed for sprites that get drawn.
        if (init == 0) {
            String frameList = skillData.getString(type, 12);
            String[] frameFiles = GameBase.splitByChar(frameList,',');

            for (int i = 0; i < frameFiles.length; i++) {
                frameFiles[i] = "/" + frameFiles[i] + ".png";
            }
        
            String animName = skillData.getString(type, 13);

            //载入动画
            loadAnimation("/" + animName + ".at");

            //随机选择动作
            if (actionIndex == 100) {
                // This must come after loadAnimation, because getLastAction depends on the loaded
                // animation; the new value then goes through setAction like any other.
                actionIndex = (byte) Engine.random(0, getLastAction() + 1);
            }

            setAction(actionIndex);
        }
        

        //X方向的步长
        int motionOffsetX = 0;
        //Y方向的步长
        int motionOffsetY = 0;
        //散射系数
        int scatter = 2;
        // With the defaults, the diagonal step is 11*3/6 = 5 and the slant steps are 10*3/7 = 4
        // and 5*3/7 = 2; types 0 and 28 get 12 on the axes, 4 on diagonals, and slants of 15 and
        // 3.
        int slantMajor = 10;
        int diagonal = 11;
        int slantMinor = 5;
        int slantDivisor = 7;

        //类型0和28使用更大的偏移参数
        if (type == 0 || type == 28) {
            scatter = 4;
            slantMajor = 25;
            diagonal = 9;
            slantMinor = 6;
            slantDivisor = 5;
        }

        // Screen y grows downward: 0 is up, 1 is down, 2 is left, 3 is right, 4 to 7 are the
        // diagonals, 8 to 11 lean vertical, and 12 to 15 lean horizontal.
        switch (switcher) {
            case 0:
                motionOffsetX = 0;
                motionOffsetY = -3 * scatter;
                break;

            case 1:
                motionOffsetX = 0;
                motionOffsetY = 3 * scatter;
                break;

            case 2:
                motionOffsetX = -3 * scatter;
                motionOffsetY = 0;
                break;

            case 3:
                motionOffsetX = 3 * scatter;
                motionOffsetY = 0;
                break;

            case 4:
                // Integer division truncates toward zero, so -33/6 gives -5 here.
                motionOffsetX = diagonal * -3 / 6;
                motionOffsetY = diagonal * -3 / 6;
                break;

            case 5:
                motionOffsetX = diagonal * 3 / 6;
                motionOffsetY = diagonal * -3 / 6;
                break;

            case 6:
                motionOffsetX = diagonal * -3 / 6;
                motionOffsetY = diagonal * 3 / 6;
                break;

            case 7:
                motionOffsetX = diagonal * 3 / 6;
                motionOffsetY = diagonal * 3 / 6;
                break;

            case 8:
                motionOffsetX = slantMinor * 3 / slantDivisor;
                motionOffsetY = slantMajor * -3 / slantDivisor;
                break;

            case 9:
                motionOffsetX = slantMinor * -3 / slantDivisor;
                motionOffsetY = slantMajor * -3 / slantDivisor;
                break;

            case 10:
                motionOffsetX = slantMinor * 3 / slantDivisor;
                motionOffsetY = slantMajor * 3 / slantDivisor;
                break;

            case 11:
                motionOffsetX = slantMinor * -3 / slantDivisor;
                motionOffsetY = slantMajor * 3 / slantDivisor;
                break;

            case 12:
                motionOffsetX = slantMajor * -3 / slantDivisor;
                motionOffsetY = slantMinor * 3 / slantDivisor;
                break;

            case 13:
                motionOffsetX = slantMajor * -3 / slantDivisor;
                motionOffsetY = slantMinor * -3 / slantDivisor;
                break;

            case 14:
                motionOffsetX = slantMajor * 3 / slantDivisor;
                motionOffsetY = slantMinor * 3 / slantDivisor;
                break;

            case 15:
                motionOffsetX = slantMajor * 3 / slantDivisor;
                motionOffsetY = slantMinor * -3 / slantDivisor;
                break;

            default:
                break;
        }

        stepX = (byte)motionOffsetX;
        stepY = (byte)motionOffsetY;
        // This is the player's stored level for this skill type; levelUp keeps the two in step.
        level = Engine.player.stats[type];
    }

    /** 前进 */
    final public void advance() {
        // This moves the sprite 8*loops steps in one call; for example, with loops 1 and a step of
        // (6,0), it jumps 48 pixels right.
        for (int i = 0; i < 8 * loops; i++) {
            posX += stepX;
            posY += stepY;
        }
    }

    final public void paint(Graphics graphics) {    
        // posX and posY are map coordinates; adding the map offset gives the screen position.
        draw(graphics, posX + Engine.map.offsetX,
                posY + Engine.map.offsetY);
        
        SkillSprite skillSprite = this;
        skillSprite.frameCount++;

        // This wrap keeps the counter small; only frameCount % 24 is used, for the orbit angle.
        if (skillSprite.frameCount > 1000000) {
            skillSprite.frameCount = 0;
        }

        switch (skillSprite.actionType) {
            case 0:
                if (skillSprite.motionType == 3) {
                    // phaseCount 1 to 4 move the sprite straight along its step; from the 5th
                    // frame on it circles the owner.
                    skillSprite.phaseCount++;

                    //前几帧直线前进,之后绕施放者旋转
                    if (skillSprite.phaseCount < 5) {
                        skillSprite.posX += skillSprite.stepX;
                        skillSprite.posY += skillSprite.stepY;
                    } else {
                        // For example, frameCount 30 gives index 6, where cos is 0 and sin is
                        // 1000, so the sprite sits 70 pixels below the owner.
                        skillSprite.posX = owner.posX +
                        70 * cosTable[skillSprite.frameCount % 24] / 1000;
                        skillSprite.posY = owner.posY +
                        70 * sinTable[skillSprite.frameCount % 24] / 1000;
                    }
                }

                // This counts down the lifetime set in initStats.
                skillSprite.hp--;

                break;

            case 1:
                // A one-shot animation: the sprite ends when it finishes, and type 31 also makes
                // its owner respawn.
                if (skillSprite.isAnimDone()) {
                    skillSprite.hp = 0;

                    if (skillSprite.type == 31) {
                        skillSprite.owner.respawn();
                    }
                }

                break;

            case 2:
                // This rises 10 pixels a frame with no countdown; the hit test below is what ends
                // it.
                skillSprite.posY -= 10;

                break;

            case 3:
                skillSprite.posX += skillSprite.stepX;
                skillSprite.posY += skillSprite.stepY;
                skillSprite.hp--;
                // After 8 moving frames the sprite switches to action 2 and to actionType 1, so it
                // then ends when that animation finishes.
                skillSprite.hitCount++;

                //转为普通的前进消失
                if (skillSprite.hitCount == 8) {
                    skillSprite.frame = 0;
                    skillSprite.setAction(2);
                    skillSprite.actionType = 1;
                }

                break;

            // Channeled effect: it stays on the owner and never counts down, living until the
            // owner's hp drops below 1.
            case 10:
               //当施术中断时, 停止施术
          	   if(skillSprite.owner.hp<1){
          		   skillSprite.hp = 0;
          	   }
               skillSprite.posX = skillSprite.owner.posX;
               skillSprite.posY = skillSprite.owner.posY;
               
            	break;

            case 5:
                // Moves along its step without counting down hp, so it ends only by other means.
                skillSprite.posX += skillSprite.stepX;
                skillSprite.posY += skillSprite.stepY;
                break;

            case 11:
                // Follows the owner like case 10, but counts hp down, so its life is limited.
                skillSprite.hp--;
                skillSprite.posX = skillSprite.owner.posX;
                skillSprite.posY = skillSprite.owner.posY;
                break;
            default:
            	break;
            
           
        }

        // Sprites with no attack value never run the hit tests.
        if (attack > 0){
            Actor actor;
            SkillSprite sprite = this;
            
	        // Owner type 0 damages NPCs through Engine.player.attackTarget; any other owner
	        // damages the player.
	        if (sprite.owner.type == 0) {
	        	Vector vector = ObjectManager.getObjects();
	
	            for (int index = 0; index < vector.size(); ++index) {
	                actor = (Actor) vector.elementAt(index);
	                // This fires once for each kind-1 actor in the list, this sprite included,
	                // whenever this sprite is on a hit frame.
	                if(actor.kind==1 && sprite.trigger==1 && sprite.isHitFrame()){
	                	//震屏
	                	Engine.map.shake(sprite.height(),sprite.width());
	                }
	                // Only live, on-screen actors of kind 0 are considered, and only on the
	                // sprite's hit frames.
	                if (actor.kind != 0 || actor.hp <= 0 ||
	                        !actor.isOnScreen() || !sprite.isHitFrame()) {
	                    continue;
	                }
	
	                Npc npc = (Npc) actor;
	
	                if (npc.type == 0 || !npc.isActive()) {
	                    continue;
	                }
	
	                //碰撞判定
	                if (!sprite.hits(npc)) {
	                    continue;
	                }

                	//加上升级后的攻击力
                    int hp=sprite.attack +
                    Engine.player.stats[sprite.type] *
                    getScale(sprite.type);

                    // Damage is the base attack plus level times scale, reduced by defence; for
                    // example, attack 20, level 3 and scale 5 give 35 before calcDamage.
                    hp = Npc.calcDamage(hp,npc.getDefense());

                	Engine.player.attackTarget(hp, npc ,1 , 1 );

	                if (sprite.bonusValue > 0) {
	                    npc.addEffect(sprite.bonusValue);
	                }
	
	                // The loop stops at the first NPC hit, so one sprite damages at most one NPC
	                // per frame.
	                break;
	            }
	        } else {
	            // The player is tested on every frame, with no hit-frame check.
	            if (sprite.hits(Engine.player)) {
		            //计算对玩家的伤害
		            int hp=Npc.calcDamage(sprite.attack,Engine.player.getDefense());

		            Engine.player.takeHit(1, hp, sprite.owner ,1 );
	
	                //随机触发附加效果
	                if (sprite.bonusValue > 0) {
		                int random = Engine.random(0, 100);
	
		                // The extra effect is applied only when the roll is above 60.
		                if (random > 60) {
	                        Engine.player.addEffect(sprite.bonusValue);
	                    }
	                }
	
	                // Rising sprites of actionType 2 disappear on their first hit against the
	                // player.
	                if (sprite.actionType == 2) {
	                    sprite.hp = 0;
	                }
	            }
        	}
        }
    
    }

    /**技能的说明,也用于显示技能升级时升级的界面*/
    final public String getDescription(int level) {
        int skillId = type;
        String desc = skillData.getString(skillId,19);
        String skillName = name;
        byte skillUse = getRequiredLevel(type);
        // The result is ScrollText markup: the name in palette colour 1 and the body in colour 2.
        // Neither the name nor the description may contain '>', or it would close the marker
        // early.
        String str = "<1" + skillName + ">\n" + "<2" + desc + "\n";

        if (attack > 0) {
            str += ("攻击力:" + attack + "\n");
        }

        if (getCooldown(type) > 0 && skillType == 1) {
            str += ("冷却时间:" + getCooldown(type) + "\n");
            str += ("目前等级" + level + "/" + maxLevel);
        }

        // This closes the colour-2 marker, so the required-level line that follows is drawn in
        // colour 0.
        str += ">";

        // The required level is only shown while the player is still below it.
        if (skillUse > Engine.player.level) {
            str += ("使用等级：" + skillUse);
        }

        return str;
    }

    /**升到下一级,已达最大等级时返回false*/
    final public boolean levelUp() {
        // This raises the stored player level for this skill type and copies it back, so menus and
        // the description see the new value.
        if (level < maxLevel) {
            Engine.player.stats[type]++;
            level = Engine.player.stats[type];
            return true;
        }
        return false;
    }

    /**技能的菜单选项*/
    final public String[] getMenuItems() {
        Vector vector = new Vector();

        // For example, level 0 gives {学习, 说明}, and a maxed skill of type 1 gives {设置, 说明}; a
        // negative level gives only 说明.
        if (level == 0) {
            //如果没有技能,那就学习
            vector.addElement(menuLabels[0]);
        } else if (level > 0) {
            //当等级未超过MAX,可以升级
            if (level < maxLevel) {
                vector.addElement(menuLabels[1]);
            }

            //技能类型为1时可以设置
            if (skillType == 1) {
                vector.addElement(menuLabels[2]);
            }
        }

        //说明不论有没有都可以显示
        vector.addElement(menuLabels[3]);

        // The Vector is copied into an array so that callers get a fixed String[].
        String[] items = new String[vector.size()];

        for (int i = 0; i < vector.size(); i++) {
            items[i] = (String) vector.elementAt(i);
        }

        return items;
    }

    /**技能的数值*/
    public static int getSkillValue(int type) {
        return skillData.getInt(type, 8);
    }

    /**运动方式*/
    public static byte getMotionType(int type) {
        return skillData.getByte(type, 4);
    }

    /**重复次数*/
    public static byte getRepeatCount(int type) {
        return skillData.getByte(type, 5);
    }

    /**技能的冷却时间*/
    public static int getCooldown(int type) {
        // The byte column is widened to int.
        return skillData.getByte(type, 9);
    }

    /**使用该技能所需的等级*/
    public static byte getRequiredLevel(int type) {
        return skillData.getByte(type, 10);
    }

    public static int getCount() {
        // This is the number of rows in the skill table, so valid type values fall below it.
        return skillData.rowCount;
    }
    
    /**倍率*/
    public static int getScale(int type){
    	// This is the per-level attack bonus that paint multiplies by the player's skill level.
    	return skillData.getInt(type, 18);
    }
    

}
