/*
 * Backs a JTable of characters, with one SilChar per row held in the players list. getValueAt
 * turns each column into display text or a boxed value, and setValueAt writes an edited cell back
 * after checking its type. addCharacter and remCharacter change the list and fire the matching row
 * event, and sortData reorders rows by current initiative. Initiative values -1111 and -2222 are
 * markers that SilChar stores for a fumbled roll and for instant death.
 */
package drarevik;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class InitTableModel extends AbstractTableModel {

	// Our Holder
    protected final ArrayList players = new ArrayList();
    
    // Columns Names
    protected final String[] columnNames = {"Character",
    										"Player",
    										"CS",
    										"AI",
    										"Init",
    										"Status"};
        
    public int getColumnCount() {
    	return columnNames.length;
    }

    public int getRowCount() {
    	return players.size();
    }
    
    public Object getValueAt(int row, int col) {
    	// The cast assumes every element of players is a SilChar, and the row must be below
    	// players.size().
    	SilChar ch = (SilChar) players.get(row);
    	
    	if (col == 0)
    		return ch.getCharName();
    	else if (col == 1)
    		return ch.getPlayName();
    	else if (col == 2)
    		return ch.getCombatSense();
    	else if (col == 3)
    		return new Boolean(ch.getAutoInit());
    	else if (col == 4) {
    		// rollInit stores -1111 on a roll of 1, and damageChar stores -2222 on instant death,
    		// so these show as words while other initiatives show as Integer.
    		if (ch.getCurInitiative() == -1111)
    			return "Fumble";
    		else if (ch.getCurInitiative() == -2222)
    			return "Dead";
	    	else
	    		return new Integer(ch.getCurInitiative());
    	} else if (col == 5)
    		return ch.getWound();
    	else
    		return new Integer(ch.getCurInitiative());
    }
    
    public String getColumnName(int col) {
    	return columnNames[col];
    }
    
    /**
     * Columns 0, 1 and 5 report String and column 3 reports Boolean. Every other index reports
     * Integer, and the JTable picks its renderers and editors from these classes.
     */
    public Class getColumnClass(int c) {
    	if (c == 0 || c == 1 || c == 5)
    		return String.class;
    	else if (c == 3)
    		return Boolean.class;
    	else
    		return Integer.class;
    }
    
    public boolean isCellEditable(int row, int col) {
    	// Table indices are never negative, so every cell reports as editable, though setValueAt
    	// ignores column 5.
    	if (col < 0)
    		return false;
    	else
    		return true;
    }
    
    public void setValueAt(Object value, int row, int col) {
    	SilChar ch = (SilChar) players.get(row);
    	
    	// A value of the wrong type prints a message and leaves the field unchanged.
    	if (col == 0) {
    		if (value instanceof String)
    			ch.setCharName((String) value);
    		else
    			System.out.println("Expecting String");
    	} else if (col == 1) {
    		if (value instanceof String)
    			ch.setPlayName((String) value);
    		else
    			System.out.println("Expecting String");
    	} else if (col == 2) {
    		if (value instanceof Integer)
    			ch.setCombatSense(((Integer) value).intValue());
    		else
    			System.out.println("Expecting Integer");
    	} else if (col == 3) {
    		if (value instanceof Boolean)
    			ch.setAutoInit(value.equals(new Boolean(true)));
    		else
    			System.out.println("Expecting Boolean");
    	} else if (col == 4) {
    		if (value instanceof Integer)
    			ch.setCurInitiative(((Integer) value).intValue());
    		else
    			System.out.println("Expecting Integer");
    	}
    	
    	// ch is the object just read from this index, so the list keeps its size and order.
    	players.set(row, ch);
    }
    
    public void addCharacter(SilChar x) {
    	players.add(x);
    	// The new character is appended, so the inserted range is the single last index.
    	this.fireTableRowsInserted(players.size() - 1, players.size() - 1);
    }
    
    public void remCharacter(int x) {
    	players.remove(x);
    	// remove shifts later rows up by one, and the event reports only the removed index.
    	this.fireTableRowsDeleted(x, x);
    }
    
    // Bubble sort, highest initiative first
    public void sortData() {
    	SilChar a, b;
    	
    	// Each pass swaps neighbours when the earlier one has lower initiative, and size-1 passes
    	// are enough. Initiatives 3,7,5 become 7,3,5 and then 7,5,3 in the first pass. Ties never
    	// swap, so equal rows keep their order, and the markers -1111 and -2222 sink to the
    	// bottom.
    	for (int x = 0; x < (players.size() - 1); x++) {
    		for (int y = 0; y < (players.size() - 1); y++) {
    			a = (SilChar) players.get(y);
    			b = (SilChar) players.get(y + 1);
    			
    			if (a.getCurInitiative() < b.getCurInitiative()) {
    				players.set(y, b);
    				players.set(y + 1, a);
    			}
    		}
    	}
    	
    	// Rows change places, so the table redraws all of them and clears the selection.
    	this.fireTableDataChanged();
    }
}
