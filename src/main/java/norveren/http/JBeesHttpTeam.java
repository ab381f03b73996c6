package norveren.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;
import java.util.Vector;

import norveren.JBeesConfInfo;
import norveren.JBeesResumeFileInfo;
import norveren.JBeesTeam;

/**
 * Downloads over HTTP: one bee a byte range when the server honours ranges, one bee otherwise.
 * A user and password go as HTTP Basic.
 */
public class JBeesHttpTeam extends JBeesTeam
{
	private Vector connections=new Vector();

	public JBeesHttpTeam(URL url,String localFile,JBeesConfInfo conf) throws IOException
	{
		super(url,localFile,conf);
	}
	public JBeesHttpTeam(URL url,String localFile,JBeesConfInfo conf,String user,String passwd) throws IOException
	{
		this(url,localFile,conf);
		jbrfi.setUser(user);
		jbrfi.setPasswd(passwd);
	}
	public JBeesHttpTeam(JBeesResumeFileInfo resume,JBeesConfInfo conf) throws IOException,MalformedURLException
	{
		super(resume,conf);
	}

	/**
	 * Asks for the whole file from byte 0 as a range: a 206 answer shows that ranges are honoured.
	 */
	public void JBeesFlying() throws Exception
	{
		HttpURLConnection con=connect(0,-1);
		boolean ranges=con.getResponseCode()==HttpURLConnection.HTTP_PARTIAL;
		long len=con.getContentLengthLong();
		con.disconnect();
		if(len<0)
			throw new IOException(url+": the server does not tell the file length");
		startBees(splitRanges(len,ranges?jbcfi.getBeesNum():1));
	}

	protected void fly(int i) throws Exception
	{
		HttpURLConnection con=connect(jbrfi.getRemoteBegin(i),jbrfi.getRemoteEnd(i));
		beeRead(i,con.getInputStream(),
			con.getResponseCode()==HttpURLConnection.HTTP_PARTIAL?jbrfi.getRemoteBegin(i):0);
		con.disconnect();
	}

	/**
	 * Opens a GET for the bytes from begin to end, or to the end of the file when end is -1.
	 */
	private HttpURLConnection connect(long begin,long end) throws IOException
	{
		HttpURLConnection con=(HttpURLConnection)url.openConnection();
		connections.addElement(con);
		con.setConnectTimeout(jbcfi.getSocketTimeout());
		con.setReadTimeout(jbcfi.getSocketTimeout());
		con.setRequestProperty("Range","bytes="+begin+"-"+(end<0?"":""+end));
		if(jbrfi.getUser()!=null)
			con.setRequestProperty("Authorization","Basic "
				+Base64.getEncoder().encodeToString((jbrfi.getUser()+":"+jbrfi.getPasswd()).getBytes()));
		if(con.getResponseCode()>=400)
			throw new IOException(url+": "+con.getResponseCode()+" "+con.getResponseMessage());
		return con;
	}

	public void setInterrupted()
	{
		for(int i=0;i<connections.size();i++)
			((HttpURLConnection)connections.elementAt(i)).disconnect();
	}
}
