/*
 * Holds one character's combat state: primary attributes, skills, derived secondary attributes,
 * wound thresholds, wound counters and current initiative. Each constructor fills the primaries,
 * from a tagged text file or from a preset type, then derives the secondaries and thresholds with
 * the same formulas. During play, rollInit sets initiative through SilDice. damageChar spends
 * wound boxes and may start a shock countdown that processShock ticks down, and the heal methods
 * restore boxes.
 */
package drarevik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;
import java.util.StringTokenizer;

public class SilChar {

    // Let's get ourself a dice roller of some sort.
    protected SilDice dice = new SilDice();
    /**
     * Used only by the type 1 constructor for random values.
     */
    protected Random rand = new Random();
    
    // General Stuff
    protected boolean isAutoInit = true;
    protected String charName = "NPC Joe";
    protected String playName = "GM";
    
    // Attributes
    // 0 - Agility
    // 1 - Appearance
    // 2 - Build/Physique
    // 3 - Creativity
    // 4 - Fitness
    // 5 - Influence
    // 6 - Knowledge
    // 7 - Perception
    // 8 - Psych
    // 9 - Willpower
    protected int[] priAttrib = new int[10];
    /**
     * Tag names matched while reading a file, in the same index order as priAttrib.
     */
    final protected String[] priAttribDesc = {"ATT_AGILITY",
							    			    "ATT_APPEARANCE",
							    			    "ATT_BUILD",
							    			    "ATT_CREATIVITY",
							    			    "ATT_FITNESS",
							    			    "ATT_INFLUENCE",
							    			    "ATT_KNOWLEDGE",
							    			    "ATT_PERCEPTION",
							    			    "ATT_PSYCHE",
							    			    "ATT_WILLPOWER"};
    
    // 0 - Strength
    // 1 - Health
    // 2 - Stamina
    // 3 - 2MUD
    // 4 - 5MAD
    protected int[] secAttrib = new int[5];
    /**
     * Labels for secAttrib, in the same index order.
     */
    final protected String[] secAttribDesc = {"STR",
    										  "HEA",
    										  "STA",
    										  "UD",
    										  "AD"};
    
    // Combat Sense
    protected int skillCombatSense = 0;
    
    // Melee
    protected int skillMelee = 0;
    
    // Hand-To-Hand
    protected int skillHandToHand = 0;
    
    // Editable stuff
    protected int curInitiative = 0;
    protected int curActions = 0;
    /**
     * curActions and prevActions change only together, through setActions.
     */
    protected int prevActions = 0;
    
    // Wound Management
    protected int fleshWound = 0;
    /**
     * Each current counter starts equal to its threshold and counts the boxes left, and getWound
     * compares the two to tell an unhurt character.
     */
    protected int curFleshWound = 0;
    protected int deepWound = 0;
    protected int curDeepWound = 0;
    protected int instantDeath = 0;
    /**
     * Starts at 0 and drops by 1 for each flesh wound and by 2 for each deep wound taken.
     */
    protected int woundModifier = 0;
    protected int systemShock = 0;
    /**
     * Holds a meaningful value only while isShock is set.
     */
    protected int roundsTillDead = 0;
    protected boolean isShock = false;
    protected boolean isDead = false;

    // Constructor for Empty SilChar
    public SilChar() { }

    // Constructor with SilCaracter XML file
    public SilChar(File file) throws IOException {
    	playName = "Edit Me";
    	String output = "";
    	String data = "";
    	
    	try (FileReader reader = new FileReader(file);
    		BufferedReader input = new BufferedReader(reader)) {
    		
			while (input.ready()) {
				data = input.readLine();
				// Splitting on angle brackets turns a line such as <NAME>Bob</NAME> into NAME, Bob
				// and /NAME, so the token after a tag name is its value. A tag with no following
				// token or with a non-numeric value throws an unchecked exception out of the
				// constructor.
				StringTokenizer tokens = new StringTokenizer(data, "<>");
				
				while (tokens.hasMoreTokens()) {
					output = tokens.nextToken();
					
					// matches needs the whole token to equal the pattern, and these tag names hold
					// only literal characters.
					if (output.matches("NAME"))
						charName = tokens.nextToken();
					
					for (int c = 0; c < priAttribDesc.length; c++) {
						if (output.matches(priAttribDesc[c]))
							priAttrib[c] = Integer.parseInt(tokens.nextToken());
					}
					
					if (output.matches("SKILL_HAND-TO-HAND"))
						skillHandToHand = Integer.parseInt(tokens.nextToken());
					if (output.matches("SKILL_MELEE"))
						skillMelee = Integer.parseInt(tokens.nextToken());
					if (output.matches("SKILL_COMBAT SENSE"))
						skillCombatSense = Integer.parseInt(tokens.nextToken());
				}
			}
		} catch (FileNotFoundException e1) {
			// If the file cannot be read, the trace is printed and the error passed on to the
			// caller, so no character is made from it.
			e1.printStackTrace();
			throw e1;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
				
		// Integer division truncates toward zero, so Build -3 with Fitness 0 gives Strength -1.
		secAttrib[0] = (priAttrib[2] + priAttrib[4]) / 2;
		secAttrib[1] = (priAttrib[4] + priAttrib[8] + priAttrib[9]) / 3;
		secAttrib[2] = 25 + 5 * (priAttrib[2] + secAttrib[1]);
		// Stamina has a floor of 10: Build -3 with Health -2 gives 25 + 5 * (-5) = 0, which is
		// raised to 10.
		if (secAttrib[2] < 10) secAttrib[2] = 10;
		secAttrib[3] = 3 + skillHandToHand + secAttrib[0] + priAttrib[2];
		if (secAttrib[3] < 1) secAttrib[3] = 1;
		secAttrib[4] = 3 + skillMelee + secAttrib[0] + priAttrib[2];
		if (secAttrib[4] < 1) secAttrib[4] = 1;
		
		systemShock = 5 + secAttrib[1];
		if (systemShock < 1) systemShock = 1;
		// With all primaries at 0, Stamina is 25, so the flesh wound threshold is 12 (truncated),
		// deep is 25, instant death is 50, and system shock is 5.
		fleshWound = secAttrib[2] / 2;
		curFleshWound = fleshWound;
		deepWound = secAttrib[2];
		curDeepWound = deepWound;
		instantDeath = secAttrib[2] * 2;
		
		// File characters start with auto initiative off, while the field default is true.
		isAutoInit = false;
    }
    
    // Construct for Quick Characters
    //
    // Types: 0 - Blank NPC
    //        1 - Garbage NPC
    //        2 - Gear Pilot
    //        3 - Caravan Trader
    //        4 - Badlands Marshal
    //
    public SilChar(int type, int tracker) {    	
    	// Each type has its own if, so type 0 or an unknown type keeps all primaries at 0 and the
    	// name "NPC Joe".
    	if (type == 1) {
    		charName = tracker + " Random NPC";
    		// Combat sense falls in 0..4 and each primary in -4..5.
    		skillCombatSense = rand.nextInt(5);
			for (int i = 0; i < priAttrib.length; i++)
				priAttrib[i] = rand.nextInt(10) - 4;
    	}
    	
    	if (type == 2) {
    		charName = tracker + " Gear Pilot";
    		skillCombatSense = 1;
    		priAttrib[0] = 1;
    		// Types 2 and 3 get identical values and differ only in name.
    		priAttrib[7] = 1;
    	}
    	
    	if (type == 3) {
    		charName = tracker + " Caravan Trader";
    		skillCombatSense = 1;
    		priAttrib[0] = 1;
    		priAttrib[7] = 1;
    	}
    	
    	if (type == 4) {
    		charName = tracker + " Badlands Marshal";
    		skillCombatSense = 1;
    		priAttrib[4] = 1;
    		priAttrib[5] = 1;
    		priAttrib[7] = 1;
    	}
    	
    	// Calculate secondary Attributes
    	// Strength
    	secAttrib[0] = (priAttrib[2] + priAttrib[4]) / 2;
    	// Health
    	secAttrib[1] = (priAttrib[4] + priAttrib[8] + priAttrib[9]) / 3;
    	// Stamina
    	secAttrib[2] = 25 + 5 * (priAttrib[2] + secAttrib[1]);
    	if (secAttrib[2] < 10) secAttrib[2] = 10;
    	// 2MUD
    	secAttrib[3] = 3 + skillHandToHand + secAttrib[0] + priAttrib[2];
    	if (secAttrib[3] < 1) secAttrib[3] = 1;
    	// 5MAD
    	secAttrib[4] = 3 + skillMelee + secAttrib[0] + priAttrib[2];
    	if (secAttrib[4] < 1) secAttrib[4] = 1;
    	
    	// Secondary Attributes Calculated solve
    	// System Shock
    	systemShock = 5 + secAttrib[1];
    	if (systemShock < 1) systemShock = 1;
    	// Flesh Wound
    	fleshWound = secAttrib[2] / 2;
    	curFleshWound = fleshWound;
    	// Deep Wound
    	deepWound = secAttrib[2];
    	curDeepWound = deepWound;
    	// Instant Death
    	instantDeath = secAttrib[2] * 2;
    }
    
    // SET and GET Methods
    
    public String getCharName() {
    	return charName;
    }
    
    public String getPlayName() {
    	return playName;
    }
    
    public boolean getAutoInit() {
    	return isAutoInit;
    }
    
    public String getCombatSense() {
    	// Shows skill and Perception, as in "1/1" for a Gear Pilot.
    	return skillCombatSense + "/" + priAttrib[7];
    }
    
    public int getCurInitiative() {
    	return curInitiative;
    }
    
    public int getCurActions() {
    	return curActions;
    }
    
    public int getPrevActions() {
    	return prevActions;
    }
    
    /**
     * Shows the plain thresholds only while no box has been spent, and shows rounds left instead
     * of the modifier while in shock.
     */
    public String getWound() {
        if (isDead)
            return "Dead";
        else if (curFleshWound == fleshWound && curDeepWound == deepWound)
        	return fleshWound + "/" + deepWound + "/" + instantDeath + " [" + woundModifier + "]";
        else if (isShock)
        	return "(" + curFleshWound + ")" + fleshWound + "/(" + curDeepWound + ")" + deepWound + "/" + instantDeath + " S: " + roundsTillDead;
        else
        	return "(" + curFleshWound + ")" + fleshWound + "/(" + curDeepWound + ")" + deepWound + "/" + instantDeath + " [" + woundModifier + "]";
    }
    
    public int getWoundModifier() {
    	return woundModifier;
    }
    
    public boolean getIsDead() {
        return isDead;
    }
    
    public void setCharName(String name) {
    	charName = name;
    }
    
    public void setPlayName(String name) {
    	playName = name;
    }
    
    public void setAutoInit(boolean ai) {
    	isAutoInit = ai;
    }
    
    public void setCombatSense(int x) {
    	skillCombatSense = x;
    }
    
    public void setCurInitiative(int x) {
    	curInitiative = x;
    }
    
    public void setActions(int x, int y) {
    	curActions = x;
    	prevActions = y;
    }
    
    public void setInit(int i) {
    	curInitiative = i;
    }
    
    // Other Methods
    
    public void damageChar(int dam) {
        // Damage below fleshWound changes nothing. With thresholds 12/25/50, damage of 12 to 24
        // spends a flesh box, or a deep box once flesh boxes run out. Damage of 25 to 49 spends a
        // deep box, and 50 or more kills. Having no deep box left when one is needed also kills.
        if (dam >= fleshWound) {
            if ((dam < deepWound) && (dam >= fleshWound)) {
                if (curFleshWound == 0) {
                    if (curDeepWound == 0)
                        isDead = true;
                    else {
                        curDeepWound--;
                        woundModifier = woundModifier - 2;
                    }
                } else {
                	curFleshWound--;
                    woundModifier--;
                }
            } else if ((dam < instantDeath) && (dam >= deepWound)) {
                if (curDeepWound == 0)
                	isDead = true;
                else {
                    curDeepWound--;
                    woundModifier = woundModifier - 2;
                }
            } else if (dam >= instantDeath) {
                curInitiative = -2222;
                isDead = true;
            }
        }
        
        // This runs after every wound and restarts the countdown; harmless damage leaves it alone.
        // System shock 5 with modifier -5 gives (10 - 5) * 6 = 30 rounds.
        if (dam >= fleshWound && (woundModifier + systemShock) <= 0) {
        	isShock = true;
        	roundsTillDead = (systemShock * 2 + woundModifier) * 6;
        	
        	// A character whose doubled shock plus modifier is already zero or less dies at once.
        	if (roundsTillDead <= 0)
        		isDead = true;
        }
    }
    
    // Heal a character a flesh wound.
    public void healCharFW() {
        // A dead character, or one with all flesh boxes, prints a message and gains nothing, but
        // the shock check below still runs.
        if (isDead)
            System.out.println("Can't heal a dead char. RES HIM!");
        else if (curFleshWound == fleshWound)
            System.out.println("No more fleshwounds to heal.");
        else {
        	curFleshWound++;
        	woundModifier++;
        }
        
        // Undo any ongoing system shock
        if ((woundModifier + systemShock) > 0) {
        	// Shock clears only once modifier plus system shock is positive, and roundsTillDead is
        	// left as it was.
        	isShock = false;
        }
    }
    
    // Heal a character a deep wound.
    public void healCharDW() {
        if (isDead)
            System.out.println("Can't heal a dead char. RES HIM!");
        else if (curDeepWound == deepWound)
            System.out.println("No more deepwounds to heal.");
        else {
        	curDeepWound++;
        	woundModifier = woundModifier + 2;
        }
        
        // Undo any ongoing system shock
        if ((woundModifier + systemShock) > 0) {
        	isShock = false;
        }
    }
    
    // Does a lazy heal
    public void healCharID() {
        // undo all wounds
    	curDeepWound = deepWound;
    	curFleshWound = fleshWound;
    	// curInitiative is not touched, so a -2222 from instant death stays until initiative is
    	// rolled or edited.
    	woundModifier = 0;
        
        // set the player to be alive
        isDead = false;
        
        // set the player to no longer be in shock
        isShock = false;
    }
    
    // Rolls up the current initiative
    public void rollInit(int bonus) {
    	int roll = 0;
    	
    	// Skill 0 takes the lower of two dice. Any other skill rolls that many dice, keeps the
    	// highest, and adds one for each extra six, so two sixes give 7.
    	if (skillCombatSense == 0)
    		roll = dice.unskilledroll();
    	else
    		roll = dice.roll(skillCombatSense);
    	
    	// A roll of 1 is a fumble whatever the bonus. Otherwise the total has a floor of 1: roll
    	// 4, bonus 0 and Perception -5 give -1, which becomes 1.
    	if (roll == 1)
    		curInitiative = -1111;
    	else if ((roll + bonus + priAttrib[7]) > 0)
    		curInitiative = roll + bonus + priAttrib[7];
    	else
    		curInitiative = 1;
    }
    
    public void processShock() {
    	// Each call counts down one round of shock, and death comes when the count reaches 0.
    	if (isShock) {
    		roundsTillDead--;
    		
    		if (roundsTillDead <= 0)
    			isDead = true;
    	}
    }
}
