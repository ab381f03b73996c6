/*
 * Lets the user edit the preferences object handed in, and writes into it only when OK is pressed
 * and all three number fields parse; Cancel leaves it untouched. The fields start from the
 * object's current values, and JBeesUtils.layoutDialog builds the form and its buttons.
 */
package norveren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Edits the preferences in place. A number field that does not hold a number is refused.
 */
public class JBeesPreferencesDlg extends JDialog
{
	private JBeesConfInfo jbconf;
	private JTextField jobsField=new JTextField(10);
	private JTextField beesField=new JTextField(10);
	private JTextField timeoutField=new JTextField(10);
	private JTextField ftpUserField=new JTextField(10);
	private JPasswordField ftpPasswdField=new JPasswordField(10);

	public JBeesPreferencesDlg(JBeesMainFrame f,boolean modal,JBeesConfInfo c)
	{
		super(f,"Preferences",modal);
		this.jbconf=c;
		jobsField.setText(""+c.getJobsNum());
		beesField.setText(""+c.getBeesNum());
		timeoutField.setText(""+c.getSocketTimeout());
		ftpUserField.setText(c.getFtpUser());
		ftpPasswdField.setText(c.getFtpPasswd());
		// The labels and fields arrays pair up by index, so both must keep the same order and
		// length.
		JBeesUtils.layoutDialog(this,
			new String[]{"Jobs at once","Bees a job","Socket timeout (ms, 0 = none)","FTP user","FTP password"},
			new JComponent[]{jobsField,beesField,timeoutField,ftpUserField,ftpPasswdField},
			new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					int jobs,bees,timeout;
					// All three numbers are parsed before any is stored, so a bad entry, such as
					// "ten" for bees, leaves every preference as it was.
					try
					{
						jobs=Integer.parseInt(jobsField.getText().trim());
						bees=Integer.parseInt(beesField.getText().trim());
						timeout=Integer.parseInt(timeoutField.getText().trim());
					}catch(NumberFormatException e)
					{
						JOptionPane.showMessageDialog(JBeesPreferencesDlg.this,"Please enter numbers: "+e.getMessage(),
							"Error",JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Any parsed integer is stored as is; a timeout of 0 means no timeout.
					jbconf.setJobsNum(jobs);
					jbconf.setBeesNum(bees);
					jbconf.setSocketTimeout(timeout);
					jbconf.setFtpUser(ftpUserField.getText().trim());
					// getPassword gives a char array, which is turned into a String for the
					// preferences.
					jbconf.setFtpPasswd(new String(ftpPasswdField.getPassword()));
					// The dialog closes only after a successful save.
					dispose();
				}
			});
	}
}
