package norveren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The modal dialog for a job: URL, local file, user and password. OK writes them into the
 * job's JBeesQueueInfo; Cancel leaves it as it was.
 */
public class JBeesAddOption extends JDialog
{
	protected JBeesMainFrame f;
	private JBeesQueueInfo jbqi;
	private int whatPushed=1;
	protected JTextField urlField=new JTextField(30);
	private JTextField fileField=new JTextField(30);
	private JTextField userField=new JTextField(30);
	private JPasswordField passwdField=new JPasswordField(30);

	public JBeesAddOption(JBeesMainFrame f)
	{
		this(f,"Add a job",new JBeesQueueInfo());
	}
	public JBeesAddOption(JBeesMainFrame f,String url)
	{
		this(f);
		urlField.setText(url);
	}
	public JBeesAddOption(JBeesMainFrame f,JBeesQueueInfo q)
	{
		this(f,"Edit a job",q);
	}
	protected JBeesAddOption(JBeesMainFrame f,String title,JBeesQueueInfo q)
	{
		super(f,title,true);
		this.f=f;
		this.jbqi=q;
		urlField.setText(q.getURL());
		fileField.setText(q.getLocalFileName());
		userField.setText(q.getUser());
		passwdField.setText(q.getPasswd());
	}

	public void showAddDlg()
	{
		showFields(new String[0],new JComponent[0]);
	}
	/**
	 * Shows the job's fields and then the given ones.
	 */
	protected void showFields(String labels[],JComponent fields[])
	{
		String jobLabels[]={"URL","Local file","User","Password"};
		JComponent jobFields[]={urlField,fileField,userField,passwdField};
		String allLabels[]=new String[jobLabels.length+labels.length];
		JComponent allFields[]=new JComponent[jobFields.length+fields.length];
		System.arraycopy(jobLabels,0,allLabels,0,jobLabels.length);
		System.arraycopy(jobFields,0,allFields,0,jobFields.length);
		System.arraycopy(labels,0,allLabels,jobLabels.length,labels.length);
		System.arraycopy(fields,0,allFields,jobFields.length,fields.length);
		JBeesUtils.layoutDialog(this,allLabels,allFields,new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					String error=check();
					if(error!=null)
					{
						JOptionPane.showMessageDialog(JBeesAddOption.this,error,"Error",JOptionPane.ERROR_MESSAGE);
						return;
					}
					save();
					whatPushed=0;
					dispose();
				}
			});
		setVisible(true);
	}
	/**
	 * What is wrong with the fields, or null when they are right.
	 */
	protected String check()
	{
		String url=urlField.getText().trim();
		if(url.length()==0)
			return "Please enter the URL";
		if(fileField.getText().trim().length()==0)
			return "Please enter the local file";
		if(f.urlExist(url.toLowerCase()))
			return "This URL is already in a list";
		return null;
	}
	/**
	 * An empty user is kept as null, so that the team logs in with the preferences.
	 */
	protected void save()
	{
		jbqi.setURL(urlField.getText().trim());
		jbqi.setLocalFileName(fileField.getText().trim());
		String user=userField.getText().trim();
		jbqi.setUser(user.length()==0?null:user);
		jbqi.setPasswd(new String(passwdField.getPassword()));
	}
	/**
	 * 0 when OK closed the dialog.
	 */
	public int getWhatPushed()
	{
		return whatPushed;
	}
	public JBeesQueueInfo getJBeesQueueInfo()
	{
		return jbqi;
	}
}
