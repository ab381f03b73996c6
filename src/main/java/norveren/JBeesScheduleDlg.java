package norveren;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The job dialog with the time at which the job joins the queue. OK writes into the schedule
 * entry; Cancel leaves it as it was.
 */
public class JBeesScheduleDlg extends JBeesAddOption
{
	private JBeesScheduleInfo jbsi;
	private JTextField dateField=new JTextField(30);
	private DateFormat df=DateFormat.getDateTimeInstance();

	public JBeesScheduleDlg(JBeesMainFrame f,String title,JBeesScheduleInfo s)
	{
		super(f,title,s);
		this.jbsi=s;
		dateField.setText(s.getDate()==null?df.format(new Date()):s.getDate());
	}
	public JBeesScheduleDlg(JBeesMainFrame f,String title,JBeesScheduleInfo s,String url)
	{
		this(f,title,s);
		urlField.setText(url);
	}
	public void showDlg()
	{
		showFields(new String[]{"Time"},new JComponent[]{dateField});
	}
	protected String check()
	{
		String error=super.check();
		if(error!=null)
			return error;
		try
		{
			df.parse(dateField.getText().trim());
			return null;
		}catch(ParseException e)
		{
			return "Please enter the time like "+df.format(new Date());
		}
	}
	protected void save()
	{
		super.save();
		try
		{
			jbsi.setDate(df.format(df.parse(dateField.getText().trim())));
		}catch(ParseException e){}
	}
}
