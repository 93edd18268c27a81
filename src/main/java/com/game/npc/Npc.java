/*
 * Models a map creature whose data comes from a shared static table: init reads its name, tier,
 * reach, sight, skill and graphics by row id, and recalcStats derives hp, strength, defense, gold
 * and experience from level and tier. Each frame paint draws the body, health bar, floating hit
 * numbers and attached effects, and once the current animation finishes it calls think. think
 * picks a state from the hero's distance (attack, skill, chase, walk or idle), runs the handler
 * for that state and then consumes any pending push. loadData must run before any NPC is built or
 * looked up, and the static hoveredNpc slot is shared by all instances.
 */
package com.game.npc;

import com.game.GameBase;
import com.game.GameScreen;
import com.game.core.Actor;
import com.game.core.DataSource;
import com.game.core.DataTable;
import com.game.core.Engine;
import com.game.core.NpcSpawner;
import com.game.render.Quest;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Npc extends Actor {

	/**
	 * Shared by every instance; init, getName, getTier and getAnimPath all read it, so loadData
	 * has to have run first.
	 */
	private static DataTable dataTable;

	//database field
	public byte range;
	/**
	 * Table value of range; the id 57 boss phase widens range from it, and a dead active NPC gets
	 * range reset to it.
	 */
	public byte baseRange;
	/**
	 * Period in game ticks for steerTo: a switch into attack or skill state only happens on ticks
	 * divisible by it, so recalcStats clamps it to at least 1.
	 */
	private byte attackInterval;
	/**
	 * Interval after the random spread in recalcStats but before the level bands shorten it; tier
	 * 21 and the boss phases derive their interval from it.
	 */
	private byte baseInterval;
	/**
	 * Random per NPC; walk picks a new random direction only on ticks divisible by it.
	 */
	private byte idleInterval;
	/**
	 * Length of the moveTimer cycle in think: idle early in the cycle, walking after a third of
	 * it, wrapping once exceeded.
	 */
	private byte moveInterval;
	/**
	 * How close the hero must be, on the larger axis, before the NPC engages; boss phases raise it
	 * above baseSight.
	 */
	private byte sightRange;
	private byte baseSight;

	/**
	 * Built only for type 0 NPCs and run from paint when the hero stands within 20 pixels.
	 */
	private String idleScript;
	public String moveScript;
	public String dieScript;

	public short level;

	public String name;

	public int experience;
	public int gold=0;
	public int expReward;
	public int moneyReward;
	/**
	 * Set from hp at the end of recalcStats; used by the health bar, the boss hp thresholds and
	 * respawn.
	 */
	public int maxHp;
	public int defense;
	/**
	 * Defense after tier scaling; boss phases double this value rather than the current defense,
	 * so repeated phases do not compound.
	 */
	private int baseDefense;

	public int targetX;
	public int targetY;

	/**
	 * Absolute distances to the hero, refreshed in think only while the AI gate is open; steerTo
	 * and the push in takeHit read these cached values.
	 */
	private int distX;
	private int distY;

	/**
	 * Counts think calls while active; wraps to 0 once past moveInterval, or past 120 for engaged
	 * bosses.
	 */
	private byte moveTimer;
	/**
	 * Effect entry handed to Engine.effects on the hit frame of state 3.
	 */
	private byte skillId;
	/**
	 * In attack this is the threshold that a roll plus a hero ratio must stay below for this NPC's
	 * skill status to land; boss phases raise it.
	 */
	private byte dodgeChance = 10;

	//used for random walk on canvas
	private int wanderTimer;
	/**
	 * Only while true can think put the NPC into the chase state 4; the chase handler rerolls it.
	 */
	private boolean wandering = true;
	private int wanderCount;

	//peculiar mark for death
	private boolean alive = true;
	/**
	 * Remaining push, moved by applyPush and halved on each call.
	 */
	private int pushDistance=0;
	/**
	 * Counts paint calls after death.
	 */
	private int corpseTimer = 0;

	private byte pushDir;
	private Quest questMarker;
	public boolean scriptTriggered = false;
	/**
	 * Screen offsets set to plus or minus 10 on a dodge and halved every paint, so they fade 10,
	 * 5, 2, 1, 0.
	 */
	private byte shakeX;
	private byte shakeY;

	/**
	 * Boss tick counter wrapping after 100; the phases use it for actions every 20 or every 4
	 * ticks.
	 */
	private int actCounter =0;

	//type of effect
	private byte skillType;

	//status effect
	private boolean stunned;
	/**
	 * While true think skips the AI decisions but still runs the state handlers.
	 */
	public boolean paused;
	private boolean silenced;

	// used in AI
	public boolean confused;
	/**
	 * Added on top of strength and defense by getAttack and getDefense.
	 */
	public int attackBuff;
	public int defenseBuff;
	//margin of avoidance when walking on the map
	public int walkMargin;

	/**
	 * Base push strength in takeHit; think resets it to 20 on every call.
	 */
	public byte cooldown=10;

	//npc types drawn without a shadow
	private static byte[] hiddenTypes = new byte[]{3};

	/**
	 * One slot shared by all NPCs: a type 0 NPC within 20 pixels of the hero takes it, and it is
	 * cleared when that NPC loses it, when it is held by a non-type-0 NPC, or on clearState.
	 */
	public static Npc hoveredNpc;

	/** Images for hit numbers. */
	public static Image [] images = new Image[4];
	/**
	 * Entries are int[4] of {hit type, value, screen x, screen y}; paint raises them 3 pixels per
	 * frame and drops them once 30 pixels above the NPC.
	 */
	private Vector hitNumbers = new Vector();

	/** List of attached effect sprites. */
	private Vector effects = new Vector();

	/**
	 * The data table must already be loaded, since init reads it.
	 */
	public Npc(int id, int level) {
		init (id, level);
	}

	public static void loadData(DataSource stream) {
		dataTable = new DataTable("/Npc.xls", stream);
	}

	/**
	 * Columns used by the code: 1 name, 2 tier, 3 range, 4 attack interval, 5 sight, 6 skill type,
	 * 7 comma-separated frame list, 8 animation path.
	 */
	private void init(int id, int level) {
		// Both values are narrowed to byte, so an id or level above 127 wraps negative.
		this.id = (byte) id;
		this.level = (byte) level;
		name = Npc.getName(this.id);
		type = Npc.getTier(this.id);

		baseRange = range = dataTable.getByte(this.id, 3);
		attackInterval = dataTable.getByte(this.id, 4);
		sightRange = dataTable.getByte(this.id, 5);
		baseSight = sightRange;
		skillType = dataTable.getByte(this.id, 6);

		idleInterval = (byte) Engine.random(20, 60);

		moveInterval = (byte) Engine.random(15, 30);

		if (type == 0) {
			idleScript = "/n_"+this.id+".s";
			moveScript = "/m_"+this.id+".s";
		}	

		dieScript = "/die_"+this.id+".s";

		String frameList;
		// An entry of one character or less counts as no frame list; otherwise "a,b" becomes
		// "/a.png" and "/b.png".
		if ((frameList = dataTable.getString(this.id, 7)).length() > 1) {
			String[] frameIds = GameBase.splitByChar(frameList, ',');
			for(int i =0; i < frameIds.length; i++){
				frameIds[i] = "/"+frameIds[i]+".png";
			}
			loadFrames(frameIds,null);
		}

		loadAnimation(Npc.getAnimPath(this.id));

		posY = 0;
		posX = 0;

		if (type == 0) {
			questMarker = new Quest();
		}
		if (id > Npc.dataTable.rowCount) {
			System.out.println(id+"超过npc的上限了");
		}
		new NpcSpawner(this);

	}

	/**
	 * strength is only ever added to here, and hp is added to in the two lowest bands, so calling
	 * this twice stacks those values; it should run once per NPC.
	 */
	public final void recalcStats() {

		defense = 3 * level + 7;
		// Spreads the table interval upward by a random amount, then saves it before the bands
		// shorten it.
		attackInterval = (byte) Engine.random(attackInterval,attackInterval+4);

		baseInterval = attackInterval;
		//attack system
		defense = (Npc.this.level + 1) * 45;

		// Bands by level. For level 65, tier 0 and strength starting at 0: hp = 120 * 66 = 7920,
		// strength = 70 * 66 = 4620, defense = 66 * 45 = 2970, interval shortened by 7, and
		// experience = (7920 + 4620 + 2970) / 12 + 65 = 1357.
		if( Npc.this.level > 89) {
			//hp
			Npc.this.hp = (Npc.this.level + 200) * (Npc.this.level + 1);
			strength += 90 * (Npc.this.level + 1);
			//attack interval
			Npc.this.attackInterval -= 10;
		} else if(Npc.this.level > 79) {
			//hp
			Npc.this.hp = (Npc.this.level + 150) * (Npc.this.level + 1);
			strength += 90 * (Npc.this.level + 1);
			//attack interval
			Npc.this.attackInterval -= 10;
		}else if(Npc.this.level > 69) {
			//hp
			Npc.this.hp = (Npc.this.level + 100) * (Npc.this.level + 1);
			strength += 85 * (Npc.this.level + 1);
			//attack interval
			Npc.this.attackInterval -= 8;
		} else if(Npc.this.level > 59) {
			strength += 70 * (Npc.this.level + 1);
			// hp
			Npc.this.hp = (Npc.this.level + 55) * (Npc.this.level + 1);
			//attack interval
			Npc.this.attackInterval -= 7;
		} else if(Npc.this.level > 49) {
			strength += 60 * (Npc.this.level + 1);
			// hp
			Npc.this.hp = (Npc.this.level + 40) * (Npc.this.level + 1);
			//attack interval
			Npc.this.attackInterval -= 6;
		} else if(Npc.this.level > 39) {
			strength += 50 * (Npc.this.level + 1);
			// hp
			Npc.this.hp = (Npc.this.level + 30) * (Npc.this.level + 1);
			//attack interval
			Npc.this.attackInterval -= 4;
		} else if(Npc.this.level > 29) {
			strength += 40 * (Npc.this.level + 1);
			// hp
			Npc.this.hp = (Npc.this.level + 30) * (Npc.this.level + 1);
			//attack interval
			Npc.this.attackInterval -=4;

		} else if(Npc.this.level > 19) {
			// Only in this band and below is hp added to its current value instead of replaced,
			// and the interval is left unshortened.
			strength += 20 * (Npc.this.level + 1);
			// hp
			Npc.this.hp += (Npc.this.level + 40) * (Npc.this.level + 1);
		}
		else {
			//hp
			Npc.this.hp += (Npc.this.level + 50) * (Npc.this.level + 1);
			strength += 5 * (Npc.this.level + 1);
		}
		if(Npc.this.id == 59) {
			System.out.println("actTime==="+Npc.this.attackInterval);
		}

		// gold is half the level up to level 50 and equals the level above it. For example,
		// level 40 gives 20 and level 60 gives 60.
		gold = (level * 50) / 100;
		if(level > 50) {
			gold=level;
		}

		// Tier scaling works on a copy of strength, which is written back below.
		int scaledStrength = strength;
		// Only tiers 11 and 21 scale; every other tier keeps the band values.
		switch (type) {
		case 11:
			hp <<= 1;
			defense <<= 1;
			scaledStrength <<= 1;
			gold <<= 1;
			break;
		// Tier 21 gets 4x hp, or 5x once the hero is above level 40, plus 3x defense, 1.5x strength
		// and 4x gold. It also restores the interval that the level bands had shortened.
		case 21:
			// Reads the hero's level at the moment of the call, so the same boss scales
			// differently depending on when it is built.
			if(Engine.player.level > 40) {
				hp *= 5;
			} else {
				hp <<= 2;
			}

			defense *= 3;
			scaledStrength = (scaledStrength * 3) / 2;
			gold <<= 2;

			attackInterval = baseInterval;
			break;	
		default:
			break;
		}

		strength = scaledStrength;
		// Captured after tier scaling so boss phases double the scaled value.
		baseDefense = defense;

		maxHp = hp;
		if(gold < 1) {
			gold = 1;
		}
		// Keeps the modulo in steerTo from dividing by zero after the bands subtract up to 10.
		if(attackInterval <1){
			attackInterval = 1;
		}
		//power of npc
		experience = (hp+strength+defense)/12+level;

	}

	/**
	 * 绘制执行特效
	 */
	private void drawEffects(Graphics g, int x, int y, int layer) {
		// Draws only the effects of the given layer; paint calls it with -1 before the body and 1
		// after it. Category 1 sits at mid-body and category 2 above the head. Finished effects
		// are removed in place, and the index steps back so the next one is not skipped.
		int size;
		if ((size=effects.size()) > 0) {
			EffectSprite e;
			for (int i=0; i < effects.size(); i++) {
				if ((e = (EffectSprite) effects.elementAt(i)).layer == layer) {
					int drawX = x;
					int drawY = y;
					switch (e.category) {
					case 1:
						drawX = x;
						drawY = y - height()/2;
						break;
					case 2:
						drawY = y - height()-5;
						break;
					}
					e.paint(g, drawX, drawY);
					if (e.hp < 1) {
						effects.removeElement(e);
						i--;
					}
				}
			}
		}
	}

	/**
	 * Among active tiers, only 1 and 11 pass the type check, so bosses never come back this way.
	 */
	public final void respawn() {
		if (isActive() && type < 21 && hp < 1 ) {
			pushDistance = 0;
			corpseTimer = 0;
			alive = true;
			hp = maxHp;
			changeState((byte) 0);
		}
	}

	/**
	 * Needs the hero to be near. A roll above the hero's dodge rate deals calcDamage damage, then
	 * a second roll may add this NPC's skill status. For example, with dodgeChance 30, a roll of
	 * 12 and a ratio of 10, 22 < 30 lands the status; case 9 adds no ratio. A failed first roll
	 * shows a type 2 dodge number on the hero instead.
	 */
	public void attack() {
		//check if hero is close by, if so, attack it
		if (isNear(Engine.player)) {
			int baseRate = 0;
			//calculate hits
			int rate = Engine.random(0,100);
			if(rate > Engine.player.calcDodgeRate()) {

				int hit = calcDamage(getAttack(), Engine.player.calcDefense());
				//natural damage
				Engine.player.takeHit(1, hit, this, baseRate); 

				//show skill which only have effect on hero
				if (skillType > 0) {
					int r = Engine.random(0,100);	
					boolean status = false;
					Npc target = this;
					switch (target.skillType) {
					case 5://慢
						if( r+Hero.getFourthRatio() < target.dodgeChance) {
							GameBase.dialogHelper.showDialogMessage("你被缓慢了");
							status= true;
						}
						break;
					case 6://中毒
						if( r+Hero.getSecondRatio() < target.dodgeChance) {
							GameBase.dialogHelper.showDialogMessage("你中毒了");
							status= true;
						}
						break;
					case 7://混乱
						if( r+Hero.getThirdRatio() < target.dodgeChance) {
							GameBase.dialogHelper.showDialogMessage("你被怪物使用了混乱技能");
							status = true;
						}

						break;
					case 8://击晕
						if( r+Hero.getFirstRatio() < target.dodgeChance) {
							GameBase.dialogHelper.showDialogMessage("你被打晕了");
							status = true;
						}

						break;
					case 9://定住
						if( r < target.dodgeChance) {
							GameBase.dialogHelper.showDialogMessage("你被怪物定住了");
							status = true;
						}
						break;
					}
					if(status) {
						Engine.player.addEffect(target.skillType);
					}
				}

			} else { //for dodge
				Engine.player.addHitNumber(2, 0, this);
			}
		}
	}

	/**
	 * Faces the hero along the axis of greater distance. The state and action change only on ticks
	 * divisible by attackInterval and when not already in that state: with an interval of 12, tick
	 * 36 switches and tick 37 does not. dir is the new state and value the action index.
	 */
	private void steerTo(byte dir, int value) {

		if (distX > distY) {
			if (Engine.player.posX < posX) {
				direction= 2;
			} else {
				direction= 3;
			}
		} else {
			if (Engine.player.posY < posY) {
				direction = 0;
			} else {
				direction = 1;
			}
		}
		int at = GameBase.ticks % attackInterval;
		if (at == 0 && state != dir) {
			frame = 0;
			changeState(dir);
			setAction(value);
		}
	}

	/**
	 * Tries to step forward along the current direction. If blocked, it gathers the directions
	 * that are clear at min(range, 4) and picks one at random, facing 0 if none are clear; it
	 * moves only on a later call.
	 */
	private void wander() {
		// This local shadows the field and is the canMove mode: 3 checks both the map and other
		// actors.
		int range = 3;
		boolean moved;

		switch(direction) {
		case 0:case 1:
			moved = canMove(direction, this.range, range);
			break;
		case 2:case 3:
			moved = canMove(direction, width()/2, range);
			break;
		default:
			moved = false;
		}

		if (!moved) {
			Npc this_ = this;
			byte spot = -1;
			byte dest = -1;
			// Filled with -1 as an empty mark; clear directions are packed at the front, so dirs2
			// is sized exactly to the count found.
			byte[] dirs = new byte[] { dest, dest, dest, dest };
			byte offset = 0;
			byte next = 0;
			byte jDx = this_.range;

			if (this_.range > 4) {
				jDx = 4;
			}

			for (byte i = 0; i < 4; i++) {
				if (this_.canMove(i, jDx, range)) {
					dirs[offset] = i;
					++offset;
				}
			}

			byte[] dirs2 = new byte[offset];

			for (offset = 0; offset < dirs.length; offset++) {
				if (dirs[offset] != spot) {
					dirs2[next++] = dirs[offset];
				}
			}

			if (dirs2.length <= 0) {

				this_.direction= 0;
			} else {
				this_.direction = dirs2[Engine.random(0, dirs2.length)];
			}
		} else {

			int mRange;
			// Step size is range minus walkMargin, never below 0.
			mRange = this.range - walkMargin;

			if (mRange < 0) {
				mRange = 0;
			}

			moveDir(this.direction, mRange);
		}

	}

	//判断是否能移动
	public final boolean canMove(byte direction, int tileAmt, int step) {

		// Probes one point offset by tileAmt in the given direction, plus half the width
		// horizontally. Odd step values check map walkability; step 2 or 3 also checks live,
		// visible actors of kind 0 or 2 in another group. Type 4 triggers GameScreen.interact and
		// allows the move, type 5 allows it, and any other actor blocks unless it already covers
		// the mover's own position.
		int bottomX = this.posX;
		int bottomY = this.posY;

		switch (direction) {

		case 0:
			bottomY -= tileAmt;
			break;
		case 1:
			bottomY += tileAmt;
			break;
		case 2:
			bottomX -= tileAmt + width() / 2;
			break;
		case 3:
			bottomX += tileAmt + width() / 2;
			break;
		}

		if (step % 2 == 1) {
			if (!Engine.map.isWalkable(bottomX, bottomY, this)) {

				return false;
			}
		}

		if ((step / 2) == 1) {

			int cy = bottomY;
			int cx = bottomX;
			Actor a = this;
			Vector objs = ObjectManager.getObjects();

			for (int i = 0; i < objs.size(); i++) {
				Actor obj = (Actor) objs.elementAt(i);
				switch (obj.kind) {
				case 0:
				case 2:
					if (obj.hp > 0 && obj.isVisible() && obj.groupId != a.groupId) {

						if (obj.containsPoint(cx, cy)) {
							if(obj.type == 4) {
								GameScreen.interact(obj);
								return true;
							}else if(obj.type == 5) {
								return true;
							}else if (!obj.containsPoint(a.posX, a.posY)) {
								// An actor already standing on the mover's feet does not hold it.
								return false;
							}
						}
					}
					break;
				}
			}

		}
		return true;
	}

	/**
	 * With status 0 and an attack type other than 2, a roll under 20 may push the NPC away from
	 * the hero. The push needs range above 0, no stun or silence, a tier other than 21 and a level
	 * below the hero's plus 10. Its strength is cooldown plus the hero's knockback. The hit number
	 * is queued either way.
	 */
	public void takeHit(int attackType, int damage, Npc attacker, int status) {

		//20% chance of being pushed back
		if (attackType != 2
				&& status == 0 ) {
			int rate = Engine.random(0,100);

			if(rate < 20) {
				Npc npc = this;

				// The push direction is the opposite of the direction chosen in steerTo, so the NPC
				// is driven away from the hero.
				int dir2 = 0;
				if (npc.distX > npc.distY) {
					if (Engine.player.posX < npc.posX) {
						dir2 = 3;
					} else {
						dir2 = 2;
					}
				} else {
					if (Engine.player.posY < npc.posY) {
						dir2 = 1;
					} else {
						dir2 = 0;
					}
				}
				if (npc.range > 0) {
					boolean r = npc.stunned || npc.silenced;
					if (!r && npc.type != 21) { //不在晕和沉默状态

						if(npc.level < Engine.player.level + 10) {

							int power = npc.cooldown;
							power += Engine.player.getKnockback();
							npc.setPush(power, (byte) dir2);
							npc.changeState((byte) 0);
							npc.startAction(3,2);
						}
					}
				}

			}
		}	
		addHitNumber(attackType, damage,attacker);
	}

	/**
	 * add a blood number to the local queue
	 */
	public final void addHitNumber(int hitType, int hit, Npc attacker) {
		// A silenced NPC queues nothing. The stored position includes the map offset at hit time,
		// so the number stays where it appeared if the map later scrolls. A dodge shakes across
		// the attacker's facing: a vertical attacker shakes the NPC sideways by 10, so attacker
		// must be non-null for type 2.
		if (!silenced) {
			int[] item = { hitType, hit, posX+ Engine.map.offsetX,
					posY + Engine.map.offsetY };
			hitNumbers.addElement(item);

			switch (hitType) {
			case 2://闪避时晃动
				int dir =Engine.random(0,2 );
				switch (attacker.direction) {
				case 0:case 1:
					if(dir == 1) {
						shakeX=10;
					} else {
						shakeX=-10;
					}
					shakeY=0;
					break;
				case 2:case 3:
					shakeX=0;
					if(dir == 1) {
						shakeY=10;
					} else {
						shakeY=-10;
					}
					break;	
				}
				break;
			}

		}

	}

	/**
	 * calculate damage point
	 */
	public static int calcDamage(int attack, int defense) {
		// Defense cuts attack by defense*100/(defense+200) percent, and a random bonus up to a
		// tenth of the result is added. For example, attack 1000 and defense 200 give a 50 percent
		// cut, so 500 plus up to 50; below 10 base damage the bonus range is empty.
		int baseDamage = attack - attack * ((defense * 100) / (defense + 200)) / 100;
		int damage = baseDamage + Engine.random(0, baseDamage / 10);
		return damage;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final void setStunned(boolean stunned) {
		this.stunned = stunned;
	}

	public final void setSilenced(boolean silenced) {
		this.silenced = silenced;
	}

	/**
	 * move towards direction with target steps
	 * 
	 */
	public final void moveDir(int direction, int steps) {
		// Moves without any collision check; callers such as wander first test with canMove.
		switch (direction) {
		case 0:
			posY -= steps;
			break;
		case 1:
			posY += steps;
			break;
		case 2:
			posX -= steps;
			break;
		case 3:
			posX += steps;
			break;
		}
	}

	/**
	 * Scans distances 0 to tileAmt with full checks and returns the last clear one before the
	 * first block. Blocked first at 5 with tileAmt 8 returns 4; a negative tileAmt returns 0.
	 */
	public final int maxSteps(byte direction, int tileAmt, int steps) {
		for (int i = 0; i < tileAmt + 1; i++) {
			if (!canMove(direction, i, 3)) {
				int i2 = i - 1;
				if (i2 < 0) {
					i2 = 0;
				}
				return i2;
			}
		}
		if (tileAmt < 0) {
			tileAmt = 0;
		}
		return tileAmt;
	}

	public final int getAttack() {
		return strength + attackBuff;
	}

	public final int getDefense() {
		return defense + defenseBuff;
	}

	/**
	 * An effect equal to this NPC's own skillType is ignored. Existing effects whose category
	 * matches column 3 of the new effect's config row are ended and removed; the index steps back
	 * after each removal.
	 */
	public final void addEffect(int effect) {

		//代表状态
		if (skillType == effect) {
			return;
		}
		// An effect of the same place ends, undoing what it did, before the new one applies.
		EffectSprite e2;
		for (int i = 0; i < effects.size(); i++) {
			e2 = (EffectSprite) effects.elementAt(i);
			if (EffectSprite.configTable.getByte(effect, 3) == e2.category) {
				e2.hp = 0;
				e2.updateEffect();
				effects.removeElementAt(i--);
			}
		}
		EffectSprite newEffect = new EffectSprite(effect, this);
		effects.addElement(newEffect);

	}

	/**
	 * Removes a tenth of current hp when maxHp is at least 10, then shows a tenth of the reduced
	 * hp through takeHit with status 1, so no push occurs: 500 becomes 450 and shows 45.
	 */
	public final void decayHealth() {
		if (maxHp / 10 > 0) {
			hp -= hp / 10; ;
			if (hp / 10 > 0) {
				takeHit(0, hp / 10, this, 1);
			}
		}
	}

	/**
	 * paint npc
	 */
	public final void paint(Graphics g) {
		// Living NPCs are drawn at map offset plus shake; the dead branch only advances the corpse
		// timer.
		if (alive) {

			Npc a = this;
			int x = posX + Engine.map.offsetX + shakeX;;
			int y = posY + Engine.map.offsetY + a.shakeY;
			int cX = x;
			int cY = y;
			Graphics g2 = g;
			Npc a2 = a;
			g2.setColor(0);

			byte shadowRadius = (byte) (a2.width() + 4);

			// The shadow is drawn once for each listed type that differs, so with one entry only
			// type 3 goes without it.
			for (int b = 0; b < Npc.hiddenTypes.length; b++) {
				if (a2.type != Npc.hiddenTypes[b]) {
					g2.setColor(0x5E5C5C);
					g2.fillArc(cX - shadowRadius / 2, cY - 4, shadowRadius, 8, 5, 360);
				}
			}

			a2.drawEffects(g2, cX, cY, -1);
			a2.draw(g2, cX, cY);
			Graphics barGraphics =g2;
			Npc barNpc = a2;

			int barWidth;
			int barColor;
			int borderColor;

			int barX = cX;
			int barY = cY;

			if (barNpc.isActive() && barNpc.id != 0) {
				// Scales hp to a 20 pixel bar, for example 250 of 1000 gives 5; only active tiers
				// other than the hero get a bar.
				barWidth = barNpc.hp * 20 / barNpc.maxHp;
				if (barWidth > 20) {
					barWidth = 20;
				}

				barColor = 0xff00;
				borderColor = 0x000000;
				switch (barNpc.type) {
				case 11:
					barColor = 0xDE841D;
					borderColor = 0x551207;
					break;
				case 21:
					barColor = 0x810FA2;
					break;
				}

				barGraphics.setColor(barColor);
				barGraphics.fillRect(barX - 10, barY + 5, barWidth, 2);
				barGraphics.setColor(borderColor);
				barGraphics.drawRect(barX - 10 - 1, barY + 4, 21, 3);				

			}
			//绘制掉血的数字
			g2.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);

			// Types 0 and 1 draw the value as digits, centered using a width of image width / 10
			// per digit; higher types draw their image whole. Each entry rises 3 pixels per paint.
			if (a2.hitNumbers != null && a2.hitNumbers.size() > 0) {
				for (int b = 0; b < a2.hitNumbers.size(); b++) {
					int[] item = (int[]) a2.hitNumbers.elementAt(b);

					if (item [0]<2){
						String str;
						str = item [1]+ "";
						int digits=str.length();
						int l =images[item [0]].getWidth()/10*digits;
						GameBase.drawNumber(g2, images[item [0]] , item [1], item [2]-l/2, item [3]-a2.height(), 10);
					} else {
						g2.drawImage(images[item[0]], item[2]
						                                   - images[item[0]].getWidth() / 2, item[3] - a2.height(), 0);
					}
					item[3] -= 3;

					if (item[3] < cY - 30)
						a2.hitNumbers.removeElementAt(b--);
				}

			}
			Npc n = this;
			a.drawEffects(g2, cX, cY, 1);

			//draw quest marker above quest giver's head
			if (n.type == 0) {
				if (n.questMarker != null)
					n.questMarker.drawMarker(g, x, y- n.height(), n);

				// The name shows within 60 pixels of the hero. The idle script runs once per
				// approach, because scriptTriggered resets only when the hero moves beyond 20
				// pixels.
				if (Math.abs(Engine.player.posX - n.posX) < 60
						&& Math.abs(Engine.player.posY - n.posY) < 60) {
					GameBase.drawOutlinedString(g, n.name, x, y - n.height()
							- 20, 16575715, 0x510654, 17);
				}

				if (Math.abs(Engine.player.posX - n.posX) < 20
						&& Math.abs(Engine.player.posY - n.posY) < 20) {

					/** 播放相应的音乐 */
					if (!n.scriptTriggered && Engine.script.isFinished()
							&& n.idleScript != null && GameBase.worldRunning) {
						Engine.script.runScript(n.idleScript);
						GameBase.nearNpc = n;
						n.scriptTriggered = true;
					}
					//不能选择脚本执行
					if (n==Engine.player){
						//do Nothing
					} else{
						Npc.hoveredNpc = n;
					}
				} else {
					n.scriptTriggered = false;
					// Only the quest giver that is hovered lets go of it; the others leave it.
					if (Npc.hoveredNpc == n) {
						Npc.hoveredNpc = null;
					}
				}
			} else if (Npc.hoveredNpc == n) {
				Npc.hoveredNpc = null;
			}

			// Integer halving brings the shake back to 0 within a few frames.
			n.shakeX /= 2;
			n.shakeY /= 2;

			//只有战斗，那么就开始进入到动画前景
			if (n.isAnimFinished()) {
				// The AI runs only when the current animation has finished, so a long attack
				// animation delays the next decision.
				n.think();
			}

			// Death is detected here after think, and clearState ends the effects and statuses.
			if (n.hp < 1) {
				alive = false;
				n.clearState();
			}
		} else {
			//if not live
			corpseTimer++;
			// Only active non-boss NPCs other than the hero hand themselves to the effects engine
			// as entry 31, once corpseTimer passes 150.
			if (id != 0 && corpseTimer > 150  && isActive()	&& type != 21) {
				// generate new an new npc
				Engine.effects.addEntry(31, this);
				range = baseRange;
			}
		}
	}

	public final void setPush(int power, byte pushDir) {
		pushDistance = power;
		this.pushDir = pushDir;
	}

	/**
	 * Delegates to the quest marker, which init creates only for type 0.
	 */
	public final boolean hasQuestMarker() {
		if (questMarker.isUnmarked(this)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * set state index
	 */
	public final void setState(int state) {
		// Unlike changeState, this sets the state without selecting an action.
		this.state = (byte) state;
	}

	public final void setConfused(boolean confused) {
		this.confused = confused;
	}

	// state 4 uses the action of state 1
	private void changeState(byte newState) {
		// States 0 to 3 use their own action index, and state 4 reuses the walking action.
		state = newState;
		switch (newState) {
		case 0:
		case 1:
		case 2:
		case 3:
			setAction(newState);
			break;
		case 4:
			setAction(1);
			break;
		}
	}

	/**
	 * idle state of this npc
	 */
	public final void idle() {
		changeState((byte) 0);
	}

	/**
	 * walk state; a non-hero npc picks a random direction now and then
	 */
	public final void walk() {
		// The hero, id 0, keeps its direction; others turn randomly on ticks divisible by
		// idleInterval.
		changeState((byte) 1);
		if (id != 0) {
			if (GameBase.ticks % idleInterval == 0) {
				direction = (byte) Engine.random(0, 4);
			}
		}
	}

	/**
	 * AI update of this npc
	 */
	public void think() {

		// The NPC engages when the larger distance is under sightRange and the other axis is under
		// 15, or under sightRange for id 56. For example, distX 40 and distY 10 with sight 50
		// engage. Otherwise it chases within sight plus 50, walks after a third of moveInterval,
		// or idles.
		cooldown =20;

		if (isActive() && GameBase.worldRunning && !GameBase.noticeShown && !GameBase.pauseFlag && !paused) {
			Npc a = this;
			a.moveTimer++;

			a.distX = Math.abs(a.posX - Engine.player.posX);
			a.distY = Math.abs(a.posY - Engine.player.posY);

			int max = Math.max(a.distX, a.distY);
			boolean horzOne = false;

			byte npcRange = 15;
			if(a.id==56){ //唯一按照自己视觉特点来追击的怪物
				npcRange = a.sightRange;
			}

			if (max < a.sightRange) {

				if (max == a.distX && a.distY < npcRange) {
					horzOne = true;
				} else if (max == a.distY && a.distX < npcRange) {
					horzOne = true;
				}
			}

			int range = a.sightRange + 50;

			// 在攻击范围内。
			if (horzOne && !a.confused) {

				// Tiers below 21 simply attack; higher tiers follow the per-id phases below.
				if(a.type<21){
					a.steerTo((byte) 2, 2);
				} else {//对付boss类型的怪物

					Npc a3 = a;

					// Both counters wrap so the modulo checks below keep cycling.
					a3.actCounter++;
					if(a3.actCounter >100){
						a3.actCounter =0;
					}

					if(a3.moveTimer > 120){
						a3.moveTimer = 0;
					}


					if(a3.id == 55) { //试用Boss 灯塔守护者
						// Below half hp this boss doubles its defense and raises its dodge to 30.
						// Below 30 percent it also gains the slow skill (type 5).
						if(a3.hp < a3.maxHp*50/100) { //提高闪避和减速能力
							a3.dodgeChance= 30;
							a3.defense = a3.baseDefense<<1;

							a3.steerTo((byte) 2, 3);
							if(a3.hp < a3.maxHp*30/100) {
								a3.skillType = 5;
							}
							a3.sightRange = (byte) (a3.baseSight+20);
						} else {
							a3.dodgeChance = 15;
							a3.steerTo((byte) 2, 2);
						}
					}
					if((a3.id == 56)){//被攻击下降生命，提高攻击范围防御能力和攻击能力,回血
						if(a3.hp < a3.maxHp/2) {//降低生命值时候
							a3.dodgeChance= 50;
							a3.skillId = (byte) Engine.random(24, 26);
							a3.defense = a3.baseDefense<<1;

							a3.attackInterval = (byte) (a3.baseInterval-5);
							a3.steerTo((byte) 3, 2);
							a3.sightRange =( byte )( a3.baseSight+20);
						} else {
							a3.dodgeChance=20;	
							a3.skillId = 24;
							a3.steerTo((byte) 3, 2);
						}
					}
					// Phase by hp fraction: under 40 percent gives effect 2 with raised defense,
					// range, dodge and a shorter interval; under 60 percent gives effect 4;
					// otherwise effect 1 with doubled defense. The effect is applied every 20
					// counter ticks, and addEffect ends any earlier one of the same category.
					if((a3.id == 57)){
						a3.dodgeChance=20;
						int effect = 0;
						if(a3.hp < a3.maxHp*40/100) {
							effect = 2;
							a3.defense = (a3.baseDefense<<1)+1;

							a3.attackInterval = (byte) (a3.baseInterval-10);
							a3.range = (byte) (a3.baseRange+3);

							a3.dodgeChance = 30;


						} else if(a3.hp < a3.maxHp*60/100) {
							effect = 4;
						} else {	
							effect = 1;
							a3.defense = a3.baseDefense<<1;
						}
						if((a3.actCounter %20) == 0) {
							a3.addEffect(effect);
						}
						a3.steerTo((byte) 2, 2);
					}

					if((a3.id == 58)) {//黑暗骑士
						int r = Engine.random(0,100);

						if(r > 40) {
							a3.steerTo((byte) 2, 2);
						} else {
							a3.steerTo((byte) 2, 3);
						}
					}
					// Below half hp it acts only every 4th counter tick, with a fixed interval of
					// 30 and a status that changes to type 7 below 30 percent hp.
					if((a3.id == 59)) {//灯塔护卫兵
						if(a3.hp < a3.maxHp/2) {
							a3.sightRange =( byte )( a3.baseSight+30);
							if((a3.actCounter %4) == 0) {
								a3.attackInterval = 30;
								a3.skillId = 26;
								a3.skillType = 5;

								if(a3.hp < (a3.maxHp*30/100)) {
									a3.skillType = 7;
								}
								a3.steerTo((byte) 3, 3);
							}
						} else {
							a3.skillType = 7;
							a3.steerTo((byte) 2, 2);
						}
					}

					if((a3.id == 60)) {//黑暗影子，群体攻击技能
						int r = Engine.random(0,100);
						if(r>50) {
							a3.steerTo((byte) 3, 2);
							a3.skillId = 27;
						} else {
							a3.steerTo((byte) 2, 2);
						}
					}
					if((a3.id == 61)) {//天魔加速，提高攻击能力
						int r = Engine.random(0,100);
						if(r>40) {
							a3.steerTo((byte) 3, 2);
							a3.skillId = 28;
						} else {
							a3.steerTo((byte) 3, 3);
							a3.skillId = 29;
						}
					}
				}

			} else if (max < range && wandering && !a.confused) {
				// Chase radius is sightRange plus 50.
				a.changeState((byte) 4);
			} else if (a.moveTimer > a.moveInterval / 3) {
				// With a moveInterval of 24, the NPC walks once the timer passes 8, idles while it
				// is under 7, and keeps its state at 7 and 8.
				a.walk();
				a.wander();
			} else {
				if (a.moveTimer < a.moveInterval / 3 - 1)
					a.changeState((byte) 0);
			}

			if (a.moveTimer > a.moveInterval)
				a.moveTimer = 0;
		}
		// The handlers below run even when the AI gate is closed, so an ongoing attack still
		// resolves.
		Npc n = this;
		switch (n.state) {
		case 2:
			// Damage and skill effects fire only on the animation's hit frame, once per swing.
			if (n.isHitFrame()) {
				n.attack();
			}
			break;
		case 3:
			if (n.isHitFrame()) {
				Engine.effects.addEntry(n.skillId, n);	
			}
			break;

			//chase the hero
		case 4:
			Npc a3 = n;
			// After more than 20 chase ticks it re-aims along the larger axis each call; on the
			// 11th re-aim it resets and rolls, and a roll above 60 switches chasing off.
			n.wanderTimer++;
			if(n.wanderTimer > 20) {
				int mX = a3.posX;
				int mY = a3.posY;
				int hX = Engine.player.posX;
				int hY = Engine.player.posY;
				int distX = Math.abs(mX - hX);
				int distY = Math.abs(mY - hY);
				if (distY >= distX) {
					if (hY < mY) {
						a3.direction = 0;
					} else {
						a3.direction = 1;
					}
				} else {
					if (hX < mX) {
						a3.direction = 2;
					} else {
						a3.direction = 3;
					}
				}

				a3.wanderCount ++;
				if(a3.wanderCount > 10) {
					a3.wanderTimer = 0;
					int r = Engine.random(0,100);
					if(r > 60) {
						a3.wandering = false;
					} else {
						a3.wandering = true;
					}
					a3.wanderCount = 0;
				}
			}

			a3.wander();

			break;
		}

		// A completed action animation returns the NPC to idle.
		if (n.isAnimDone()) {
			n.changeState((byte) 0);
		}

		applyPush();
	}

	/**
	 * Clears hoveredNpc whatever NPC holds it, and ends every attached effect.
	 */
	public final void clearState() {
		this.setDead(true);
		paused = false;

		confused = false;

		stunned = false;
		silenced = false;

		stunned = false;
		Npc.hoveredNpc = null;

		for (int i = 0; i < effects.size(); i++) {
			EffectSprite e2 = ((EffectSprite) effects.elementAt(i));
			e2.hp = 0;
			e2.updateEffect();
		}
	}

	/**
	 * apply push to npc or if its hero, to the map
	 */
	public final void applyPush() {
		// The hero, id 0, scrolls the map instead of moving. Another NPC moves the clear distance
		// found by maxSteps and stops once none is left. With 20 clear pixels a push of 14 moves
		// 14, then 7, 3 and 1 on later calls.
		if (pushDistance > 0) {
			Npc a = this;
			if (canMove()) {
				Npc a2 = a;
				int amt = a2.maxSteps(a2.pushDir, a2.pushDistance, 3);
				if (a2.id == 0) {
					Engine.map.scroll(amt, a2.pushDir);

				} else {
					if (amt < 1) {

						a2.pushDistance = 0;
						return;
					}
					a2.pushDistance = amt;
					switch (a2.pushDir) {
					case 0:
						a2.posY -= a2.pushDistance;
						break;
					case 1:
						a2.posY += a2.pushDistance;
						break;
					case 2:
						a2.posX -= a2.pushDistance;
						break;
					case 3:
						a2.posX += a2.pushDistance;
						break;
					}
				}
				a2.pushDistance /= 2;
			}
		}
	}

	/**
	 * Column 8 gives the animation name, wrapped as "/name.at".
	 */
	public static String getAnimPath(int id) {
		return "/"+Npc.dataTable.getString(id, 8) + ".at";
	}

	public static String getName(int id) {
		return Npc.dataTable.getString(id, 1);
	}

	/**
	 * Tiers whose last digit is 1, such as 1, 11 and 21, count as active; types 0 and 3 do not.
	 */
	public final boolean isActive() {
		if (type % 10 != 1) {
			return false;
		}
		return true;
	}

	public final boolean isBoss() {
		if (type == 21) {
			return true;
		}
		return false;
	}

	/**
	 * Column 2 of the table holds the tier.
	 */
	public static byte getTier(int id) {
		return Npc.dataTable.getByte(id, 2);
	}
}
