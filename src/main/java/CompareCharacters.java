import java.util.Comparator;
import java.util.Date;
import java.util.Random;

/**
 * Higher initiative first, then higher modifier; a full tie gets a random order on each call.
 */
class CompareCharacters implements Comparator
{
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
				Date d = new Date();
				Random rand = new Random( d.getTime() );
				if( rand.nextFloat()>(0.5) )
					return 1;
				else
					return -1;
			}
		}
	}
}
