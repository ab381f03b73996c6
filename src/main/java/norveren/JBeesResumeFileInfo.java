package norveren;

import java.io.Serializable;

/**
 * What a job needs to go on from where it stopped: one byte range a bee. A bee moves the begin
 * of its range as it writes, so a finished range has begin = end + 1.
 */
public class JBeesResumeFileInfo implements Serializable
{
	private String orgURL;
	private String localFileName;
	private String user;
	private String passwd;
	private long remoteFileLength;
	private long remoteBegin[];
	private long remoteEnd[];

	public String getOrgURL()
	{
		return orgURL;
	}
	public void setOrgURL(String orgURL)
	{
		this.orgURL=orgURL;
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
	public long getRemoteFileLength()
	{
		return remoteFileLength;
	}
	public void setRemoteFileLength(long remoteFileLength)
	{
		this.remoteFileLength=remoteFileLength;
	}
	/**
	 * Null until the team has split the file.
	 */
	public long[] getRemoteBegin()
	{
		return remoteBegin;
	}
	public long getRemoteBegin(int i)
	{
		return remoteBegin[i];
	}
	public void setRemoteBegin(int i,long begin)
	{
		remoteBegin[i]=begin;
	}
	public long getRemoteEnd(int i)
	{
		return remoteEnd[i];
	}
	public void setRemoteRanges(long begin[],long end[])
	{
		remoteBegin=begin;
		remoteEnd=end;
	}
	/**
	 * The fraction of the file that is written: 0.456 is 45.6%.
	 */
	public double getPercentage()
	{
		if(remoteBegin==null||remoteFileLength<=0)
			return 0;
		long left=0;
		for(int i=0;i<remoteBegin.length;i++)
			left+=remoteEnd[i]-remoteBegin[i]+1;
		return (double)(remoteFileLength-left)/remoteFileLength;
	}
}
