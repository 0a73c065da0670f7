/*
 * End-to-end tests that start the program through Main on its own thread, drive the SilSOP window
 * by clicking its buttons on the Swing event thread, and read results from its initiative table. A
 * handler that opens a modal dialog is started with click, the test thread then finds that dialog
 * by title and answers it with answer, and done waits for the handler to return. That order is
 * needed because a modal dialog blocks its handler until it is answered. start and close bring up
 * and dispose a fresh window for each test and restore real dice.
 */
package drarevik;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test a job, each through the real window as Main starts it: menu items and buttons are
 * clicked, the dialogs they show are answered, and the table is read.
 */
public class SilSOPTest {

	/**
	 * The main frame, taken as the splash dialog's owner.
	 */
	SilSOP w;

	@Before
	public void start() throws Exception {
		// Run off the test thread, so that thread stays free to find and dismiss the splash.
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.start();
		// The splash shows over the frame, and the constructor returns once it is dismissed.
		JDialog splash = dialog("DrareVik v1.0");
		w = (SilSOP) splash.getOwner();
		answer("DrareVik v1.0", null);
		// Waits up to five seconds for main to return once the splash is answered.
		main.join(5000);
		assertFalse(main.isAlive());
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> w.dispose());
		SilDice.rand = new Random();
	}

	// Clicks on the event thread; get() on the result waits until the handler has returned.
	static FutureTask click(AbstractButton b) {
		// invokeLater rather than invokeAndWait: a handler that opens a modal dialog would
		// otherwise hold the test thread until the dialog closed, and nothing would be left to
		// answer it.
		FutureTask t = new FutureTask(b::doClick, null);
		SwingUtilities.invokeLater(t);
		return t;
	}

	static void done(FutureTask t) throws Exception {
		// Throws TimeoutException after five seconds, and a handler's exception comes back wrapped
		// in ExecutionException.
		t.get(5, TimeUnit.SECONDS);
	}

	static JDialog dialog(String title) throws Exception {
		// Polls all windows every 50 ms, 100 times, so for about five seconds, for a showing
		// JDialog whose title matches exactly.
		for (int i = 0; i < 100; i++) {
			for (Window x : Window.getWindows())
				if (x instanceof JDialog && x.isShowing() && title.equals(((JDialog) x).getTitle()))
					return (JDialog) x;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	// Types text into the dialog's field, if given, presses OK and returns the dialog's message.
	static Object answer(String title, final String text) throws Exception {
		final JDialog d = dialog(title);
		// Read before OK: once the dialog is closed, its content is removed.
		Object message = ((JOptionPane) find(d, JOptionPane.class, null)).getMessage();
		SwingUtilities.invokeAndWait(() -> {
			if (text != null)
				((JTextField) find(d, JTextField.class, null)).setText(text);
			((JButton) find(d, JButton.class, "OK")).doClick();
		});
		return message;
	}

	static Component find(Container c, Class type, String text) {
		for (Component x : c.getComponents()) {
			// A text match casts to AbstractButton, so text may only be given with a button type;
			// null text takes the first component of that type.
			if (type.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText())))
				return x;
			// Searches depth first, so the first match in component order wins.
			Component y = x instanceof Container ? find((Container) x, type, text) : null;
			if (y != null)
				return y;
		}
		return null;
	}

	Object cell(int row, int col) {
		// Read straight from the test thread, not through the event thread.
		return w.iTable.getValueAt(row, col);
	}

	void select(final int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> w.iTable.setRowSelectionInterval(row, row));
	}

	void damage(int row, String amount) throws Exception {
		// Damage applies to the selected row, so the row is selected first.
		select(row);
		FutureTask t = click(w.damChar);
		answer("Damage Dealt", amount);
		done(t);
	}

	@Test
	public void startShowsWindow() {
		assertEquals("DrareVik", w.getTitle());
		assertTrue(w.isShowing());
		assertEquals("Round: 0 ", w.roundLabel.getText());
	}

	@Test
	public void loadNPCs() throws Exception {
		// NPC names carry the number of the order they were added in.
		done(click(w.randNPC));
		done(click(w.gpNPC));
		done(click(w.ctNPC));
		done(click(w.bmNPC));
		assertEquals(4, w.iTable.getRowCount());
		assertEquals("0 Random NPC", cell(0, 0));
		assertEquals("1 Gear Pilot", cell(1, 0));
		assertEquals("2 Caravan Trader", cell(2, 0));
		assertEquals("1/1", cell(2, 2));
		assertEquals("12/25/50 [0]", cell(2, 5));
		assertEquals("3 Badlands Marshal", cell(3, 0));
	}

	@Test
	public void loadCharacter() throws Exception {
		final File f = File.createTempFile("joe", ".chr");
		f.deleteOnExit();
		FileWriter out = new FileWriter(f);
		out.write("<CHARACTER>\n<NAME>Joe Slick</NAME>\n<ATT_BUILD>1</ATT_BUILD>\n"
			+ "<ATT_PERCEPTION>2</ATT_PERCEPTION>\n<ATT_WILLPOWER>2</ATT_WILLPOWER>\n"
			+ "<SKILL_COMBAT SENSE>3</SKILL_COMBAT SENSE>\n</CHARACTER>\n");
		out.close();

		FutureTask t = click(w.loadChar);
		dialog("Open");
		// The chooser is driven on the event thread; approving closes it and lets the handler load
		// the file.
		SwingUtilities.invokeAndWait(() -> { w.fc.setSelectedFile(f); w.fc.approveSelection(); });
		done(t);
		assertEquals(1, w.iTable.getRowCount());
		assertEquals("Joe Slick", cell(0, 0));
		// A loaded character gets Edit Me in column 1, and ATT_BUILD 1 raises the thresholds to
		// 15/30/60.
		assertEquals("Edit Me", cell(0, 1));
		assertEquals("3/2", cell(0, 2));
		assertEquals(Boolean.FALSE, cell(0, 3));
		assertEquals("15/30/60 [0]", cell(0, 5));

		t = click(w.loadChar);
		dialog("Open");
		// Cancelling the chooser adds no row.
		SwingUtilities.invokeAndWait(() -> w.fc.cancelSelection());
		done(t);
		assertEquals(1, w.iTable.getRowCount());
	}

	@Test
	public void removeCharacter() throws Exception {
		done(click(w.randNPC));
		done(click(w.gpNPC));
		select(0);
		// The row left keeps its prefix 1, so names are not renumbered on removal.
		done(click(w.remChar));
		assertEquals(1, w.iTable.getRowCount());
		assertEquals("1 Gear Pilot", cell(0, 0));

		// With nothing selected the button shows a dialog instead of removing a row.
		FutureTask t = click(w.remChar);
		answer("No Character Selected", null);
		done(t);
		assertEquals(1, w.iTable.getRowCount());
	}

	@Test
	public void damageCharacter() throws Exception {
		done(click(w.gpNPC));
		done(click(w.bmNPC));
		// An empty amount leaves the wounds unchanged.
		damage(0, "");
		assertEquals("12/25/50 [0]", cell(0, 5));
		damage(0, "13");
		assertEquals("(11)12/(25)25/50 [-1]", cell(0, 5));
		// 13, 30 and 30 leave one flesh wound, two deep wounds and 30 rounds of shock.
		damage(0, "30");
		damage(0, "30");
		assertEquals("(11)12/(23)25/50 S: 30", cell(0, 5));
		// 50 kills, and both the wound and the init column read Dead.
		damage(1, "50");
		assertEquals("Dead", cell(1, 5));
		assertEquals("Dead", cell(1, 4));
	}

	@Test
	public void healWounds() throws Exception {
		done(click(w.gpNPC));
		damage(0, "13");
		damage(0, "30");
		select(0);
		done(click(w.healFWChar));
		// Healing flesh wounds leaves the one deep wound and its -2; healing deep wounds then
		// clears the rest.
		assertEquals("(12)12/(24)25/50 [-2]", cell(0, 5));
		select(0);
		done(click(w.healDWChar));
		assertEquals("12/25/50 [0]", cell(0, 5));
	}

	@Test
	public void resurrectCharacter() throws Exception {
		done(click(w.gpNPC));
		damage(0, "30");
		damage(0, "30");
		damage(0, "13");
		select(0);
		// Resurrecting a character in shock resets its wounds and its init to 0.
		done(click(w.resChar));
		assertEquals("12/25/50 [0]", cell(0, 5));
		assertEquals(0, cell(0, 4));
	}

	@Test
	public void updateAndNextRound() throws Exception {
		done(click(w.gpNPC));
		done(click(w.bmNPC));
		// Row 1's init becomes 5, and the update re-sorts so the marshal moves to the top.
		w.iTable.setValueAt(5, 1, 4);
		done(click(w.updateButton));
		assertEquals("1 Badlands Marshal", cell(0, 0));

		// Row 1 is now the pilot, and three hits put it in shock.
		damage(1, "30");
		damage(1, "30");
		damage(1, "13");
		w.iTable.setValueAt(9, 1, 4);
		// The next round adds one to the round count, re-sorts so the pilot at 9 leads, and takes
		// a round off the shock.
		done(click(w.nextRoundButton));
		assertEquals("Round: 1 ", w.roundLabel.getText());
		assertEquals("0 Gear Pilot", cell(0, 0));
		assertEquals("(11)12/(23)25/50 S: 29", cell(0, 5));
	}

	@Test
	public void rollInit() throws Exception {
		// Every die shows six, so Gear Pilot rolls 6 + perception 1 + lighting -2 + wounds -1 = 4.
		SilDice.rand = new Random() { public int nextInt(int n) { return n - 1; } };
		done(click(w.gpNPC));
		done(click(w.ctNPC));
		done(click(w.bmNPC));
		done(click(w.randNPC));
		damage(0, "13");
		// Rows 0 and 3 are the pilot and the random NPC: 13 gives the pilot -1, and 1000 kills the
		// other.
		damage(3, "1000");
		// With auto-init off for trader and marshal, the roll asks for their init by dialog, in
		// table order.
		w.iTable.setValueAt(false, 1, 3);
		w.iTable.setValueAt(false, 2, 3);
		SwingUtilities.invokeAndWait(() -> w.lightCond.setValue(-2));

		FutureTask t = click(w.getInitButton);
		assertEquals("Init for 1 Caravan Trader:", answer("Rolling Init", "7"));
		// An empty answer gives init 0.
		assertEquals("Init for 2 Badlands Marshal:", answer("Rolling Init", ""));
		done(t);
		// The results are sorted 7, 4, 0, with the dead last.
		assertEquals("1 Caravan Trader", cell(0, 0));
		assertEquals(7, cell(0, 4));
		assertEquals(4, cell(1, 4));
		assertEquals(0, cell(2, 4));
		assertEquals("Dead", cell(3, 4));
	}

	@Test
	public void editCells() throws Exception {
		done(click(w.gpNPC));
		edit(0, 0, "Ana");
		edit(0, 1, "Bo");
		edit(0, 2, "3");
		edit(0, 4, "9");
		SwingUtilities.invokeAndWait(() -> {
			// The click flips the pilot's auto-init from on to off.
			w.iTable.editCellAt(0, 3);
			((JCheckBox) w.iTable.getEditorComponent()).doClick();
		});
		assertEquals("Ana", cell(0, 0));
		assertEquals("Bo", cell(0, 1));
		// Typing 3 into column 2 changes only the first number of the pair.
		assertEquals("3/1", cell(0, 2));
		assertEquals(Boolean.FALSE, cell(0, 3));
		assertEquals(9, cell(0, 4));
	}

	void edit(final int row, final int col, final String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			w.iTable.editCellAt(row, col);
			((JTextField) w.iTable.getEditorComponent()).setText(text);
			// stopCellEditing commits the typed text to the model; without it the editor would
			// stay open and the cell unchanged.
			w.iTable.getCellEditor().stopCellEditing();
		});
	}

	@Test
	public void about() throws Exception {
		FutureTask t = click(w.about);
		assertTrue(answer("About DrareVik v1.0", null).toString().startsWith("DrareVik is a game master"));
		done(t);
	}
}
