package norveren.ftp;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import norveren.JBeesConfInfo;

/**
 * The passive data connection, which this end opens to the address that PASV gave. A listing
 * is read with readLine, a file with getDataInputStream.
 */
public class JBeesFtpDataChannel
{
    protected Socket socket;
    private DataInputStream dis;
    private BufferedReader br;

    public JBeesFtpDataChannel(String ip,int port,JBeesConfInfo jbconf) throws IOException
    {
        socket=new Socket(ip,port);
        if(jbconf.getSocketTimeout()>0)
            socket.setSoTimeout(jbconf.getSocketTimeout());
    }
    protected JBeesFtpDataChannel()
    {
    }
    public DataInputStream getDataInputStream() throws IOException
    {
        if(dis==null)
            dis=new DataInputStream(socket.getInputStream());
        return dis;
    }
    public String readLine() throws IOException
    {
        if(br==null)
            br=new BufferedReader(new InputStreamReader(getDataInputStream(),"ISO-8859-1"));
        return br.readLine();
    }
    public void close() throws IOException
    {
        if(socket!=null)
            socket.close();
    }
}
