package norveren;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

/**
 * The control connection to the URL's host and port, 21 when the URL names none.
 */
public class JBeesNetworkIO
{
	private Socket socket;
	private BufferedReader br;

	public JBeesNetworkIO(URL url) throws IOException
	{
		socket=new Socket(url.getHost(),url.getPort()<0?21:url.getPort());
		br=new BufferedReader(new InputStreamReader(socket.getInputStream(),"ISO-8859-1"));
	}
	public int getLocalPort()
	{
		return socket.getLocalPort();
	}
	/**
	 * The dotted address of this end, as PORT gives it.
	 */
	public String getLocalIP()
	{
		return socket.getLocalAddress().getHostAddress();
	}
	public void setTimeout(int ms) throws SocketException
	{
		socket.setSoTimeout(ms);
	}
	public OutputStream getOutputStream() throws IOException
	{
		return socket.getOutputStream();
	}
	public BufferedReader getBufferedReader()
	{
		return br;
	}
	public void close() throws IOException
	{
		socket.close();
	}
}
