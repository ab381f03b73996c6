/*
 * Shows a short description of the program in a dialog that its OK button closes.
 */
package norveren;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JBeesAboutDlg extends JDialog
{
	public JBeesAboutDlg(Frame owner,boolean modal)
	{
		super(owner,"About",modal);
		JLabel label=new JLabel("<html><b>NorveRen</b><br>A download manager for HTTP and FTP,<br>"
			+"with several bees a file.</html>");
		label.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		getContentPane().add(label,BorderLayout.CENTER);
		JButton ok=new JButton("OK");
		ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Dispose only closes and releases this dialog; the owner frame stays open.
					dispose();
				}
			});
		JPanel buttons=new JPanel();
		buttons.add(ok);
		getContentPane().add(buttons,BorderLayout.SOUTH);
		// pack sizes the dialog first, because setLocationRelativeTo centres it on the owner by
		// that size.
		pack();
		setLocationRelativeTo(owner);
	}
}
