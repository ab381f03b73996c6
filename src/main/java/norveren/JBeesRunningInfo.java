package norveren;

/**
 * A row of Running: the job's URL and the team that downloads it.
 */
public class JBeesRunningInfo
{
	private String url;
	private JBeesTeam jbt;

	public JBeesRunningInfo(String url,JBeesTeam jbt)
	{
		this.url=url;
		this.jbt=jbt;
	}
	public String getURL()
	{
		return url;
	}
	public JBeesTeam getJBeesTeam()
	{
		return jbt;
	}
}
