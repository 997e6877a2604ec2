/*
 * Table model for the initiative order, built over a static Vector of characters that every
 * instance shares. Callers change the list with addToTable, remove or clear, then call loadData.
 * loadData rebuilds forDisplay and data, sorts them with CompareCharacters, saves the list to
 * ./sets/display.dat and passes the rows to DefaultTableModel. With a nonzero interval, a
 * character gets one more row for each interval its roll still exceeds. The constructor loads the
 * list from a binary file.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class DisplayATM extends DefaultTableModel
{
	File filename;
	Random rand;
	/**
	 * Because this is static, each constructor call starts a new list that all instances then
	 * share.
	 */
	static Vector characters;
	protected Object[][] data;
	protected Object[] forDisplay;
	public String[] columnNames = { "Roll", "Character Name", "Dice",
							"Damage 1", "Damage 2", "Damage 3" };
	/**
	 * An interval of 0 gives one row per character; extraColumns is how many of columns 3 to 5 are
	 * shown.
	 */
	int interval, total, extraColumns;

	public DisplayATM( Random rand )
	{
		characters = new Vector();
		// readTable runs before rand is assigned, so characters read here get their own
		// clock-seeded Random instead of the passed one.
		readTable( new File( "./sets/display.dat" ) );
		extraColumns = 0;
		loadData();
		this.rand = rand;
	}

	public DisplayATM( File file, Random rand )
	{
		filename = file;
		characters = new Vector();
		readTable( filename );
		extraColumns = 0;
		loadData();
		this.rand = rand;
	}

	protected void backup()
	{
		// Always writes to the fixed path, even when the model was opened from another file.
		saveTable( new File( "./sets/display.dat" ) );
	}

	public int getInterval() { return interval; }

	public void setInterval( int i ) { interval = i; }

	public void roll()
	{
		// Only the stored characters are rolled; the rows keep their old values until loadData
		// runs.
		for( int i = 0; i<characters.size(); i++ )
			((Character)characters.elementAt(i)).roll();
		backup();
	}

	public boolean isCellEditable( int row, int column )
	{
		return false;
	}

	public void remove( int row )
	{
		// The row's name is matched by reference with ==. Interval copies share their base
		// character's name String, so a row from any turn finds that character.
		String s = (String)data[row][1];

		for( int i=0; i<characters.size(); i++ )
			if( ((Character)characters.elementAt(i)).name==s )
				characters.removeElement( characters.elementAt(i) );
	}

	public void clear()
	{
		characters.clear();
	}

	public String getColumnName( int i )
	{
		return columnNames[i];
	}

	public void addToTable( Character c )
	{
		characters.addElement( c );
	}

	public void removeFromTable( Character c )
	{
		characters.removeElement( c );
	}

	public Character getCharacter( int row )
	{
		// With an interval this returns a copy built by loadData, so changes to it don't reach the
		// stored character.
		return (Character)forDisplay[row];
	}

	public void saveTable( File f )
	{
		// File layout: a double version 1, the count, then for each character the name length, its
		// chars at two bytes each, and ten ints in the order readTable reads them back.
		double version = 1;
		try
		{
			DataOutputStream dos = new DataOutputStream( new FileOutputStream(f) );
			dos.writeDouble( version );
			dos.writeInt( characters.size() );
			for( int i=0; i<characters.size(); i++ )
			{
				dos.writeInt(((Character)characters.elementAt(i)).name.length());
				dos.writeChars(((Character)characters.elementAt(i)).name);
				dos.writeInt((((Character)characters.elementAt(i)).inititive));
				dos.writeInt((((Character)characters.elementAt(i)).numDice));
				dos.writeInt((((Character)characters.elementAt(i)).typeDice));
				dos.writeInt((((Character)characters.elementAt(i)).modifier));
				dos.writeInt((((Character)characters.elementAt(i)).dam1));
				dos.writeInt((((Character)characters.elementAt(i)).dam1Total));
				dos.writeInt((((Character)characters.elementAt(i)).dam2));
				dos.writeInt((((Character)characters.elementAt(i)).dam2Total));
				dos.writeInt((((Character)characters.elementAt(i)).dam3));
				dos.writeInt((((Character)characters.elementAt(i)).dam3Total));
			}
			dos.close();
		}
		catch( IOException e )
		{
			JOptionPane.showMessageDialog( null, "Couldn't write to "+e );
		}
	}

	public void readTable( File f )
	{
		double version = 0;
		int number=0, i=0, j=0;
		int init=0, numDice=0, sidesDice=0, mod=0, dam1=0, dam1t=0,
			dam2=0, dam2t=0, dam3=0, dam3t=0;
		String name = "";
		try
		{
			DataInputStream dis = new DataInputStream( new FileInputStream(f) );
			version = dis.readDouble();
			// Any other version prints a message and loads nothing.
			if( version==1 )
			{
				number = dis.readInt();
				for( i=0; i<number; i++ )
				{
					int nameLength = dis.readInt();
					for( j=0; j<nameLength; j++ )
						name += dis.readChar();
					init = dis.readInt();
					numDice = dis.readInt();
					sidesDice = dis.readInt();
					mod = dis.readInt();
					dam1 = dis.readInt();
					dam1t = dis.readInt();
					dam2 = dis.readInt();
					dam2t = dis.readInt();
					dam3 = dis.readInt();
					dam3t = dis.readInt();

					if( rand==null )
					{
						Date date = new Date();
						rand = new Random( date.getTime() );
					}
					addToTable( new Character( name, init, numDice, sidesDice,
							mod, dam1, dam1t, dam2, dam2t, dam3, dam3t, rand ) );
					name = "";
				}
			}
			else
				System.out.println( "Cannot read file from version "+version );
			dis.close();
		}
		catch( FileNotFoundException fe )
		{
			// A missing file creates ./sets and seeds one sample character rolling 1d20+1, with
			// every damage value 10 and initiative 0.
			File dirs = new File( "./sets/" );
			dirs.mkdir();
			if( rand==null )
			{
				Date date = new Date();
				rand = new Random( date.getTime() );
			}
			addToTable( new Character( "Joe Example", 1, 20, 1, 10, 10, 10, 10,
									10, 10, rand ) );
		}
		catch( IOException e )
		{
			JOptionPane.showMessageDialog( null, "Couldn't write to "+e );
		}
	}

	public void loadData()
	{
		int maxInit = 0;
		if( interval==0 )
		{
			total = characters.size();
			forDisplay = new Object[total];
			for( int i=0; i<total; i++ )
			{
				forDisplay[i] = characters.elementAt(i);
			}
		}
		else
		{
			// each character gets another entry for every interval its roll exceeds
			total = 0;
			for( int i=0; i<characters.size(); i++ )
			{
				int init = ((Character)characters.elementAt(i)).inititive;
				// A positive roll yields ceil(init/interval) entries: with interval 10, 25 gives 3
				// (25, 15, 5) and 20 gives 2 (20, 10). A roll of 0 or below gets none.
				if( init>0 )
				{
					// With rolls 25 and 8 and an interval of 10, this counts 3 and 1, for a total
					// of 4.
					total += ((init/interval)+1);
					if( init%interval==0 ) total--;
				}
				if( init>maxInit ) maxInit=init;
			}
			forDisplay = new Object[total];
			int knocked = 0;
			// Each turn lowers every roll by interval and packs the positive results in turn
			// order, while knocked counts skipped slots so indices stay dense. Turn 0 puts 25 and
			// 8 at 0 and 1, turn 1 puts 15 at 2 and skips -2, and turn 2 puts 5 at 3. The sort
			// then gives 25, 15, 8, 5.
			for( int turn=0; turn<((maxInit/interval)+1); turn++ )
				for( int i=0; i<characters.size(); i++ )
				{
					int init = ((Character)characters.elementAt(i)).inititive-(turn*interval);
					if( init>0 )
						forDisplay[i+(turn*characters.size())-knocked] = new Character(
							((Character)characters.elementAt(i)).name, init,
							((Character)characters.elementAt(i)).numDice,
							((Character)characters.elementAt(i)).typeDice,
							((Character)characters.elementAt(i)).modifier,
							((Character)characters.elementAt(i)).dam1,
							((Character)characters.elementAt(i)).dam1Total,
							((Character)characters.elementAt(i)).dam2,
							((Character)characters.elementAt(i)).dam2Total,
							((Character)characters.elementAt(i)).dam3,
							((Character)characters.elementAt(i)).dam3Total,
							((Character)characters.elementAt(i)).random );
					else knocked++;
				}
		}

		Arrays.sort( forDisplay, new CompareCharacters() );
		// Rows always hold all six columns, but getColumnCount exposes only the first
		// 3+extraColumns.
		data = new Object[total][6];
		for( int i=0; i<total; i++ )
		{
			data[i][0] = new Integer( ((Character)forDisplay[i]).inititive );
			data[i][1] = ((Character)forDisplay[i]).name;
			data[i][2] = ((Character)forDisplay[i]).numDice+"d"+
								((Character)forDisplay[i]).typeDice+"+"+
								((Character)forDisplay[i]).modifier;
			data[i][3] = ((Character)forDisplay[i]).dam1+"/"+
									((Character)forDisplay[i]).dam1Total;
			data[i][4] = ((Character)forDisplay[i]).dam2+"/"+
									((Character)forDisplay[i]).dam2Total;
			data[i][5] = ((Character)forDisplay[i]).dam3+"/"+
									((Character)forDisplay[i]).dam3Total;
		}
		// Every reload also saves the list, so the file follows each change that is shown.
		backup();
		// getRowCount and getValueAt read the data array, not the vector that setDataVector
		// stores.
		setDataVector( getData(), getColumnIdentifiers() );
	}

	public int getRowCount()
	{
		if( data!=null ) return data.length;
		else return 0;
	}

	public int getColumnCount() { return 3+extraColumns; }

	public Object getValueAt( int i, int j )
	{
		if( data==null ) return null;
		else return data[i][j];
	}

	public Object[][] getData() { return data; }

	public Object[] getColumnIdentifiers() { return columnNames; }
}
