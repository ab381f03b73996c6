/*
 * Carries one team's progress for its Running row. The URL and local file are fixed at
 * construction, while the length, percentage, rate, elapsed and remaining times and bee count are
 * set later through the setters. Any field not yet set stays 0 or null.
 */
package norveren;

import java.net.URL;

/**
 * What a team shows in its Running row.
 */
public class JBeesTeamStatus
{
	private String orgURL;
	private String localFileName;
	private long remoteFileLength;
	/**
	 * Held as ready-made text, unlike the numeric fraction that JBeesResumeFileInfo.getPercentage
	 * returns.
	 */
	private String percentage;
	private long rate;
	/**
	 * Both times are held as finished strings; nothing here formats them.
	 */
	private String usedTimeStr;
	private String remainTimeStr;
	private int beesNum;

	public JBeesTeamStatus(URL url,String localFileName)
	{
		// Only the URL's string form is kept.
		this.orgURL=url.toString();
		this.localFileName=localFileName;
	}
	public String getOrgURL()
	{
		return orgURL;
	}
	public String getLocalFileName()
	{
		return localFileName;
	}
	public long getRemoteFileLength()
	{
		return remoteFileLength;
	}
	public void setRemoteFileLength(long remoteFileLength)
	{
		this.remoteFileLength=remoteFileLength;
	}
	public String getPercentage()
	{
		return percentage;
	}
	public void setPercentage(String percentage)
	{
		this.percentage=percentage;
	}
	public long getRate()
	{
		return rate;
	}
	public void setRate(long rate)
	{
		this.rate=rate;
	}
	public String getUsedTimeStr()
	{
		return usedTimeStr;
	}
	public void setUsedTimeStr(String usedTimeStr)
	{
		this.usedTimeStr=usedTimeStr;
	}
	public String getRemainTimeStr()
	{
		return remainTimeStr;
	}
	public void setRemainTimeStr(String remainTimeStr)
	{
		this.remainTimeStr=remainTimeStr;
	}
	public int getBeesNum()
	{
		return beesNum;
	}
	public void setBeesNum(int beesNum)
	{
		this.beesNum=beesNum;
	}
}
