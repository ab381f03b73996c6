package norveren;

import java.io.Serializable;

/**
 * A job In Queue: a URL, the local file and the login, or the resume info of a job that goes on
 * from where it stopped. The schedule and downloaded entries keep the same four fields.
 */
public class JBeesQueueInfo implements Serializable
{
	private String url;
	private String localFileName;
	private String user;
	private String passwd;
	private JBeesResumeFileInfo resumeInfo;

	public JBeesQueueInfo()
	{
	}
	public JBeesQueueInfo(JBeesResumeFileInfo resumeInfo)
	{
		this.resumeInfo=resumeInfo;
	}
	public String getURL()
	{
		return url;
	}
	public void setURL(String url)
	{
		this.url=url;
	}
	public String getLocalFileName()
	{
		return localFileName;
	}
	public void setLocalFileName(String localFileName)
	{
		this.localFileName=localFileName;
	}
	public String getUser()
	{
		return user;
	}
	public void setUser(String user)
	{
		this.user=user;
	}
	public String getPasswd()
	{
		return passwd;
	}
	public void setPasswd(String passwd)
	{
		this.passwd=passwd;
	}
	public JBeesResumeFileInfo getResumeInfo()
	{
		return resumeInfo;
	}
}
