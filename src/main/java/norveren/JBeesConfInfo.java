/*
 * Holds the preferences as a serializable object that JBeesInit stores and reloads; these initial
 * values apply when no stored file can be read.
 */
package norveren;

import java.io.Serializable;

/**
 * The preferences, kept by JBeesInit. The defaults are those of a first start.
 */
public class JBeesConfInfo implements Serializable
{
	/**
	 * No setter checks its value, so the preferences dialog stores any integer it parses.
	 */
	private int jobsNum=3;
	private int beesNum=5;
	/**
	 * 30000 ms is 30 seconds; the FTP data channel applies a timeout only when it is above 0.
	 */
	private int socketTimeout=30000;
	private String ftpUser="anonymous";
	private String ftpPasswd="norveren@localhost";

	public int getJobsNum()
	{
		return jobsNum;
	}
	public void setJobsNum(int jobsNum)
	{
		this.jobsNum=jobsNum;
	}
	public int getBeesNum()
	{
		return beesNum;
	}
	public void setBeesNum(int beesNum)
	{
		this.beesNum=beesNum;
	}
	/**
	 * In milliseconds. 0 means no timeout.
	 */
	public int getSocketTimeout()
	{
		return socketTimeout;
	}
	public void setSocketTimeout(int socketTimeout)
	{
		this.socketTimeout=socketTimeout;
	}
	public String getFtpUser()
	{
		return ftpUser;
	}
	public void setFtpUser(String ftpUser)
	{
		this.ftpUser=ftpUser;
	}
	public String getFtpPasswd()
	{
		return ftpPasswd;
	}
	public void setFtpPasswd(String ftpPasswd)
	{
		this.ftpPasswd=ftpPasswd;
	}
}
