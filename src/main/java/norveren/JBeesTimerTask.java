package norveren;

import java.util.TimerTask;

/**
 * Fires a schedule entry: the frame moves the job to In Queue.
 */
public class JBeesTimerTask extends TimerTask
{
	private String url;
	private JBeesMainFrame f;

	public JBeesTimerTask(String url,JBeesMainFrame f)
	{
		this.url=url;
		this.f=f;
	}
	public void run()
	{
		f.doScheduleWork(url);
	}
}
