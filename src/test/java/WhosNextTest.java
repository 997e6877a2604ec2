/*
 * Drives WhosNext the way a user would, by sending action commands on the event thread and then
 * reading the table, the frames and the files. Before each test the sets and settings folders are
 * deleted, so every start begins without saved files, and after each test every window is
 * disposed. A command that opens a modal dialog goes through later, so the test thread stays free
 * to find that dialog, answer it and then wait on the latch. Set and settings files are written
 * and read here in their binary layout: a double version, then ints, with each string stored as
 * its length followed by its chars.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each job of WhosNext through its action commands, frames and files, as a user would run it. */
public class WhosNextTest
{
	WhosNext wn;

	@Before
	public void start() throws Exception
	{
		delete( new File( "sets" ) );
		delete( new File( "settings" ) );
	}

	@After
	public void closeWindows() throws Exception
	{
		edt( () -> { for( Window w : Window.getWindows() ) w.dispose(); return null; } );
	}

	static void delete( File f )
	{
		// listFiles gives null for a plain file or a missing path, so those go straight to delete,
		// and a folder is emptied before it is deleted.
		File[] in = f.listFiles();
		if( in!=null ) for( File g : in ) delete( g );
		f.delete();
	}

	/**
	 * Must be called off the event thread, because invokeAndWait refuses to run on it. The result
	 * and any exception pass through one-element arrays, since the lambda can only write to
	 * captured final locals, and the exception is thrown again on the test thread.
	 */
	static <T> T edt( Callable<T> c ) throws Exception
	{
		Object[] out = new Object[1];
		Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait( () -> { try { out[0] = c.call(); } catch( Exception e ) { err[0] = e; } } );
		if( err[0]!=null ) throw err[0];
		return (T)out[0];
	}

	void open() throws Exception { wn = edt( WhosNext::new ); }

	void cmd( String command ) throws Exception
	{
		edt( () -> { wn.actionPerformed( new ActionEvent( wn, 0, command ) ); return null; } );
	}

	/** Sends a command that opens a modal dialog; the latch opens once the command has finished. */
	CountDownLatch later( String command )
	{
		CountDownLatch done = new CountDownLatch( 1 );
		// invokeLater returns at once, so a modal dialog opened by the command does not block the
		// test; the latch opens only after actionPerformed returns, which is after the dialog
		// closes.
		SwingUtilities.invokeLater( () -> { wn.actionPerformed( new ActionEvent( wn, 0, command ) ); done.countDown(); } );
		return done;
	}

	static <T extends Component> T find( Class<T> type ) throws Exception
	{
		// Polls for about 5 seconds (100 tries, 50 ms apart), because a window shown by
		// invokeLater may not yet be showing on the first try.
		for( int i=0; i<100; i++ )
		{
			T found = edt( () -> { for( Window w : Window.getWindows() ) if( w.isShowing() ) { T t = search( w, type ); if( t!=null ) return t; } return null; } );
			if( found!=null ) return found;
			Thread.sleep( 50 );
		}
		throw new AssertionError( "no showing "+type.getSimpleName() );
	}

	static <T extends Component> T search( Component c, Class<T> type )
	{
		// A depth-first search that may return the root itself; it gives the first match in
		// component order.
		if( type.isInstance( c ) ) return type.cast( c );
		if( c instanceof Container ) for( Component k : ((Container)c).getComponents() ) { T t = search( k, type ); if( t!=null ) return t; }
		return null;
	}

	static void choose( File f, CountDownLatch done ) throws Exception
	{
		JFileChooser chooser = find( JFileChooser.class );
		// approveSelection closes the chooser with this file, as if the user had picked it; the
		// wait then covers the rest of the command, such as reading or writing the file.
		edt( () -> { chooser.setSelectedFile( f.getAbsoluteFile() ); chooser.approveSelection(); return null; } );
		assertTrue( done.await( 10, TimeUnit.SECONDS ) );
	}

	/** Reads the message of the showing JOptionPane and closes it. */
	static String message() throws Exception
	{
		JOptionPane pane = find( JOptionPane.class );
		// Setting a value on the pane closes its dialog, so the command that opened it can go on.
		return edt( () -> { String m = String.valueOf( pane.getMessage() ); pane.setValue( JOptionPane.OK_OPTION ); return m; } );
	}

	CharacterFrame addFrame( String command ) throws Exception
	{
		cmd( command );
		return find( CharacterFrame.class );
	}

	void add( CharacterFrame f, String name, String nd, String td, String mod, String how ) throws Exception
	{
		edt( () -> { f.charName.setText( name ); f.charNumD.setText( nd ); f.charTypeD.setText( td ); f.charMod.setText( mod );
			// The second counter's total is always 8 here, so only the name, dice, modifier and
			// count vary between tests.
			f.charDam1Total.setText( "8" ); f.howMany.setText( how ); f.addChar.doClick(); return null; } );
	}

	/**
	 * With no dice the roll is exactly the modifier, so rows and their order are known in advance.
	 */
	void add( String name, int mod ) throws Exception { add( addFrame( "add" ), name, "0", "0", ""+mod, "1" ); }

	/** A shown frame may still get the window system's report of its old size, so this waits for the new one. */
	void size( int w, int h ) throws Exception
	{
		Dimension d = new Dimension( w, h );
		for( int i=0; i<100 && !d.equals( edt( wn::getSize ) ); i++ ) Thread.sleep( 20 );
		assertEquals( d, wn.getSize() );
	}

	void key( int code, char ch ) throws Exception
	{
		// Sends a press and then a release to the table with no modifier keys, as typing the key
		// would.
		edt( () -> { for( int id : new int[]{ KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED } )
			wn.table.dispatchEvent( new KeyEvent( wn.table, id, System.currentTimeMillis(), 0, code, ch ) ); return null; } );
	}

	String names() { String s = ""; for( int i=0; i<wn.table.getRowCount(); i++ ) s += wn.table.getValueAt( i, 1 )+";"; return s; }

	static void writeSet( File f, Object... nameAndTen ) throws IOException
	{
		try( DataOutputStream out = new DataOutputStream( new FileOutputStream( f ) ) )
		{
			out.writeDouble( 1.0 );
			// Each character takes eleven values, a name and ten ints, so "Ann" with ten ints
			// gives a count of 1, and no values give an empty set with count 0.
			out.writeInt( nameAndTen.length/11 );
			for( Object o : nameAndTen )
				if( o instanceof String ) { out.writeInt( ((String)o).length() ); out.writeChars( (String)o ); }
				else out.writeInt( (Integer)o );
		}
	}

	static String readString( DataInputStream in ) throws IOException
	{
		String s = "";
		for( int n = in.readInt(); n>0; n-- ) s += in.readChar();
		return s;
	}

	@Test
	public void startWithNoFilesShowsJoeExampleAndDefaultSettings() throws Exception
	{
		open();
		assertEquals( "Whos Next?", wn.getTitle() );
		assertTrue( wn.isShowing() );
		// Without a sets folder the program starts with the single example character and writes
		// sets/display.dat, and the defaults checked here are interval 10, four columns and a
		// 455x278 window.
		assertEquals( "Joe Example;", names() );
		assertEquals( 0, wn.table.getValueAt( 0, 0 ) );
		assertEquals( "1d20+1", wn.table.getValueAt( 0, 2 ) );
		assertEquals( "10/10", wn.table.getValueAt( 0, 3 ) );
		assertEquals( 0, wn.table.getSelectedRow() );
		assertTrue( new File( "sets/display.dat" ).isFile() );
		assertTrue( new File( "settings" ).isDirectory() );
		assertEquals( 10, WhosNext.display.getInterval() );
		assertEquals( 4, wn.table.getColumnCount() );
		assertEquals( "Hit Points", wn.table.getColumnName( 3 ) );
		assertEquals( new Dimension( 455, 278 ), wn.getSize() );
	}

	@Test
	public void startOnEmptySetRollsAndAdds() throws Exception
	{
		new File( "sets" ).mkdir();
		writeSet( new File( "sets/display.dat" ) );
		open();
		assertEquals( 0, wn.table.getRowCount() );
		// Rolling and moving the selection on an empty table must not fail, and adding must still
		// work afterwards.
		cmd( "roll" );
		key( KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED );
		key( KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED );
		add( "Lone", 4 );
		assertEquals( "Lone;", names() );
	}

	@Test
	public void rollSortsRepeatsAndSaves() throws Exception
	{
		open();
		add( "Big", 25 );
		add( "Mid", 12 );
		// The file is deleted first, so its presence at the end shows that the roll wrote it.
		new File( "sets/display.dat" ).delete();
		cmd( "roll" );
		String rolls = "";
		for( int i=0; i<wn.table.getRowCount(); i++ )
		{
			if( i>0 ) assertTrue( (Integer)wn.table.getValueAt( i-1, 0 )>=(Integer)wn.table.getValueAt( i, 0 ) );
			if( !"Joe Example".equals( wn.table.getValueAt( i, 1 ) ) ) rolls += wn.table.getValueAt( i, 0 )+" ";
		}
		// Big, with roll 25, shows at 25, 15 and 5, and Mid, with roll 12, at 12 and 2, merged in
		// descending order. Joe's rows are left out because his 1d20+1 is random, from 2 to 21.
		assertEquals( "25 15 12 5 2 ", rolls );
		int joe = ((Character)DisplayATM.characters.elementAt( 0 )).inititive;
		assertTrue( joe>=2 && joe<=21 );
		assertEquals( 0, wn.table.getSelectedRow() );
		assertTrue( new File( "sets/display.dat" ).isFile() );
	}

	@Test
	public void addNamesCopiesAndRejectsBadInput() throws Exception
	{
		open();
		CharacterFrame f = addFrame( "add" );
		assertEquals( "Add", f.getTitle() );
		// A blank name is refused: the frame stays open and nothing is added.
		add( f, "", "1", "4", "0", "1" );
		assertTrue( f.isShowing() );
		assertEquals( 1, DisplayATM.characters.size() );
		add( f, "Orc", "1", "4", "0", "3" );
		assertFalse( f.isShowing() );
		// A count of 3 adds three numbered copies and closes the frame. Joe, never rolled, has
		// roll 0 and so no row with interval 10; the shown names are sorted because the Orcs'
		// order depends on their rolls.
		assertEquals( "[Joe Example, Orc 1, Orc 2, Orc 3]", DisplayATM.characters.toString() );
		String[] shown = names().split( ";" );
		Arrays.sort( shown );
		assertEquals( "[Orc 1, Orc 2, Orc 3]", Arrays.toString( shown ) );
		// A new character is rolled on adding, and 1d4 gives at least 1.
		assertTrue( ((Character)DisplayATM.characters.elementAt( 1 )).inititive>0 );

		CharacterFrame g = addFrame( "add" );
		// invokeLater is used because the error message is modal; the message names the bad die
		// text, and the frame stays open for a correction.
		SwingUtilities.invokeLater( () -> { g.charName.setText( "Elf" ); g.charTypeD.setText( "x6" ); g.addChar.doClick(); } );
		assertTrue( message().contains( "x6" ) );
		assertTrue( g.isShowing() );
	}

	@Test
	public void modifyReplacesTheCharacter() throws Exception
	{
		open();
		CharacterFrame f = addFrame( "modify" );
		assertEquals( "Modify", f.getTitle() );
		assertEquals( "Joe Example", f.charName.getText() );
		assertEquals( "20", f.charTypeD.getText() );
		assertEquals( "10", f.charDam1Total.getText() );
		// While Modify is open the character is out of the list, so adding puts back only the
		// changed one.
		assertEquals( 0, DisplayATM.characters.size() );
		add( f, "Joe Changed", "0", "0", "3", "1" );
		assertEquals( "Joe Changed;", names() );
	}

	@Test
	public void copyKeepsTheOriginal() throws Exception
	{
		open();
		CharacterFrame f = addFrame( "copy" );
		assertEquals( "1", f.charNumD.getText() );
		add( f, "Joe Copy", "1", "20", "1", "1" );
		assertEquals( "[Joe Example, Joe Copy]", DisplayATM.characters.toString() );
	}

	@Test
	public void removeSelectsTheRowAtThatPlace() throws Exception
	{
		open();
		cmd( "new" );
		// After new, the rows are A (9), B (6) and C (3), with no repeats because 9-10 is already
		// below zero.
		add( find( CharacterFrame.class ), "C", "0", "0", "3", "1" );
		add( "A", 9 );
		add( "B", 6 );
		edt( () -> { wn.table.setRowSelectionInterval( 0, 0 ); return null; } );
		cmd( "remove" );
		assertEquals( "B;C;", names() );
		assertEquals( 0, wn.table.getSelectedRow() );
		// The roll column's width limit of 27 must survive the table being rebuilt after a
		// removal.
		assertEquals( 27, wn.table.getColumnModel().getColumn( 0 ).getMaxWidth() );
		edt( () -> { wn.table.setRowSelectionInterval( 1, 1 ); return null; } );
		cmd( "remove" );
		assertEquals( "B;", names() );
		// Removing the last row selects the row that is now last; an empty table selects -1.
		assertEquals( 0, wn.table.getSelectedRow() );
		cmd( "remove" );
		assertEquals( 0, wn.table.getRowCount() );
		assertEquals( -1, wn.table.getSelectedRow() );
	}

	@Test
	public void bashChangesTheChosenCounter() throws Exception
	{
		open();
		edt( () -> { wn.characterSelect.setSelectedIndex( 0 ); wn.damageValue.setText( "3" ); return null; } );
		cmd( "bash" );
		cmd( "roll" );
		// Bash takes 3 from the first counter, 10 down to 7. After sign, bash on the second
		// counter adds 3, giving 13/10.
		assertEquals( "7/10", wn.table.getValueAt( 0, 3 ) );
		edt( () -> { wn.damageSelect.setSelectedIndex( 1 ); return null; } );
		cmd( "sign" );
		cmd( "bash" );
		assertEquals( "13/10", WhosNext.display.getValueAt( 0, 4 ) );
		// A blank amount, and a bash right after refreshCharSelect, are each expected to leave the
		// counter unchanged.
		edt( () -> { wn.damageValue.setText( "" ); return null; } );
		cmd( "bash" );
		assertEquals( "13/10", WhosNext.display.getValueAt( 0, 4 ) );
		edt( () -> { wn.refreshCharSelect(); wn.damageValue.setText( "3" ); return null; } );
		cmd( "bash" );
		assertEquals( "13/10", WhosNext.display.getValueAt( 0, 4 ) );
		edt( () -> { wn.damageValue.setText( "two" ); return null; } );
		// A value that is not a number brings a modal error that names it, so it runs through
		// later.
		CountDownLatch done = later( "bash" );
		assertTrue( message().contains( "two" ) );
		assertTrue( done.await( 10, TimeUnit.SECONDS ) );
	}

	@Test
	public void openReplacesAndImportAddsASet() throws Exception
	{
		open();
		File set = new File( "sets/party.dat" );
		// Ann's values are stored as roll 7, one six-sided die plus 2, and a counter of 4 out of
		// 9, followed by zeros.
		writeSet( set, "Ann", 7, 1, 6, 2, 4, 9, 0, 0, 0, 0 );
		choose( set, later( "import" ) );
		// import appends to the list; open replaces it, and the stored roll is shown as it is,
		// without a new roll.
		assertEquals( "[Joe Example, Ann]", DisplayATM.characters.toString() );
		choose( set, later( "open" ) );
		assertEquals( "Ann;", names() );
		assertEquals( 7, wn.table.getValueAt( 0, 0 ) );
		assertEquals( "1d6+2", wn.table.getValueAt( 0, 2 ) );
		assertEquals( "4/9", wn.table.getValueAt( 0, 3 ) );
	}

	@Test
	public void saveWritesTheSetFormat() throws Exception
	{
		open();
		File set = new File( "sets/saved.dat" );
		choose( set, later( "save" ) );
		try( DataInputStream in = new DataInputStream( new FileInputStream( set ) ) )
		{
			assertEquals( 1.0, in.readDouble(), 0 );
			assertEquals( 1, in.readInt() );
			assertEquals( "Joe Example", readString( in ) );
			// Joe's ten ints are roll 0, then 1, 20 and 1 for his 1d20+1, then six 10s, and the -1
			// from read proves nothing follows them.
			int[] ten = { 0, 1, 20, 1, 10, 10, 10, 10, 10, 10 };
			for( int v : ten ) assertEquals( v, in.readInt() );
			assertEquals( -1, in.read() );
		}
	}

	@Test
	public void newEmptiesTheListAndOpensAdd() throws Exception
	{
		open();
		cmd( "new" );
		assertEquals( 0, DisplayATM.characters.size() );
		assertEquals( 0, wn.table.getRowCount() );
		assertEquals( "Add", find( CharacterFrame.class ).getTitle() );
	}

	/** Exit ends the JVM, so it runs in a child JVM in this folder; the next start reads its settings. */
	@Test
	public void exitSavesSettingsThatTheNextStartReads() throws Exception
	{
		// The child gets this JVM's class path and working folder, so it writes
		// settings/autosave.sttg where this test reads it.
		Process p = new ProcessBuilder( System.getProperty( "java.home" )+"/bin/java", "-cp",
				System.getProperty( "java.class.path" ), ExitChild.class.getName() ).inheritIO().start();
		assertTrue( p.waitFor( 60, TimeUnit.SECONDS ) );
		assertEquals( 0, p.exitValue() );
		try( DataInputStream in = new DataInputStream( new FileInputStream( "settings/autosave.sttg" ) ) )
		{
			assertEquals( 1.0, in.readDouble(), 0 );
			assertEquals( 1, in.readInt() );
			// After "thirty", exit is expected to save 1.0, 1 and 3 and then the first header; the
			// next start reads that file back as a 455x598 window.
			assertEquals( 3, in.readInt() );
			assertEquals( "Hit Points", readString( in ) );
		}
		open();
		assertEquals( new Dimension( 455, 598 ), wn.getSize() );
		assertEquals( "Hit Points", wn.table.getColumnName( 3 ) );
	}

	public static class ExitChild
	{
		public static void main( String[] a )
		{
			WhosNext w = new WhosNext();
			w.actionPerformed( new ActionEvent( w, 0, "thirty" ) );
			w.actionPerformed( new ActionEvent( w, 0, "exit" ) );
		}
	}

	@Test
	public void changeSettingsTogglesRepeatsAndHeaders() throws Exception
	{
		open();
		cmd( "changesettings" );
		SettingFrame s = find( SettingFrame.class );
		assertEquals( "Hit Points", s.df1.getText() );
		// The goagain click sets the interval to 0. A non-blank second header adds a fifth column,
		// and a blank one, once applied, takes it away again.
		edt( () -> { s.goagain.doClick(); s.df2.setText( "Mana" ); s.df2.postActionEvent(); return null; } );
		assertEquals( 0, WhosNext.display.getInterval() );
		assertEquals( 5, wn.table.getColumnCount() );
		assertEquals( "Mana", wn.table.getColumnName( 4 ) );
		edt( () -> { s.df2.setText( "" ); s.df1.postActionEvent(); return null; } );
		assertEquals( 4, wn.table.getColumnCount() );
	}

	@Test
	public void settingsFilesSaveAndOpen() throws Exception
	{
		open();
		File f = new File( "settings/mine.sttg" );
		try( DataOutputStream out = new DataOutputStream( new FileOutputStream( f ) ) )
		{
			out.writeDouble( 1.0 );
			out.writeInt( 2 );
			out.writeInt( 3 );
			for( String h : new String[]{ "HP", "Mana", "Ki" } ) { out.writeInt( h.length() ); out.writeChars( h ); }
		}
		choose( f, later( "opensettings" ) );
		assertEquals( 5, wn.table.getColumnCount() );
		assertEquals( "Mana", wn.table.getColumnName( 4 ) );
		// Opening this file is expected to give both the extra column and a 455x598 window.
		size( 455, 598 );

		File saved = new File( "settings/saved.sttg" );
		choose( saved, later( "savesettings" ) );
		try( DataInputStream in = new DataInputStream( new FileInputStream( saved ) ) )
		{
			assertEquals( 1.0, in.readDouble(), 0 );
			assertEquals( 2, in.readInt() );
			assertEquals( 3, in.readInt() );
			// The saved file holds the first two headers that were read, but "Damage 3" as the
			// third header in place of "Ki".
			assertEquals( "HP Mana Damage 3", readString( in )+" "+readString( in )+" "+readString( in ) );
		}
	}

	@Test
	public void sizeMovesTheWindowAndControls() throws Exception
	{
		open();
		cmd( "thirty" );
		size( 455, 598 );
		// "thirty" is expected to grow the window to 455x598, stretch the scroll pane and move the
		// roll button down with it; "fifty" grows the window to 455x918.
		assertEquals( new Dimension( 430, 505 ), wn.jscroll.getSize() );
		assertEquals( 515, wn.rollB.getY() );
		cmd( "fifty" );
		size( 455, 918 );
	}

	@Test
	public void aboutShowsTheTextAndCloses() throws Exception
	{
		open();
		cmd( "about" );
		JFrame about = edt( () -> { for( Window w : Window.getWindows() ) if( w.isShowing() && "About".equals( ((JFrame)w).getTitle() ) ) return (JFrame)w; return null; } );
		assertEquals( "whosnext@mail.example", search( about, JLabel.class ).getText() );
		// Clicking the window's button must close it.
		edt( () -> { search( about, JButton.class ).doClick(); return null; } );
		assertFalse( about.isShowing() );
	}

	/** A and B show; Joe, not yet rolled, has no row with repeats on, so a roll shows as Joe's roll. */
	@Test
	public void keysMoveTheSelectionAndRollAtTheEnd() throws Exception
	{
		open();
		add( "A", 5 );
		add( "B", 3 );
		Character joe = (Character)DisplayATM.characters.elementAt( 0 );
		edt( () -> { wn.table.setRowSelectionInterval( 0, 0 ); return null; } );
		key( KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED );
		assertEquals( 1, wn.table.getSelectedRow() );
		key( KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED );
		assertEquals( 0, wn.table.getSelectedRow() );
		key( KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED );
		assertEquals( 1, wn.table.getSelectedRow() );
		assertEquals( 0, joe.inititive );
		// Down on the last row rolls everyone again and goes back to the first row; Enter is
		// expected to do the same from the first row.
		key( KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED );
		assertTrue( joe.inititive>0 );
		assertEquals( 0, wn.table.getSelectedRow() );
		joe.inititive = 0;
		key( KeyEvent.VK_ENTER, '\n' );
		assertTrue( joe.inititive>0 );
		assertEquals( 0, wn.table.getSelectedRow() );
	}
}
