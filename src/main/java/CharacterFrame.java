/*
 * Shows a form for a character's name, initiative dice as N d T + M, three damage totals and a
 * count. On Add it builds and rolls the characters and hands them to the shared DisplayATM. It
 * then reloads the table data, calls wn.refreshCharSelect, reapplies column widths, calls
 * wn.adjustColumns and hides itself. Given an existing character, the form only prefills its
 * fields and titles itself Modify; Add builds new characters from the field values.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class CharacterFrame extends JFrame implements ActionListener
{
	Character charToAdd = null;
	Random rand;
	protected JTextField charName, charNumD, charTypeD, charMod, charDam1Total, charDam2Total, charDam3Total, howMany;
	protected JButton addChar;
	protected DisplayATM display;
	protected TableColumnModel columns;
	protected JComboBox characterSelect;
	protected WhosNext wn;
	public CharacterFrame( Character c, DisplayATM d, TableColumnModel columns, Random r, JComboBox cbox, WhosNext wn )
	{
		this.wn = wn;
		charToAdd = c;
		display = d;
		this.columns = columns;
		rand = r;
		// charToAdd must be set before this call, because commonConstructor reads it to choose the
		// title and to prefill the fields.
		commonConstructor();
		this.characterSelect = cbox;
	}

	public CharacterFrame( DisplayATM d, TableColumnModel columns, Random r, JComboBox cbox, WhosNext wn )
	{
        this.wn = wn;
		display = d;
		this.columns = columns;
		rand = r;
		commonConstructor();
		characterSelect = cbox;
	}

	/**
	 * The content pane has no layout manager, so each widget is placed by hand, with x advanced by
	 * each x+=. On the first row the name sits at 9, Roll at 124, the dice fields at 157 and 190,
	 * the modifier at 220 and Add at 263.
	 */
	public void commonConstructor()
	{
		int x=9, y=6;

		getContentPane().setLayout( null );
		setSize( 350, 120 );

		charName = new JTextField();
		charName.setSize( 110, 17 );
		charName.setLocation( x, y );
		charName.setActionCommand("add");
		getContentPane().add( charName );

		JLabel rollLabel = new JLabel( "Roll:" );
		rollLabel.setSize( 40, 17 );
		rollLabel.setLocation( x+=115, y );
		getContentPane().add( rollLabel );

		charNumD = new JTextField();
		charNumD.setSize( 20, 17 );
		charNumD.setLocation( x+=33, y );
		getContentPane().add( charNumD );

		JLabel dLabel = new JLabel( "d" );
		dLabel.setSize( 10, 17 );
		dLabel.setLocation( x+=23, y );
		getContentPane().add( dLabel );

		charTypeD = new JTextField();
		charTypeD.setSize( 20, 17 );
		charTypeD.setLocation( x+=10, y );
		getContentPane().add( charTypeD );

		JLabel plusLabel = new JLabel( "+" );
		plusLabel.setSize( 10, 17 );
		plusLabel.setLocation( x+=20, y );
		getContentPane().add( plusLabel );

		charMod = new JTextField();
		charMod.setSize( 20, 17 );
		charMod.setLocation( x+=10, y );
		getContentPane().add( charMod );

		addChar = new JButton( "Add" );
		addChar.addActionListener( this );
		addChar.setActionCommand("add");
		// As the root pane's default button, Add can be pressed with Enter while the form has
		// focus.
		getRootPane().setDefaultButton(addChar);

		addChar.setSize( 70, 34 );
		addChar.setLocation( x+=43, y );
		getContentPane().add( addChar );

		JLabel dam1Label = new JLabel( "Damage1" );
		dam1Label.setSize( 70, 17 );
		dam1Label.setLocation( x=10, y=(40+y) );
		getContentPane().add( dam1Label );

		charDam1Total = new JTextField();
		charDam1Total.setSize( 30, 17 );
		charDam1Total.setLocation( x+=70, y );
		getContentPane().add( charDam1Total );

		JLabel dam2Label = new JLabel( "Damage2" );
		dam2Label.setSize( 70, 17 );
		dam2Label.setLocation( x+=40, y );
		getContentPane().add( dam2Label );

		charDam2Total = new JTextField();
		charDam2Total.setSize( 30, 17 );
		charDam2Total.setLocation( x+=70, y );
		getContentPane().add( charDam2Total );

		JLabel dam3Label = new JLabel( "Damage3" );
		dam3Label.setSize( 70, 17 );
		dam3Label.setLocation( x+=40, y );
		getContentPane().add( dam3Label );
		charDam3Total = new JTextField();
		charDam3Total.setSize( 30, 17 );
		charDam3Total.setLocation( x+=70, y );
		getContentPane().add( charDam3Total );

		JLabel howManyLabel = new JLabel( "How Many?" );
		howManyLabel.setSize( 90, 17 );
		howManyLabel.setLocation( x=10, y=(30+y) );
		getContentPane().add( howManyLabel );

		howMany = new JTextField( "1" );
		howMany.setSize( 30, 17 );
		howMany.setLocation( 100, y );
		getContentPane().add( howMany );

		if( charToAdd==null ) this.setTitle( "Add" );
		else
		{
			this.setTitle( "Modify" );
			charName.setText( charToAdd.name );
			charNumD.setText( Integer.toString( charToAdd.numDice ) );
			charTypeD.setText( Integer.toString( charToAdd.typeDice ) );
			charMod.setText( Integer.toString( charToAdd.modifier ) );

			// Only each damage total is shown, since Add sets both the value and the total from
			// this one field.
			charDam1Total.setText( Integer.toString( charToAdd.dam1Total ) );
			charDam2Total.setText( Integer.toString( charToAdd.dam2Total ) );
			charDam3Total.setText( Integer.toString( charToAdd.dam3Total ) );
		}
		this.setVisible( true );
		charName.requestFocus();
	}

	public void actionPerformed(ActionEvent ae)
	{
		String s = ae.getActionCommand();

		int how=0, nd=0, td=0, mod=0, d1=0, d2=0, d3=0, d1t=0, d2t=0, d3t=0;
		if( s.equals("add") )
		{
			String name = charName.getText();
			try
			{
				// The count is parsed before the name check, so a non-numeric count reports an
				// error even when the name is empty; an empty name then returns with nothing
				// added.
				how = Integer.parseInt( howMany.getText() );
				if( name.length()==0 ) return;
				else if( charNumD.getText().length() > 0 )
					nd = Integer.parseInt( charNumD.getText() );
				// A blank numeric field leaves its value at 0, so a form with only a name rolls
				// 0d0+0 and gets initiative 0.
				if( charTypeD.getText().length() > 0 )
					td = Integer.parseInt( charTypeD.getText() );
				if( charMod.getText().length() > 0 )
					mod = Integer.parseInt( charMod.getText() );
				// The value and the total are set to the same number, so a new character starts
				// with value equal to total.
				if( charDam1Total.getText().length() > 0 )
					d1t = d1 = Integer.parseInt( charDam1Total.getText() );
				if( charDam2Total.getText().length() > 0 )
					d2t = d2 = Integer.parseInt( charDam2Total.getText() );
				if( charDam3Total.getText().length() > 0 )
					d3t = d3 = Integer.parseInt( charDam3Total.getText() );
			}
			catch( NumberFormatException nfe )
			{
				// The exception text includes the rejected input, and nothing is added when any
				// field fails to parse.
				JOptionPane.showMessageDialog( null, nfe+" isn't an integer" );
				return;
			}
			// A count of 1 keeps the plain name, while larger counts append 1 to how: Orc with 3
			// gives Orc 1, Orc 2 and Orc 3, each rolled separately. A count of 0 or less adds
			// nothing, but the form still reloads and hides.
			if( how==1 )
			{
				charToAdd = new Character( name, nd, td, mod, d1, d1t, d2, d2t, d3, d3t, rand );
				charToAdd.roll();
				display.addToTable( charToAdd );
			}
			else if( how>1 )
				for( int i=1; i<=how; i++ )
				{
					String numbered = name+" "+i;
					charToAdd = new Character( numbered, nd, td, mod, d1, d1t, d2, d2t, d3, d3t, rand );
					charToAdd.roll();
					display.addToTable( charToAdd );
				}
			display.loadData();
			wn.refreshCharSelect();

			// Widths are set after the reload because setDataVector signals a structure change,
			// which lets a table on this model rebuild its columns. Columns 3 to 5 exist only up
			// to 3+extraColumns, so each is touched only when extraColumns is high enough; with 2
			// extra, columns 3 and 4 get width 60.
			TableColumn tcol = columns.getColumn( 0 );
			tcol.setMaxWidth( 27 );
			tcol.setMinWidth( 27 );
			tcol.setResizable(false);
			tcol = columns.getColumn( 1 );
			tcol.setPreferredWidth( 140 );
			tcol = columns.getColumn( 2 );
			tcol.setMaxWidth( 60 );
			tcol.setMinWidth( 60 );
			if( display.extraColumns>0 )
			{
				tcol = columns.getColumn( 3 );
				tcol.setMaxWidth( 60 );
				tcol.setMinWidth( 60 );
			}
			if( display.extraColumns>1 )
			{
				tcol = columns.getColumn( 4 );
				tcol.setMaxWidth( 60 );
				tcol.setMinWidth( 60 );
			}
			if( display.extraColumns>2 )
			{
				tcol = columns.getColumn( 5 );
				tcol.setMaxWidth( 60 );
				tcol.setMinWidth( 60 );
			}
            wn.adjustColumns();

			this.setVisible( false );
		}
	}
}
