package norveren;

/**
 * A job in the Schedule Queue. The date is in DateFormat.getDateTimeInstance() form. The timer
 * task is not stored: the frame makes a new one at start.
 */
public class JBeesScheduleInfo extends JBeesQueueInfo
{
	private String date;
	private transient JBeesTimerTask timerTask;

	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date=date;
	}
	public JBeesTimerTask getTimerTask()
	{
		return timerTask;
	}
	public void setTimerTask(JBeesTimerTask timerTask)
	{
		this.timerTask=timerTask;
	}
}
