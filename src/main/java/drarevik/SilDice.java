package drarevik;

import java.util.Random;

/**
 * Six-sided dice rolls used for initiative.
 */
class SilDice {
	
    static Random rand = new Random();
    
	public SilDice() {}
	
	// Highest of num dice, plus one for each six beyond the first
	public int roll(int num) {
		int total = 0;
		int bonus = -1;
		int[] rolls = new int[num];
		
		for (int x = 0; x < num; x++) {
			rolls[x] = rand.nextInt(6) + 1;
			if (rolls[x] > total)
				total = rolls[x];
			if (rolls[x] == 6)
				bonus++;
		}
		
		if (bonus > 0)
			total += bonus;
			
		return total;
	}
	
	// Lower of two dice
	public int unskilledroll() {
	    // Result is 1..6, weighted toward low values.
	    int[] rolls = new int[2];
	    
		for (int x = 0; x < rolls.length; x++)
		    rolls[x] = rand.nextInt(6) + 1;
		
		if (rolls[0] < rolls[1])
		    return rolls[0];
		else
		    return rolls[1];
	}
}
