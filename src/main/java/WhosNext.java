/*
 * Runs a Swing window around a table whose model is a DisplayATM, with menus, a Roll button and a
 * damage row that edit, roll and save a set of characters. The constructor builds every control,
 * gives each menu item and button an action command, and sends them all to actionPerformed, which
 * dispatches on that string and then re-applies column widths. Keys released on the table also
 * roll or move the selection. Settings are read from settings/autosave.sttg at start-up and
 * written back by closeDown, in one binary layout: a double version of 1.0, an int extra-column
 * count, an int size step, then each header as an int length followed by its chars.
 */
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The frame is its own ActionListener and KeyListener, so every control and the table report to
 * the methods further down.
 */
class WhosNext extends JFrame implements ActionListener, KeyListener {
    /**
     * One static model serves the table and every method; setNumColumns, setHeader and the
     * settings readers change its extraColumns and columnNames in place.
     */
    protected static DisplayATM display;
    protected JTable table;
    protected JScrollPane jscroll;

    protected TableColumnModel columns;

    protected JMenuBar menu;
    protected JMenu fileMenu;
    protected JMenu characterMenu;
    protected JMenu settingMenu;
    protected JMenu sizeMenu;
    protected JMenuItem openSet;
    protected JMenuItem saveSet;
    protected JMenuItem importSet;
    protected JMenuItem newSet;
    protected JMenuItem exit;
    protected JMenuItem addChar;
    protected JMenuItem removeChar;
    protected JMenuItem modifyChar;
    protected JMenuItem copyChar;
    protected JMenuItem openSettings;
    protected JMenuItem saveSettings;
    protected JMenuItem changeSettings;
    protected JMenuItem ten;
    protected JMenuItem twenty;
    protected JMenuItem thirty;
    protected JMenuItem forty;
    protected JMenuItem fifty;
    protected JMenuItem about;

    protected JButton rollB;
    protected JLabel label;
    protected JComboBox characterSelect;
    protected JComboBox damageSelect;
    protected JButton dam1;
    protected JButton dam2;
    protected JButton dam3;
    protected JButton sign;
    protected JButton bash;
    protected JTextField damageValue;

    /**
     * Seeded from the clock in the constructor and handed to DisplayATM and to every
     * CharacterFrame; the settings readers create it only if it is still null.
     */
    private static Random rand;
    /**
     * When a cell column is selected, a down-arrow release at the last row only sets this flag,
     * and the next one rolls; an up-arrow release clears it.
     */
    protected boolean hereLastTime;

    /**
     * Set by setNumColumns before its range check, and written by the autosave as the extra-column
     * count.
     */
    protected int numDamageFields;
    /**
     * Size step from 1 to 5 chosen in the Size menu; setLength turns it into pixel sizes, and both
     * settings writers store it.
     */
    protected int length;

    public WhosNext() {
	int vertical = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
	int horizontal = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;

	Date date = new Date();
	// The generator must exist before the model below, which takes it in its constructor.
	rand = new Random(date.getTime());

	setLocation(100, 100);
	setTitle("Whos Next?");
	setResizable(false);

	display = new DisplayATM(rand);

	columns = new DefaultTableColumnModel();
	// The table uses the explicit column model columns; because columns are auto-created from the
	// model, each setDataVector rebuilds them and drops their widths, so adjustColumns is called
	// again after every rebuild.
	table = new JTable(display, columns);
	table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	table.setAutoCreateColumnsFromModel(true);
	table.setRowSelectionAllowed(true);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	table.addKeyListener(this);

	menu = new JMenuBar();
	setJMenuBar(menu);

	fileMenu = new JMenu("File");
	fileMenu.setMnemonic('F');
	openSet = new JMenuItem("Open...", 'O');
	openSet.addActionListener(this);
	openSet.setActionCommand("open");
	fileMenu.add(openSet);

	saveSet = new JMenuItem("Save...");
	saveSet.addActionListener(this);
	saveSet.setActionCommand("save");
	fileMenu.add(saveSet);

	importSet = new JMenuItem("Import...", 'I');
	importSet.addActionListener(this);
	importSet.setActionCommand("import");
        fileMenu.add(importSet);

	newSet = new JMenuItem("New...", 'N');
	newSet.addActionListener(this);
	newSet.setActionCommand("new");
	fileMenu.add(newSet);

	menu.add(fileMenu);

	menu.add(fileMenu);

	exit = new JMenuItem("Exit...", 'E');
	exit.addActionListener(this);
	exit.setActionCommand("exit");
	fileMenu.add(exit);

	menu.add(fileMenu);

	characterMenu = new JMenu("Character");
	characterMenu.setMnemonic('C');

	addChar = new JMenuItem("Add...", 'A');
	addChar.addActionListener(this);
	addChar.setActionCommand("add");
	characterMenu.add(addChar);

	modifyChar = new JMenuItem("Modify...", 'M');
	modifyChar.addActionListener(this);
	modifyChar.setActionCommand("modify");
	characterMenu.add(modifyChar);

	copyChar = new JMenuItem("Copy...", 'C');
	copyChar.addActionListener(this);
	copyChar.setActionCommand("copy");
	characterMenu.add(copyChar);

	removeChar = new JMenuItem("Remove...", 'R');
	removeChar.addActionListener(this);
	removeChar.setActionCommand("remove");
	characterMenu.add(removeChar);

	menu.add(characterMenu);



	settingMenu = new JMenu("Settings");
	settingMenu.setMnemonic('S');

	changeSettings = new JMenuItem("Change");
	changeSettings.addActionListener(this);
	changeSettings.setActionCommand("changesettings");
	settingMenu.add(changeSettings);

	openSettings = new JMenuItem("Open");
	openSettings.addActionListener(this);
	openSettings.setActionCommand("opensettings");
	settingMenu.add(openSettings);

	saveSettings = new JMenuItem("Save");
	saveSettings.addActionListener(this);
	saveSettings.setActionCommand("savesettings");
	settingMenu.add(saveSettings);

	menu.add(settingMenu);


	sizeMenu = new JMenu("Size");
	sizeMenu.setMnemonic('Z');

	ten = new JMenuItem("Ten");
	ten.addActionListener(this);
	ten.setActionCommand("ten");
	sizeMenu.add(ten);

	twenty = new JMenuItem("Twenty");
	twenty.addActionListener(this);
	twenty.setActionCommand("twenty");
	sizeMenu.add(twenty);

	thirty = new JMenuItem("Thirty");
	thirty.addActionListener(this);
	thirty.setActionCommand("thirty");
	sizeMenu.add(thirty);

	forty = new JMenuItem("Forty");
	forty.addActionListener(this);
	forty.setActionCommand("forty");
	sizeMenu.add(forty);

	fifty = new JMenuItem("Fifty");
	fifty.addActionListener(this);
	fifty.setActionCommand("fifty");
	sizeMenu.add(fifty);

	menu.add(sizeMenu);

	about = new JMenuItem("About");
	about.addActionListener(this);
	about.setActionCommand("about");
	menu.add(about);


	// With no layout manager, each component gets its size here and its location in setLength, and
	// it is not shown until both are set.
	getContentPane().setLayout(null);

	jscroll = new JScrollPane(table, vertical, horizontal);
	getContentPane().add(jscroll);

	rollB = new JButton("Roll");
	rollB.addActionListener(this);
	rollB.setActionCommand("roll");
	rollB.setSize(70,30);
	getContentPane().add(rollB);

	label = new JLabel("Dam:");
	label.setSize(40,30);
	getContentPane().add(label);

	// The character combo box is built from DisplayATM.characters, the same list that New clears.
	characterSelect = new JComboBox(DisplayATM.characters);
	characterSelect.setSize(120,20);
	characterSelect.setVisible(true);
	getContentPane().add(characterSelect);

	// The index chosen here (0, 1 or 2) picks dam1, dam2 or dam3 in the bash handler.
	String[] damageArray = {" 1"," 2"," 3"};
	damageSelect = new JComboBox(damageArray);
	damageSelect.setSize(50,20);
	damageSelect.setVisible(true);
	getContentPane().add(damageSelect);

	sign = new JButton("-");
	sign.setSize(20,20);
	sign.setMargin( new Insets(0,0,0,0) );
	sign.addActionListener(this);
	sign.setActionCommand("sign");
	getContentPane().add(sign);

	damageValue = new JTextField();
	damageValue.setSize(30,20);
	getContentPane().add(damageValue);

	bash = new JButton("Bash!");
	bash.setSize(80,30);
	bash.addActionListener(this);
	bash.setActionCommand("bash");
	sign.setMargin( new Insets(0,0,0,0) );
	getContentPane().add(bash);

	this.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		closeDown();
	    }
	});

	// read from default file
	readSettings("autosave.sttg");

	// load display and set up sizes
	display.setDataVector( display.getData(), display.getColumnIdentifiers() );
	// Row 0 is selected only when the model has a row, because JTable rejects a selection index
	// outside the row range; an empty set starts with nothing selected.
	if (table.getRowCount() > 0)
	    table.setRowSelectionInterval(0, 0);
	// The settings read above have already set extraColumns, so the widths can be applied now.
	adjustColumns();
	// Places the controls again for the size step the settings left in length; a value outside 1
	// to 5 leaves the frame unsized.
	setLength(length);

	setVisible(true);

	hereLastTime = false;
    }

    public static void main(String[] args) {
	new WhosNext();
    }


    /**
     * Each size step adds 160 pixels of height. For length 3, yOffset is 320, the frame becomes
     * 455 by 598, the scroll pane 430 by 505, and the bottom row sits at y 515. Other values
     * return before anything moves, but this.length has already taken the value.
     */
    private void setLength(int length) {
	int xOffset = 10;
	int yOffset = 0;
	this.length = length;

	switch (length) {
	    case 1:
		break;
	    case 2:
		yOffset += 160;
		break;
	    case 3:
		yOffset += 320;
		break;
	    case 4:
		yOffset += 480;
		break;
	    case 5:
		yOffset += 640;
		break;
	    default:
		return;
	}

	setSize(445 + xOffset, 278 + yOffset);
	table.setPreferredScrollableViewportSize(new Dimension(420 + xOffset, 185 + yOffset));
	jscroll.setSize(420 + xOffset, 185 + yOffset);
	jscroll.setLocation(10,7);


	// move the bottom stuff appropriately
	int y = 195 + yOffset;
	// x moves past each control's width plus a small gap. Starting at 10, Roll goes at 10, the
	// label at 80, the character box at 122, the damage box at 244, the sign at 299, the value
	// field at 324 and Bash! at 359.
	int x = xOffset;
	rollB.setLocation(x , y);
	x += 70;

	label.setLocation(x , y);
	x += 42;

	characterSelect.setLocation(x, y+5);
	x += 122;

	damageSelect.setLocation(x, y+5);
	x += 55;

	sign.setLocation(x, y+5);
	x += 25;

	damageValue.setLocation(x, y+5);
	x += 35;

	bash.setLocation(x, y+1);
    }

    /**
     * Column 0 is fixed at 27 pixels, column 1 prefers 140, and column 2 and each extra column up
     * to three are fixed at 60. The model must have at least 3 plus extraColumns columns, or
     * getColumn throws.
     */
    public void adjustColumns() {
	TableColumn column = columns.getColumn(0);
	column.setMaxWidth(27);
	column.setMinWidth(27);
	column.setResizable(false);

	column = columns.getColumn(1);
	column.setPreferredWidth(140);

	column = columns.getColumn(2);
	column.setMaxWidth(60);
	column.setMinWidth(60);

	if ( display.extraColumns > 0 ) {
	    column = columns.getColumn(3);
	    column.setMaxWidth(60);
	    column.setMinWidth(60);
	}

	if ( display.extraColumns > 1 ) {
	    column = columns.getColumn(4);
	    column.setMaxWidth(60);
	    column.setMinWidth(60);
	}

	if ( display.extraColumns > 2 ) {
	    column = columns.getColumn(5);
	    column.setMaxWidth(60);
	    column.setMinWidth(60);
	}
    }

    /**
     * The selected row is read before setDataVector, which clears the selection, and is put back
     * afterwards. Counts above 3 are recorded in numDamageFields but leave the model untouched.
     */
    public void setNumColumns( int i ) {
	numDamageFields = i;
	int temp = table.getSelectedRow();
	if (i>3) return;

	display.extraColumns = i;
	display.setDataVector( display.getData(), display.getColumnIdentifiers() );
	if (temp>=0) {
	    table.setRowSelectionInterval(temp,temp);
	}
	adjustColumns();
    }

    /**
     * Clears the chosen character, so Bash! does nothing until one is chosen again.
     */
    public void refreshCharSelect() {
	characterSelect.setSelectedItem(null);
    }

    /**
     * The model is cleared before reading, so the chosen set replaces the current one; nothing
     * changes when no file is chosen.
     */
    private void openFile()  {
        JFrame frame = new JFrame("Choose character set to open");
        JFileChooser chooser1 = new JFileChooser(new File("./sets/"));
        chooser1.setDialogTitle("Choose character set to open");
	chooser1.showOpenDialog(frame);
        File selected = chooser1.getSelectedFile();
	if (selected != null) {
	    display.clear();
	    display.readTable(selected);
	    display.loadData();
	    refreshCharSelect();
	}
    }

    /**
     * Writes the current characters to the chosen file through the model's saveTable.
     */
    private void saveFile() {
        JFrame frame = new JFrame("Choose set to open");
        JFileChooser chooser1 = new JFileChooser(new File("./sets/"));
        chooser1.setDialogTitle("Choose set to open");
	chooser1.showOpenDialog(frame);
        File selected = chooser1.getSelectedFile();
	if (selected != null) {
	    display.saveTable(selected);
	}
    }

    /**
     * Writes the settings layout to a chosen file. The count written is the model's columns beyond
     * the three fixed ones, so 5 columns give 2. All three header strings are written in every
     * case, and a reader takes only as many as the count asks for.
     */
    private void saveSettings() {
        JFrame frame = new JFrame("Choose set to open");
        JFileChooser chooser1 = new JFileChooser(new File("./settings/"));
        chooser1.setDialogTitle("Choose set to open");
	chooser1.showOpenDialog(frame);
        File selected = chooser1.getSelectedFile();
	if (selected != null) {

	    // write settings to selected file
	    DataOutputStream out = null;
	    try {
		out = new DataOutputStream( new FileOutputStream( selected ) );
		// write version
		out.writeDouble(1.0);
		// write data
		out.writeInt(display.getColumnCount() - 3);
		out.writeInt(length);
		out.writeInt(display.columnNames[3].length());
		// writeChars writes each char as two bytes with no terminator, so the int before it is a
		// char count and not a byte count.
		out.writeChars(display.columnNames[3]);
		out.writeInt(display.columnNames[4].length());
		out.writeChars(display.columnNames[4]);
		out.writeInt(display.columnNames[5].length());
		out.writeChars(display.columnNames[5]);
		out.close();

	    } catch (FileNotFoundException e) {
		JOptionPane.showMessageDialog(null,"Couldn't write to: \"" + e);
	    } catch (IOException e) {
		JOptionPane.showMessageDialog(null,"Couldn't write to: \"" + e);
	    }
	}
    }

    /**
     * Same layout as the chooser version, but the count is numDamageFields and the file is
     * settings/<s>. closeDown uses it for the autosave. A FileNotFoundException gives no message;
     * other I/O errors show a dialog.
     */
    private void saveSettings( String s) {
        File file = new File( "./settings/" + s );
	if (file != null) {

	    // write settings to the named file
	    DataOutputStream out = null;
	    try {
		out = new DataOutputStream( new FileOutputStream( file ) );
		// write version
		out.writeDouble(1.0);
		// write data
		out.writeInt(numDamageFields);
		out.writeInt(length);
		out.writeInt(display.columnNames[3].length());
		out.writeChars(display.columnNames[3]);
		out.writeInt(display.columnNames[4].length());
		out.writeChars(display.columnNames[4]);
		out.writeInt(display.columnNames[5].length());
		out.writeChars(display.columnNames[5]);
		out.close();

	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {
		JOptionPane.showMessageDialog(null,"Couldn't write to: \"" + e);
	    }
	}
    }

    /**
     * Reads the chosen set on top of the current characters without clearing them, so the new ones
     * are added to the list.
     */
    private void importFile() {
        JFrame frame = new JFrame("Choose set to open");
        JFileChooser chooser1 = new JFileChooser(new File("./sets/"));
        chooser1.setDialogTitle("Choose set to open");
	chooser1.showOpenDialog(frame);
        File selected = chooser1.getSelectedFile();
	if (selected != null) {
	    display.readTable(selected);
	    display.loadData();
	}
    }

    /**
     * Unlike copyCharacter, the selected row leaves the model before the CharacterFrame opens with
     * that character; loadData runs right after the frame is built. Nothing happens when no row is
     * selected.
     */
    private void modifyCharacter() {
	int temp = table.getSelectedRow();
	if ( temp >= 0) {
	    Character character = display.getCharacter(temp);
	    display.remove(temp);
	    new CharacterFrame( character, display, columns, rand, characterSelect, this );
	    display.loadData();
	}
    }

    /**
     * The original row stays, and the CharacterFrame starts from its values.
     */
    private void copyCharacter() {
	int temp = table.getSelectedRow();
	if ( temp >= 0) {
	    Character character = display.getCharacter(temp);
	    new CharacterFrame( character, display, columns, rand, characterSelect, this );
	    display.loadData();
	}
    }

    /**
     * Nothing happens when no row is selected.
     */
    private void removeCharacter() {
	int temp = table.getSelectedRow();
	if ( temp >= 0) {
	    display.remove(temp);
	    display.loadData();
	    refreshCharSelect();
	    // The reload clears the selection. The same index, which now holds the next row, is
	    // selected, or the last row when the index is past the new end, or nothing when the table
	    // is empty.
	    if ( temp >= table.getRowCount() )
		temp = table.getRowCount() - 1;
	    if ( temp >= 0 )
		table.setRowSelectionInterval(temp,temp);
	}
    }

    /**
     * After the roll and reload, the top row is selected when there is one, and the table takes
     * focus so that Enter and the arrow keys reach keyReleased again.
     */
    private void rollAndDisplay() {
	display.roll();
	display.loadData();
	if (table.getRowCount() > 0)
	    table.setRowSelectionInterval(0, 0);
	table.requestFocus();
    }

    /**
     * Reached from the window's close button and from File, Exit, so both write the autosave
     * before the JVM stops.
     */
    public void closeDown() {
	saveSettings("autosave.sttg");
	System.exit(0);
    }

    /**
     * Each branch ends at adjustColumns below, which restores widths after any rebuild; the early
     * returns in the bash branch skip it.
     */
    public void actionPerformed( ActionEvent e ) {
	String command = e.getActionCommand();
	if ( command.equals("open") ) {
	    openFile();
	}
	else if ( command.equals("save") ) {
	    saveFile();
	}
	else if ( command.equals("add") ) {
	    new CharacterFrame( display, columns, rand, characterSelect, this );
	}
	else if ( command.equals("modify") ){
	    modifyCharacter();
	}
	else if ( command.equals("copy") ){
	    copyCharacter();
	}
	else if ( command.equals("remove") ){
	    removeCharacter();
	}
	else if ( command.equals("import") ){
	    importFile();
	}
	else if ( command.equals("new") ){
	    // Empties the shared character list directly, shows the empty table, and opens a frame to
	    // add the first character.
	    DisplayATM.characters.clear();
	    display.loadData();
	    new CharacterFrame( display, columns, rand, characterSelect, this );
	}
	else if ( command.equals("exit") ){
	    closeDown();
	}
	else if ( command.equals("opensettings") ) {
	    readSettings();
	}
	else if ( command.equals("savesettings") ) {
	    saveSettings();
	}
	else if ( command.equals("changesettings") ) {
	    new SettingFrame(this);
	}
	else if ( command.equals("ten") ) {
	    setLength(1);
	}
	else if ( command.equals("twenty") ) {
	    setLength(2);
	}
	else if ( command.equals("thirty") ) {
	    setLength(3);
	}
	else if ( command.equals("forty") ) {
	    setLength(4);
	}
	else if ( command.equals("fifty") ) {
	    setLength(5);
	}
	else if ( command.equals("sign") ) {
	    // Flips the label between "-" and "+"; the bash branch reads this text to choose whether
	    // to subtract or add.
	    if ( sign.getText() == "-" ) {
		sign.setText("+");
	    } else
		sign.setText("-");
	}
	else if ( command.equals("bash") ) {
	    // if nothing is entered, do nothing
	    if (damageValue.getText().length() == 0)
		return;
	    // make sure ints are entered
	    try {
		// Parsed here only to check it; each case below parses again. For example, "5" with "-"
		// and the second damage entry gives dam2 -= 5.
		Integer.parseInt(damageValue.getText());
	    } catch (NumberFormatException ex) {
		JOptionPane.showMessageDialog(null, ex + " isn't an integer");
		return;
	    }

	    // Open, Remove and the character frame clear the character choice; with none chosen, do nothing.
	    Character temp = (Character)characterSelect.getSelectedItem();
	    if (temp == null)
		return;

	    // Index 0, 1 and 2 of the damage box match dam1, dam2 and dam3; any other index changes
	    // nothing.
	    switch (damageSelect.getSelectedIndex() ) {
		case 0:
		    if ( sign.getText() == "-" ) {
			temp.dam1 -= Integer.parseInt(damageValue.getText());
		    } else {
			temp.dam1 += Integer.parseInt(damageValue.getText());
		    }
		    break;
		case 1:
		    if ( sign.getText() == "-" ) {
			temp.dam2 -= Integer.parseInt(damageValue.getText());
		    } else {
			temp.dam2 += Integer.parseInt(damageValue.getText());
		    }
		    break;
		case 2:
		    if ( sign.getText() == "-" ) {
			temp.dam3 -= Integer.parseInt(damageValue.getText());
		    } else {
			temp.dam3 += Integer.parseInt(damageValue.getText());
		    }
		    break;
	    }
	    // The selected row is read before loadData and restored afterwards while the table still
	    // has it, so the highlighted character stays put after the damage change.
	    int row = table.getSelectedRow();
	    // Without this reload the table would still show the old damage value.
	    display.loadData();
	    if ( row >= 0 && row < table.getRowCount() )
		table.setRowSelectionInterval(row, row);
	}
	else if ( command.equals("about") ) {
            // Labels are placed from the bottom up: the first sits at y 175 and each later one 15
            // pixels higher, so the last one added lands at the top, at y 0.
            JFrame aboutFrame = new JFrame("About");
	    int x = 0;
	    int y = 175;

	    // properties
            aboutFrame.setSize(300,250);
            aboutFrame.setResizable(false);
            // add content
            aboutFrame.getContentPane().setLayout(null);
            JLabel label = new JLabel( "whosnext@mail.example" );
            label.setSize(290,20);
            label.setLocation(x + 50, y);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( "" );
            label.setSize(290,20);
            label.setLocation(x, y-10);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( " address..." );
            label.setSize(290,20);
            label.setLocation(x, y-25);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( " donation to me though PayPal to the" );
            label.setSize(290,20);
            label.setLocation(x, y-40);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( " a few dollars to spare, you can make a" );
            label.setSize(290,20);
            label.setLocation(x, y-55);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( "      If you feel generous, and you have" );
            label.setSize(290,20);
            label.setLocation(x, y-70);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( "" );
            label.setSize(290,20);
            label.setLocation(x, y-85);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( " this is how I beg for money." );
            label.setSize(290,20);
            label.setLocation(x, y-100);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( "     I wrote it becase I was laid-off and " );
            label.setSize(290,20);
            label.setLocation(x, y-115);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( " This is Begware." );
            label.setSize(290,20);
            label.setLocation(x, y-130);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( "" );
            label.setSize(290,20);
            label.setLocation(x, y-145);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( "                by Dana Fielding" );
            label.setSize(290,20);
            label.setLocation(x, y-160);
            aboutFrame.getContentPane().add(label);
            label = new JLabel( "        WhosNext Version 1.0 Beta" );
            label.setSize(290,20);
            label.setLocation(x, y-175);
            aboutFrame.getContentPane().add(label);
            JButton aboutB = new JButton( "ok");
            aboutB.setSize(90,20);
            aboutB.setLocation(100,200);
            // As the default button, Enter presses it too; its listener only hides the frame.
            aboutFrame.getRootPane().setDefaultButton(aboutB);
            aboutFrame.getContentPane().add(aboutB);
            aboutB.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e2) {
                    aboutFrame.setVisible(false);
                }
            });
            // show
            aboutFrame.setVisible(true);
	}
	else if ( command.equals("roll") ) {
	    rollAndDisplay();
	}
	adjustColumns();
    }

/**
 * Reads settings/<s>. setNumColumns runs before the headers are read because extraColumns, which
 * it sets, decides how many strings to read. A file with a count of 2 fills headers 1 and 2 and
 * leaves its third string unread. A different version only prints a message and changes nothing.
 */
public void readSettings( String s ) {
	    double input = 0.0;
	    File dir = null;
	    String temps1 = "";
	    String temps2 = "";
	    String temps3 = "";

	    try {
		DataInputStream in = new DataInputStream( new FileInputStream( "./settings/" + s ) );

		input = in.readDouble();
		if ( input == 1.0 ) {
		    int i = in.readInt();
		    setNumColumns( i );
		    // Kept in the field here too, so the autosave writes back what was read.
		    length = in.readInt();
		    setLength(length);
		    if ( display.extraColumns > 0 ) {
			int sLength = in.readInt();
			for (int j=0; j < sLength; j++)
			    temps1 = temps1 + in.readChar();
			setHeader(1,temps1);
		    }
		    if ( display.extraColumns > 1 ) {
			int sLength = in.readInt();
			for (int j=0; j < sLength; j++)
			    temps2 = temps2 + in.readChar();
			setHeader(2,temps2);
		    }
		    if ( display.extraColumns > 2 ) {
			int sLength = in.readInt();
			for (int j=0; j < sLength; j++)
			    temps3 = temps3 + in.readChar();
			setHeader(3,temps3);
		    }
		}
		else
		    System.out.println("Cannot read file from version " + input);
		in.close();

	    } catch (FileNotFoundException e) {
		// create directory
		dir = new File("./settings/");
		dir.mkdir();
		if ( rand == null ) {
		    Date date = new Date();
		    rand = new Random(date.getTime());
		}
		setInterval(10);
		setLength(1);
		length = 1;
		setNumColumns(1);
		setHeader(1,"Hit Points");
	    } catch (IOException e) {
		JOptionPane.showMessageDialog(null,"Couldn't read from " + e);
	    }
	}


    /**
     * Same reading as readSettings(String), but from a file picked under settings/. It returns
     * when nothing is chosen, and on a missing file its defaults leave the size step alone.
     */
    public void readSettings() {
	double input = 0.0;
	String temps1 = "";
	String temps2 = "";
	String temps3 = "";
        JFrame frame = new JFrame("Choose set to open");
        JFileChooser chooser1 = new JFileChooser(new File("./settings/"));
        chooser1.setDialogTitle("Choose set to open");
	chooser1.showOpenDialog(frame);
        File selected = chooser1.getSelectedFile();
	if (selected == null)
	    return;

	try {
	    DataInputStream in = new DataInputStream( new FileInputStream( selected ) );

	    input = in.readDouble();
	    if ( input == 1.0 ) {
		int i = in.readInt();
		setNumColumns( i );
		length = in.readInt();
		setLength(length);
		if ( display.extraColumns > 0 ) {
		    int sLength = in.readInt();
		    for (int j=0; j < sLength; j++)
			temps1 = temps1 + in.readChar();
		    setHeader(1,temps1);
		}
		if ( display.extraColumns > 1 ) {
		    int sLength = in.readInt();
		    for (int j=0; j < sLength; j++)
			temps2 = temps2 + in.readChar();
		    setHeader(2,temps2);
		}
		if ( display.extraColumns > 2 ) {
		    int sLength = in.readInt();
		    for (int j=0; j < sLength; j++)
			temps3 = temps3 + in.readChar();
		    setHeader(3,temps3);
		}
	    }
	    else
		System.out.println("Cannot read file from version " + input);
	    in.close();

	} catch (FileNotFoundException e) {
	    // create directory
	    File dir = new File("./settings/");
	    dir.mkdir();
	    if ( rand == null ) {
		Date date = new Date();
		rand = new Random(date.getTime());
	    }
	    setInterval(10);
	    setNumColumns(1);
	    setHeader(1,"Hit Points");
	} catch (IOException e) {
	    JOptionPane.showMessageDialog(null,"Couldn't read from " + e);
	}
    }

    /**
     * Passes the value on to the model's own setInterval.
     */
    public void setInterval(int i) {
	display.setInterval(i);
    }

    /**
     * Headers 1 to 3 go to columnNames 3 to 5, the columns after the three fixed ones. The data
     * vector is set again so the new title shows, and that rebuild makes adjustColumns necessary.
     */
    public void setHeader( int i, String s ) {
	display.columnNames[2 + i] = s;
	display.setDataVector( display.getData(), display.getColumnIdentifiers() );
	adjustColumns();
    }

    /**
     * Enter, which has a key char, rolls. The arrow keys have none: up moves the selection one row
     * higher unless it is at the top. Down with no column selected moves one row lower, or rolls
     * when it passes display.total; with a total of 4 and row 3 selected, temp becomes 4 and a
     * roll follows. Down with a column selected needs two releases at the last row to roll.
     */
    public void keyReleased(KeyEvent event) {
	char keyChar = event.getKeyChar();
	int keyCode = event.getKeyCode();
	int temp = table.getSelectedRow();
	if  ( keyChar != KeyEvent.CHAR_UNDEFINED) {
	    if ( keyCode == KeyEvent.VK_ENTER ) {
		rollAndDisplay();
	    }
	} else {
	    if ( keyCode == KeyEvent.VK_UP ) {
		// The selection moves here only when no column is selected and a row above exists.
		if ( table.getSelectedColumn() == -1 && temp > 0 ) {
		    table.setRowSelectionInterval(temp-1,temp-1);
		}
		hereLastTime = false;
	    } else if ( keyCode == KeyEvent.VK_DOWN ) {
		if ( table.getSelectedColumn() == -1) {
		    temp++;
		    if ( temp >= (display.total) ) {
			rollAndDisplay();
		    } else {
			table.setRowSelectionInterval(temp,temp);
		    }
		} else if ( temp >= (display.total -1) && hereLastTime ) {
		    rollAndDisplay();
		    hereLastTime = false;
		} else if ( temp >= (display.total -1) ) {
		    hereLastTime = true;
		}
	    }
	}
	adjustColumns();
    }

    /**
     * Typed and pressed events are not used; every key is handled on release.
     */
    public void keyTyped(KeyEvent event) {
    }
    public void keyPressed(KeyEvent event) {
    }
}
