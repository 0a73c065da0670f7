/*
 * Unit tests of the combat rules in SilChar, SilDice and InitTableModel, run without any window.
 * Characters are built directly or from small temporary files, then wounded, healed and rolled.
 * Their state is read back through the wound string, which lists each threshold, puts the wounds
 * left in parentheses once a threshold is used, and ends with the modifier or the shock count.
 * Tests that fix the dice replace the static SilDice.rand, so realDice puts a fresh Random back
 * after each test.
 */
package drarevik;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

/**
 * The rules the jobs rest on: wounds, shock, healing, init rolls, derivation from a file, the dice
 * and the sort order.
 */
public class RulesTest {

	@After
	public void realDice() {
		SilDice.rand = new Random();
	}

	// Every die shows the same face.
	static void dice(final int face) {
		// The subclass ignores the bound n and returns face - 1 on every call, so every roll comes
		// out the same.
		SilDice.rand = new Random() { public int nextInt(int n) { return face - 1; } };
	}

	static SilChar pilot() {
		// Starts with thresholds 12, 25 and 50, the same as a file with no ATT_BUILD gives.
		return new SilChar(2, 0);
	}

	@Test
	public void damageThresholds() {
		SilChar c = pilot();
		// 11 is below the first threshold of 12, so nothing is marked; 12 then takes one of the
		// twelve flesh wounds and costs -1.
		c.damageChar(11);
		assertEquals("12/25/50 [0]", c.getWound());
		c.damageChar(12);
		assertEquals("(11)12/(25)25/50 [-1]", c.getWound());
		// 25 reaches the deep threshold, so one deep wound goes, and its -2 adds to the flesh -1
		// for -3.
		c.damageChar(25);
		assertEquals("(11)12/(24)25/50 [-3]", c.getWound());

		c = pilot();
		// 49 falls between 25 and 50, so it is a deep wound alone: -2, with flesh untouched.
		c.damageChar(49);
		assertEquals("(12)12/(24)25/50 [-2]", c.getWound());
		c.damageChar(50);
		assertTrue(c.getIsDead());
		// A dead character's initiative is -2222, which the table shows as Dead.
		assertEquals(-2222, c.getCurInitiative());

		// No flesh wounds left: a flesh-level hit becomes a deep wound, and with neither it kills.
		c = pilot();
		c.curFleshWound = 0;
		c.damageChar(12);
		assertEquals(24, c.curDeepWound);
		assertEquals(-2, c.getWoundModifier());
		c.curDeepWound = 0;
		c.damageChar(12);
		assertTrue(c.getIsDead());

		c = pilot();
		c.curDeepWound = 0;
		c.damageChar(25);
		assertTrue(c.getIsDead());
	}

	@Test
	public void shockCountsDownToDeath() {
		SilChar c = pilot();
		// Shock processing before any wound changes nothing.
		c.processShock();
		c.damageChar(30);
		c.damageChar(30);
		// Two deep wounds and a flesh wound put the character in shock, and the string ends in the
		// rounds left instead of a modifier.
		c.damageChar(13);
		assertEquals("(11)12/(23)25/50 S: 30", c.getWound());
		// Each call takes one round off, so 29 calls leave one round and the 30th kills.
		for (int i = 0; i < 29; i++)
			c.processShock();
		assertFalse(c.getIsDead());
		c.processShock();
		assertTrue(c.getIsDead());

		// Wounds deep enough leave no rounds at all.
		c = pilot();
		for (int i = 0; i < 5; i++)
			c.damageChar(30);
		assertTrue(c.getIsDead());
	}

	@Test
	public void healingEndsShock() {
		SilChar c = pilot();
		c.damageChar(30);
		c.damageChar(30);
		c.damageChar(13);
		// Healing flesh wounds ends the shock, and the two deep wounds at -2 each give -4.
		c.healCharFW();
		assertEquals("(12)12/(23)25/50 [-4]", c.getWound());
		c.processShock();
		assertFalse(c.getIsDead());

		c.damageChar(50);
		// Healing does not bring a dead character back.
		c.healCharDW();
		assertEquals("Dead", c.getWound());
	}

	@Test
	public void rollInit() {
		SilChar c = pilot();
		dice(1);
		// All ones give the fumble value -1111, even with +10 added.
		c.rollInit(10);
		assertEquals(-1111, c.getCurInitiative());

		dice(6);
		// 6 - 20 is -14, yet the test expects 1.
		c.rollInit(-20);
		assertEquals(1, c.getCurInitiative());
		// Combat sense 3 raises the all-six roll from 7 to 9.
		c.setCombatSense(3);
		c.rollInit(0);
		assertEquals(6 + 2 + 1, c.getCurInitiative());
		c.setCombatSense(0);
		c.rollInit(0);
		assertEquals(6 + 1, c.getCurInitiative());
	}

	@Test
	public void derivationFromFile() throws Exception {
		// A file holding only a name gives the default thresholds and turns automatic init off.
		SilChar c = new SilChar(file("<NAME>Zed</NAME>"));
		assertEquals("Zed", c.getCharName());
		assertEquals("12/25/50 [0]", c.getWound());
		assertFalse(c.getAutoInit());

		// ATT_BUILD -5 lowers the thresholds to 5/10/20.
		assertEquals("5/10/20 [0]", new SilChar(file("<ATT_BUILD>-5</ATT_BUILD>")).getWound());
		assertThrows(FileNotFoundException.class, () -> new SilChar(new File("no such file")));
	}

	static File file(String text) throws Exception {
		// Written with a trailing newline; the file is deleted when the JVM exits.
		File f = File.createTempFile("char", ".chr");
		f.deleteOnExit();
		FileWriter out = new FileWriter(f);
		out.write(text + "\n");
		out.close();
		return f;
	}

	@Test
	public void diceRanges() {
		SilDice d = new SilDice();
		int rollMin = 99, rollMax = 0, lowMin = 99, lowMax = 0;
		// The dice are real here, so each end is reached only by chance; 3000 rolls make missing
		// one unlikely.
		for (int i = 0; i < 3000; i++) {
			int r = d.roll(2), u = d.unskilledroll();
			rollMin = Math.min(rollMin, r);
			rollMax = Math.max(rollMax, r);
			lowMin = Math.min(lowMin, u);
			lowMax = Math.max(lowMax, u);
		}
		assertEquals(1, rollMin);
		assertEquals(7, rollMax);
		assertEquals(1, lowMin);
		assertEquals(6, lowMax);
	}

	@Test
	public void sortHighestFirstFumbleAndDeadLast() {
		// -2222 and -1111 show as Dead and Fumble; c0 is expected before c4, so equal inits keep
		// the order they were added in.
		InitTableModel m = new InitTableModel();
		int[] inits = {3, -2222, -1111, 7, 3};
		for (int i = 0; i < inits.length; i++) {
			SilChar c = new SilChar(0, 0);
			c.setCharName("c" + i);
			c.setInit(inits[i]);
			m.addCharacter(c);
		}
		m.sortData();
		String order = "";
		for (int i = 0; i < inits.length; i++)
			order += m.getValueAt(i, 0) + "=" + m.getValueAt(i, 4) + " ";
		assertEquals("c3=7 c0=3 c4=3 c2=Fumble c1=Dead ", order);
	}
}
