/*
 * Opens a non-modal window that shows the bundled help.html page, or the read error in its place.
 */
package norveren;

import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Opens the help text, a resource, in its own window.
 */
public class JBeesHelpDlg extends JFrame
{
	public JBeesHelpDlg()
	{
		super("NorveRen Help");
		JEditorPane pane=new JEditorPane();
		pane.setEditable(false);
		try
		{
			// The page is loaded from the classpath, next to this class.
			pane.setPage(JBeesHelpDlg.class.getResource("help.html"));
		}catch(IOException e)
		{
			pane.setText("The help can't be read: "+e.getMessage());
		}
		getContentPane().add(new JScrollPane(pane));
		// Closing disposes only this window, not the program.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(500,400);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
