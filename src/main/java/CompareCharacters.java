import java.util.Comparator;
import java.util.Random;

/**
 * Higher initiative first, then higher modifier; a full tie gets a random order on each sort.
 */
class CompareCharacters implements Comparator
{
	// Drawn once for each sort, so a full tie keeps one order while the sort runs.
	int flip = new Random().nextInt();

	public int compare( Object cm1, Object cm2)
	{
		if( cm1==null || cm2==null )
		{
			System.out.println( "Comparator just got a null character" );
			return 0;
		}
		else
		{
			// cm2 minus cm1 puts larger values first.
			int i = ((Character)cm2).inititive - ((Character)cm1).inititive;

			if( i!=0 ) return i;
			else
			{
				i = ((Character)cm2).modifier - ((Character)cm1).modifier;
				if( i!=0 ) return i;
				return Integer.compare( System.identityHashCode( cm2 )^flip, System.identityHashCode( cm1 )^flip );
			}
		}
	}
}
