package norveren;

import java.util.Vector;

/**
 * Ticks once a second from its own thread, which it starts itself. interrupt() ends it.
 */
public class JBeesClock extends Thread
{
	private Vector listeners=new Vector();

	public JBeesClock()
	{
		setDaemon(true);
		start();
	}
	public void addJBeesClockListener(JBeesClockListener l)
	{
		listeners.addElement(l);
	}
	public void run()
	{
		while(!isInterrupted())
		{
			try
			{
				sleep(1000);
			}catch(InterruptedException e)
			{
				return;
			}
			Vector v=(Vector)listeners.clone();
			JBeesClockEvent evt=new JBeesClockEvent(this);
			for(int i=0;i<v.size()&&!isInterrupted();i++)
				((JBeesClockListener)v.elementAt(i)).clockChanged(evt);
		}
	}
}
