/*
 * Holds one combatant's name, initiative formula numDice d typeDice + modifier and three damage
 * pairs, and rolls initiative with a given Random. Without an initiative argument, the constructor
 * leaves initiative at 0 until roll runs.
 */
import java.util.Random;

class Character
{
	public String name = null;

	public int	inititive = 0;
	public int	numDice = 0;
	public int	typeDice = 0;
	public int	modifier = 0;
	public int dam1 = 0;
	public int dam1Total = 0;
	public int dam2 = 0;
	public int dam2Total = 0;
	public int dam3 = 0;
	public int dam3Total = 0;

	Random random;

	public Character(String nam, int init, int nd, int td, int mod, int d1, int d1t, int d2, int d2t, int d3, int d3t, Random r )
	{
		name = nam;
		inititive = init;
		numDice = nd;
		typeDice = td;
		modifier = mod;
		dam1 = d1;
		dam1Total = d1t;
		dam2 = d2;
		dam2Total = d2t;
		dam3 = d3;
		dam3Total = d3t;
		random = r;
	}

	public Character(String nam, int nd, int td, int mod, int d1, int d1t, int d2, int d2t, int d3, int d3t, Random r )
	{
		name = nam;
		numDice = nd;
		typeDice = td;
		modifier = mod;
		dam1 = d1;
		dam1Total = d1t;
		dam2 = d2;
		dam2Total = d2t;
		dam3 = d3;
		dam3Total = d3t;
		random = r;
	}

	public void roll()
	{
		inititive = 0;
		// The += narrows the float sum back to int, so each die adds 1 to typeDice; for one d20 a
		// draw of 0.5 adds 11, and a modifier of 3 gives 14.
		for( int i=0; i<numDice; i++ )
			inititive +=(random.nextFloat()*typeDice)+1;
		inititive += modifier;
	}

	public String toString() { return name; }

	public void print()
	{
		System.out.println( name+" "+inititive+" "+numDice+" "+typeDice+" "+modifier );
	}
}
