/*
 * Settings window for a WhosNext: a checkbox turns a repeat interval of 10 on or off, and three
 * text fields name the optional columns 3 to 5 through wn.setHeader. Its starting state comes from
 * the static WhosNext.display. After every action it sets the number of extra columns from the
 * filled fields.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

class SettingFrame extends JFrame implements ActionListener
{
	WhosNext wn = null;
	Random rand;
	protected JTextField goagainin, df1, df2, df3;
	protected JCheckBox goagain;
	protected JButton close;

	public SettingFrame( WhosNext w )
	{
		wn = w;

		int x=9, y=3;

		this.getContentPane().setLayout( null);
		this.setSize( 179, 140 );

		goagain = new JCheckBox( "go Again in 10" );
		goagain.setSize( 140, 20 );
		goagain.setLocation( x, y );
		goagain.addActionListener( this );
		goagain.setActionCommand("goagain");
		// The box starts checked for any positive interval, though checking it always sets 10.
		if( WhosNext.display.getInterval()>0 )
			goagain.setSelected( true );

		this.getContentPane().add( goagain );

		JLabel label = new JLabel( "Field 1" );
		label.setSize( 50, 17 );
		label.setLocation( x=10, y=25 );
		this.getContentPane().add( label );

		// Field k starts with columnNames[2+k] only while that column is showing.
		if( WhosNext.display.getColumnCount()>3 )
			df1 = new JTextField( WhosNext.display.columnNames[3] );
		else df1 = new JTextField();
		df1.setSize( 100, 20 );
		df1.setLocation( x=63, y=25 );
		df1.addActionListener( this );
		df1.setActionCommand("df1");

		this.getContentPane().add( df1 );

		label = new JLabel( "Field 2" );
		label.setSize( 50, 17 );
		label.setLocation( x=10, y=45 );
		this.getContentPane().add( label );

		if( WhosNext.display.getColumnCount()>4 )
			df2 = new JTextField( WhosNext.display.columnNames[4] );
		else df2 = new JTextField();
		df2.setSize( 100, 20 );
		df2.setLocation( x=63, y=45 );
		df2.addActionListener( this );
		df2.setActionCommand("df2");

		this.getContentPane().add( df2 );

		label = new JLabel( "Field 3" );
		label.setSize( 50, 17 );
		label.setLocation( x=10, y=65 );
		this.getContentPane().add( label );

		if( WhosNext.display.getColumnCount()>5 )
			df3 = new JTextField( WhosNext.display.columnNames[5]);
		else df3 = new JTextField();
		df3.setSize( 100, 20 );
		df3.setLocation( x=63, y=65 );
		df3.addActionListener( this );
		df3.setActionCommand("df3");

		this.getContentPane().add( df3 );

        close = new JButton( "Close" );
		close.setSize( 80, 20  );
		close.setLocation( x=40, y=88 );
		close.addActionListener( this );
		close.setActionCommand("close");

		this.getContentPane().add( close );

		this.setVisible( true );
	}

	public void actionPerformed( ActionEvent ae)
	{
		String s = ae.getActionCommand();
		if( s.equals("close") )
			this.setVisible(false);
		else if( s.equals( "goagain" ))
		{
			if( goagain.isSelected() )
				wn.setInterval(10);
			else
				wn.setInterval(0);
		}
		else if( s.equals( "df1" ))
		{
			// Enter in a field applies its header when the field is non-empty and moves focus to
			// the next field, so the fields can be filled in order.
			if( df1.getText().length()>0 )
				wn.setHeader( 1, df1.getText() );
			df2.requestFocus();
		}
		else if( s.equals( "df2" ))
		{
			if( df2.getText().length()>0 )
				wn.setHeader( 2, df2.getText() );
			df3.requestFocus();
		}
		else if( s.equals( "df3" ))
		{
			if( df3.getText().length()>0 )
				wn.setHeader( 3, df3.getText() );
			close.requestFocus();
		}
		else if( s.equals( "close" ))
		{
			this.setVisible(false);
		}

		// The count follows the last non-empty field, not how many are filled: with only Field 3
		// filled it is 3. This also runs after the checkbox and Close.
		if( df3.getText().length()>0 )
			wn.setNumColumns( 3 );
		else if( df2.getText().length()>0 )
			wn.setNumColumns( 2 );
		else if( df1.getText().length()>0 )
			wn.setNumColumns( 1 );
		else
			wn.setNumColumns( 0 );
	}
}
