package norveren;

import java.util.EventObject;

/**
 * Sent by a team, its source, with the team's status.
 */
public class JBeesTeamStatusEvent extends EventObject
{
	private JBeesTeamStatus jbts;

	public JBeesTeamStatusEvent(Object team)
	{
		super(team);
	}
	public JBeesTeamStatus getJBeesTeamStatus()
	{
		return jbts;
	}
	public void setJBeesTeamStatus(JBeesTeamStatus jbts)
	{
		this.jbts=jbts;
	}
}
