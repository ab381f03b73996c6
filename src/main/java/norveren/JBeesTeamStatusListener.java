/*
 * Receives the JBeesTeamStatusEvent that a team sends with its status.
 */
package norveren;

import java.util.EventListener;

public interface JBeesTeamStatusListener extends EventListener
{
	public void JBeesTeamStatusChanged(JBeesTeamStatusEvent jbtse);
}
