import com.ibm.eNetwork.ECL.ECLPS;
import com.ibm.eNetwork.ECL.ECLSession;

/**
 * README's example for ECLWrapper: prints the session's name, its type and the text of its
 * screen, one row a line.
 *
 *   java com.ibm.eNetwork.ECL.ECLWrapper ShowScreen host 1
 */
public class ShowScreen
{
	public void init(ECLSession session) throws Exception
	{
		System.out.println("Session " + session.GetName() + ", type " + (session.GetConnType() == 1 ? "3270" : "5250"));
		ECLPS ps = session.GetPS();
		char[] text = new char[ps.GetSize()];
		ps.GetString(text, text.length);
		for (int row = 0; row < ps.GetSizeRows(); row++)
			System.out.println(new String(text, row * ps.GetSizeCols(), ps.GetSizeCols()));
	}
}
