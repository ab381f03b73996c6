package norveren;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A toolbar button for an action, its label under its icon.
 */
public class ActionButton extends JButton
{
	public ActionButton(Action a)
	{
		super(a);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setFocusable(false);
	}
}
