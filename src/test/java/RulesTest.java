/*
 * Checks three rules without any window: the range of a roll, the order CompareCharacters gives,
 * and the rows DisplayATM builds when characters repeat at an interval. Every Random is seeded, so
 * each case runs the same way each time.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/** The rules the jobs rest on: the roll, the sort order and the repeat-every-10 rows. */
public class RulesTest
{
	/**
	 * Sets only the roll and the modifier and zeros the rest, so those two values alone decide the
	 * order and the rows.
	 */
	static Character c( String name, int init, int mod )
	{
		return new Character( name, init, 0, 0, mod, 0, 0, 0, 0, 0, 0, new Random( 1 ) );
	}

	@Test
	public void rollIsNdTPlusM()
	{
		Character c = new Character( "x", 2, 6, 3, 0, 0, 0, 0, 0, 0, new Random( 7 ) );
		// Two six-sided dice plus 3 give from 2+3=5 to 12+3=15, and 2000 seeded rolls are expected
		// to reach both ends; with no dice the roll is the modifier alone, even when it is
		// negative.
		int low = 99, high = 0;
		for( int i=0; i<2000; i++ )
		{
			c.roll();
			low = Math.min( low, c.inititive );
			high = Math.max( high, c.inititive );
		}
		assertEquals( 5, low );
		assertEquals( 15, high );
		c.numDice = 0;
		c.modifier = -4;
		c.roll();
		assertEquals( -4, c.inititive );
	}

	@Test
	public void higherRollThenHigherModifierComesFirst()
	{
		CompareCharacters cc = new CompareCharacters();
		assertTrue( cc.compare( c( "a", 12, 0 ), c( "b", 5, 9 ) )<0 );
		assertTrue( cc.compare( c( "a", 5, 9 ), c( "b", 12, 0 ) )>0 );
		assertTrue( cc.compare( c( "a", 5, 1 ), c( "b", 5, 3 ) )>0 );
		Character a = c( "a", 5, 3 ), b = c( "b", 5, 3 );
		// A tie on roll and modifier must still give a nonzero, antisymmetric result, and the same
		// one on every call, so ties sort in a fixed order.
		for( int n=0; n<100; n++ ) assertEquals( -cc.compare( a, b ), cc.compare( b, a ) );
		assertTrue( cc.compare( a, b )!=0 );
		assertEquals( 0, cc.compare( null, c( "b", 5, 3 ) ) );
	}

	static String rows( int interval, Character... cs )
	{
		DisplayATM d = new DisplayATM( new Random( 1 ) );
		d.clear();
		for( Character c : cs ) d.addToTable( c );
		d.setInterval( interval );
		d.loadData();
		String s = "";
		// Each row is read as its name followed by its roll.
		for( int i=0; i<d.getRowCount(); i++ ) s += d.getValueAt( i, 1 )+""+d.getValueAt( i, 0 )+" ";
		return s;
	}

	@Test
	public void repeatsEveryTenBelowTheRoll()
	{
		// With interval 10 a roll of 25 also shows at 15 and 5, and rows stop above zero, so rolls
		// of 0 or below show nothing; interval 0 shows each character once, zero and negatives
		// included.
		assertEquals( "a25 b20 a15 b10 a5 ", rows( 10, c( "a", 25, 0 ), c( "b", 20, 0 ), c( "z", 0, 0 ) ) );
		assertEquals( "a12 a2 ", rows( 10, c( "a", 12, 0 ), c( "n", -5, 0 ), c( "m", -10, 0 ) ) );
		assertEquals( "a25 z0 n-5 ", rows( 0, c( "z", 0, 0 ), c( "n", -5, 0 ), c( "a", 25, 0 ) ) );
	}
}
