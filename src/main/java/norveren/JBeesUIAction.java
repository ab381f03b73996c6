package norveren;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action of the frame. Menu items, popup items and toolbar buttons all send the label as the
 * action command, on which doAction dispatches.
 */
public class JBeesUIAction extends AbstractAction
{
	private JBeesMainFrame f;

	public JBeesUIAction(String label,Icon icon,JBeesMainFrame f)
	{
		super(label,icon);
		putValue(ACTION_COMMAND_KEY,label);
		putValue(SHORT_DESCRIPTION,label);
		this.f=f;
	}
	public void actionPerformed(ActionEvent evt)
	{
		f.doAction(evt);
	}
}
