/*
 * Receives the ticks of a JBeesClock, on the clock's own thread.
 */
package norveren;

import java.util.EventListener;

public interface JBeesClockListener extends EventListener
{
	public void clockChanged(JBeesClockEvent evt);
}
