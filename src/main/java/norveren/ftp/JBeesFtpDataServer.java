package norveren.ftp;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The active-mode data connection: this end listens on the port that PORT gave, and the server
 * connects to it.
 */
public class JBeesFtpDataServer extends JBeesFtpDataChannel
{
    private ServerSocket ss;

    public JBeesFtpDataServer(int port) throws IOException
    {
        ss=new ServerSocket(port);
    }
    /**
     * Waits at most timeoutMs for the server, 0 meaning without end.
     */
    public void accept(int timeoutMs) throws IOException
    {
        ss.setSoTimeout(timeoutMs);
        socket=ss.accept();
        socket.setSoTimeout(timeoutMs);
    }
    public void close() throws IOException
    {
        super.close();
        ss.close();
    }
}
