package norveren;

import java.util.EventObject;

/**
 * One tick of a JBeesClock, which is its source.
 */
public class JBeesClockEvent extends EventObject
{
	public JBeesClockEvent(Object source)
	{
		super(source);
	}
}
