/*
 * Builds and runs the main window of a combat tracker: a table of characters backed by
 * iTableModel, a round counter, a lighting spinner and menus for loading, removing, damaging and
 * healing characters. Every button and menu item reports to actionPerformed, which chooses its
 * branch by event source. A selection listener keeps selectedRow pointing at the chosen row, and
 * each per-character action reads it and then resets it to -1. Most actions that change a
 * character re-sort the table afterwards. The lighting modifier CLMod, set through stateChanged,
 * is only used later when getInit rolls initiative.
 */
package drarevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * The frame registers itself as the one ActionListener and ChangeListener, so each control's
 * behaviour lives in the branch of actionPerformed or stateChanged that matches that control's
 * identity.
 */
public class SilSOP extends JFrame implements ActionListener, ChangeListener {
	/**
	 * Starts at 0 and only grows, by one per Next Round press; roundLabel is rewritten from it
	 * each time.
	 */
	protected int CurrentRound = 0;
	/**
	 * Stays 0 until the spinner first changes and is read only by getInit.
	 */
	protected int CLMod = 0;
	/**
	 * Holds -1 when nothing is selected; otherwise it is used directly as an index into
	 * iTableModel.players.
	 */
	protected int selectedRow = -1;

	/**
	 * Each new NPC gets the current value and the counter then advances, so NPCs are numbered 0,
	 * 1, 2 in creation order.
	 */
	protected int npcTracker = 0;

	protected JFileChooser fc = new JFileChooser();
	protected InitTableModel iTableModel = new InitTableModel();

	protected JTable iTable = new JTable(iTableModel);
	protected JButton updateButton = new JButton("Update");
	protected JButton getInitButton = new JButton("Roll Init");
	protected JButton nextRoundButton = new JButton("Next Round");

	/**
	 * Starts at 0, may fall to -4 and rises no higher than 0, in steps of 1.
	 */
	protected SpinnerNumberModel lightCondSNM = new SpinnerNumberModel(0, -4, 0, 1);
	protected JSpinner lightCond = new JSpinner(lightCondSNM);

	protected JLabel roundLabel = new JLabel("Round: 0 ", SwingConstants.LEFT);
	protected JLabel lcL = new JLabel("Lighting:", SwingConstants.CENTER);

	protected JPanel tPane = new JPanel();
	protected JPanel bPane = new JPanel();
	protected JPanel rPane = new JPanel();

	protected JMenuBar menuBar = new JMenuBar();

	protected JMenu charMenu = new JMenu("Character");
	protected JMenu loadNPC = new JMenu("Load NPC");
	protected JMenuItem randNPC = new JMenuItem("Random");
	/**
	 * The html prefix lets the label render the registered-mark entity.
	 */
	protected JMenuItem gpNPC = new JMenuItem("<html>Gear&reg; Pilot");
	protected JMenuItem ctNPC = new JMenuItem("Caravan Trader");
	protected JMenuItem bmNPC = new JMenuItem("Badlands Marshal");

	protected JMenuItem loadChar = new JMenuItem("Load Character");
	protected JMenuItem remChar = new JMenuItem("Remove Character");

	protected JMenu damMenu = new JMenu("Damage");
	protected JMenuItem damChar = new JMenuItem("Damage Character");
	protected JMenuItem healFWChar = new JMenuItem("Heal Flesh Wound");
	protected JMenuItem healDWChar = new JMenuItem("Heal Deep Wound");
	protected JMenuItem resChar = new JMenuItem("Resurect Character");

	protected JMenu helpMenu = new JMenu("Help");

	protected JMenuItem about = new JMenuItem("About");

	public SilSOP() {

		super("DrareVik");

		loadChar.addActionListener(this);
		remChar.addActionListener(this);
		randNPC.addActionListener(this);
		gpNPC.addActionListener(this);
		ctNPC.addActionListener(this);
		bmNPC.addActionListener(this);

		damChar.addActionListener(this);
		healFWChar.addActionListener(this);
		healDWChar.addActionListener(this);
		resChar.addActionListener(this);

		updateButton.addActionListener(this);
		lightCond.addChangeListener(this);
		nextRoundButton.addActionListener(this);
		getInitButton.addActionListener(this);

		about.addActionListener(this);

		setJMenuBar(menuBar);

		menuBar.add(charMenu);

		charMenu.add(loadChar);

		charMenu.add(loadNPC);
		loadNPC.add(randNPC);
		loadNPC.add(gpNPC);
		loadNPC.add(ctNPC);
		loadNPC.add(bmNPC);

		charMenu.add(remChar);

		menuBar.add(damMenu);

		damMenu.add(damChar);
		damMenu.add(healFWChar);
		damMenu.add(healDWChar);
		damMenu.add(resChar);

		menuBar.add(helpMenu);
		helpMenu.add(about);

		iTable.setPreferredScrollableViewportSize(new Dimension(700, 400));

		iTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Kept so the selection listener can be attached further down, once the layout is built.
		ListSelectionModel rowSM = iTable.getSelectionModel();

		JScrollPane scrollPane = new JScrollPane(iTable);

		tPane.setLayout(new BoxLayout(tPane, BoxLayout.Y_AXIS));
		tPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		tPane.add(scrollPane);
		getContentPane().add(tPane, BorderLayout.CENTER);

		bPane.setLayout(new BoxLayout(bPane, BoxLayout.X_AXIS));
		bPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		bPane.add(updateButton);
		bPane.add(nextRoundButton);
		bPane.add(getInitButton);
		bPane.add(lcL);
		lightCond.setMaximumSize(new Dimension(40, 30));
		bPane.add(lightCond);
		getContentPane().add(bPane, BorderLayout.SOUTH);

		rPane.setLayout(new BoxLayout(rPane, BoxLayout.X_AXIS));
		rPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		rPane.add(roundLabel);

		getContentPane().add(rPane, BorderLayout.NORTH);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(640, 480);
		setLocation(50,50);

		updateButton.setToolTipText("Update Table");
		getInitButton.setToolTipText("Roll Init");
		nextRoundButton.setToolTipText("Next Round");
		lightCond.setToolTipText("Lighting Conditions");

		// Called by Swing whenever the table selection changes, which keeps selectedRow in step
		// with the table.
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {

				//Ignore extra messages.
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm =(ListSelectionModel)e.getSource();
				if (lsm.isSelectionEmpty()) {
				//no rows are selected
				selectedRow = -1;
				} else {
				// Single selection mode makes the minimum index the one selected row.
				selectedRow = lsm.getMinSelectionIndex();
				}
			}

		});

		// getColumn(0) to getColumn(5) require the model to supply at least six columns.
		TableColumn zeroColumn = iTable.getColumnModel().getColumn(0);
		zeroColumn.setPreferredWidth(30);

		TableColumn oneColumn = iTable.getColumnModel().getColumn(1);
		oneColumn.setPreferredWidth(30);

		TableColumn twoColumn = iTable.getColumnModel().getColumn(2);
		twoColumn.setPreferredWidth(12);

		TableColumn threeColumn = iTable.getColumnModel().getColumn(3);
		threeColumn.setPreferredWidth(12);

		TableColumn fourColumn = iTable.getColumnModel().getColumn(4);
		fourColumn.setPreferredWidth(12);

		TableColumn fiveColumn = iTable.getColumnModel().getColumn(5);
		fiveColumn.setWidth(30);

		// The splash dialog is modal, so the constructor returns only after the user dismisses it.
		setVisible(true);
		splashScreen();
	}
//-----------------------------------------------------------------------------------------
	public void actionPerformed(final ActionEvent e) {

		// The checks are separate ifs, but each compares against a different component, so one
		// event matches at most one branch.
		if(e.getSource()== updateButton){
			iTableModel.sortData();
		}

		// One round passes: from 0 the label becomes "Round: 1 " and every character gets its
		// processShock call before the table is re-sorted.
		if(e.getSource()== nextRoundButton){
			CurrentRound++;
			roundLabel.setText("Round: " + CurrentRound + " ");
			if(iTableModel.players.size() > 0){
				for(int i = 0; i < iTableModel.players.size(); i++){
					SilChar x = (SilChar)iTableModel.players.get(i);
					x.processShock();
				}
			}
			iTableModel.sortData();
		}

		// The menu items pass types 1 to 4 to the SilChar constructor, in menu order.
		if(e.getSource()== randNPC){
			iTableModel.addCharacter(new SilChar(1,npcTracker));
			npcTracker++;
		}
		if(e.getSource()== gpNPC){
			iTableModel.addCharacter(new SilChar(2,npcTracker));
			npcTracker++;
		}
		if(e.getSource()== ctNPC){
			iTableModel.addCharacter(new SilChar(3,npcTracker));
			npcTracker++;
		}
		if(e.getSource()== bmNPC){
			iTableModel.addCharacter(new SilChar(4,npcTracker));
			npcTracker++;
		}

		if(e.getSource() == remChar){
			// Both an empty selection and an empty table show the error dialog instead of indexing
			// players.
			if (selectedRow == -1 || iTableModel.players.size() == 0) {
				noRowErr();
			}
			else {
				iTableModel.remCharacter(selectedRow);
				// Cleared because removal shifts later rows, so the old index could point at
				// another character.
				selectedRow = -1;
			}
		}

		if(e.getSource() == getInitButton ){
			getInit();
		}

		if(e.getSource() == damChar){
			if (selectedRow == -1 || iTableModel.players.size() == 0) { noRowErr(); }
			else {
				// The character is looked up by row index before the dialog opens, so the dialog
				// cannot change which one is hit.
				SilChar x = (SilChar)iTableModel.players.get(selectedRow);
				String s = JOptionPane.showInputDialog(this,"Enter ammount of damage:","Damage Dealt",JOptionPane.PLAIN_MESSAGE);
				// Cancel, empty input or text that is not an integer deals no damage, but the table is
				// still re-sorted and the selection cleared.
				if(s != null && s.length() > 0){
					try {
						x.damageChar(Integer.parseInt(s));
					} catch (NumberFormatException ex) {
						System.out.println("Expecting Integer");
					}
				}
				iTableModel.sortData();
				selectedRow = -1;
			}
		}

		if(e.getSource() == resChar){
			if (selectedRow == -1 || iTableModel.players.size() == 0) { noRowErr(); }
			else {
				// Resurrection heals the character and resets its initiative to 0, and the
				// following sort puts it where an initiative of 0 belongs.
				SilChar x = (SilChar)iTableModel.players.get(selectedRow);
				x.healCharID();
				x.setInit(0);
				iTableModel.sortData();
				selectedRow = -1;
			}
		}

		if(e.getSource() == healFWChar){
			if (selectedRow == -1 || iTableModel.players.size() == 0) { noRowErr(); }
			else {
				SilChar x = (SilChar)iTableModel.players.get(selectedRow);
				x.healCharFW();
				iTableModel.sortData();
				selectedRow = -1;
			}
		}

		if(e.getSource() == healDWChar){
			if (selectedRow == -1 || iTableModel.players.size() == 0) { noRowErr(); }
			else {
				SilChar x = (SilChar)iTableModel.players.get(selectedRow);
				x.healCharDW();
				iTableModel.sortData();
				selectedRow = -1;
			}
		}

		if(e.getSource() == loadChar){
            // Runs a modal file dialog; only APPROVE_OPTION goes on to read a file.
            int returnVal = fc.showOpenDialog(this);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
				try {
				    // The SilChar(File) constructor can throw IOException, which is reported in a
				    // dialog.
				    iTableModel.addCharacter(new SilChar(file));
				} catch (IOException ex) {
					// A file that cannot be read adds no character.
					JOptionPane.showMessageDialog(this, ex.getMessage(), "Load Character", JOptionPane.ERROR_MESSAGE);
				}
            } else {
				// Cancel or a dialog error only logs a line to the console.
				System.out.println("Fine, don't pick a character.");
            }
		}

		if(e.getSource() == about){
			showAbout();
		}

	}
//-----------------------------------------------------------------------------------------
	public void stateChanged(ChangeEvent e) {
		// Only the lighting spinner is registered, but the source is still checked before the
		// value is copied.
		if(e.getSource() == lightCond){
			// CLMod holds the lighting modifier, from -4 to 0.
			CLMod = lightCondSNM.getNumber().intValue();
		}
	}
//-----------------------------------------------------------------------------------------
	public void getInit(){
		// Works through the characters in list order, so manual prompts come in the order the
		// table currently shows.
		for(int i = 0; i < iTableModel.players.size(); i++){
			SilChar x = (SilChar)iTableModel.players.get(i);
				if(x.getIsDead()){
					// Dead characters are not rolled or prompted for; they get the fixed value
					// -2222.
					x.setInit(-2222);
				}
				else {
					if(x.getAutoInit()){
						// Lighting and wounds add together: with CLMod -2 and a wound modifier of
						// -1, rollInit gets -3.
						x.rollInit(CLMod + x.getWoundModifier());
					}
					else{
						// Characters without automatic initiative are asked one after another
						// through modal dialogs.
						String s = JOptionPane.showInputDialog(this,
							"Init for " + x.getCharName() + ":",
							"Rolling Init",
							JOptionPane.PLAIN_MESSAGE
						);
						// Cancel, empty input or text that is not an integer sets init 0.
						if(s != null && s.length() > 0){
							try {
								x.setInit(Integer.parseInt(s));
							} catch (NumberFormatException ex) {
								System.out.println("Expecting Integer");
								x.setInit(0);
							}
						}
						else{
							x.setInit(0);
						}
					}
				}
		}
		// The table is sorted once, after every character has an initiative.
		iTableModel.sortData();
	}
//-----------------------------------------------------------------------------------------
	public void noRowErr(){
		// The remove, damage, heal and resurrect branches all show this same dialog when nothing
		// valid is selected.
		JOptionPane.showMessageDialog(
			this,
			"Select or add a character.",
			"No Character Selected",
			JOptionPane.ERROR_MESSAGE
		);
	}
//-----------------------------------------------------------------------------------------
	public void splashScreen(){
		// JOptionPane shows each part split by \n on its own line, and the leading <html> on a
		// line lets its entities render.
		String x =
			"<html>This is NOT an official Dream Pod 9&reg; product.\n"
			+ "<html>Silhouette&reg;, Dream Pod 9&reg;, and Gear&reg; are trademarks of Dream Pod 9,Inc\n"
			+ "<html>Gear&reg;, Silhouette&reg;, and all other names and specific game terms are\n"
			+ "<html>&copy;1994-2002 Dream Pod 9,Inc.";
		// Shown once, from the constructor, after the frame is visible.
		JOptionPane.showMessageDialog(
			this,
			x,
			"DrareVik v1.0",
			JOptionPane.INFORMATION_MESSAGE
			);
	}
//-----------------------------------------------------------------------------------------
	public void showAbout(){
		// Built the same way as the splash text, with each \n starting a new dialog line.
		String x =
			"DrareVik is a game master assistant for running combat with\n"
			+ "<html>Dream Pod 9's Silhouette&reg; system. This program is\n"
			+ "<html>&copy;2003 Sample Works. Thanks for using DrareVik and please\n"
			+ "report any bugs to support@sample-works.example.";
		// Opened only from the Help menu's About item.
		JOptionPane.showMessageDialog(
			this,
			x,
			"About DrareVik v1.0",
			JOptionPane.INFORMATION_MESSAGE
			);
	}
//-----------------------------------------------------------------------------------------
}
