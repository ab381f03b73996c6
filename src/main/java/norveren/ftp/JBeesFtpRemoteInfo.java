/*
 * Probes an FTP URL once and keeps what it learned. The constructor connects, logs in, tries REST,
 * sets ASCII type, asks for PASV and lists the file for its length, then closes the connection.
 * The getters only return the stored results, so a failed login or a missing file surfaces as an
 * exception from the constructor.
 */
package norveren.ftp;

import java.io.IOException;
import java.net.URL;

import norveren.JBeesConfInfo;

public class JBeesFtpRemoteInfo
{
    private boolean restSupported;
    private boolean pasvSupported;
    private long fileLength;
    JBeesFtpControlChannel jbfcc;
    JBeesConfInfo jbconf;
    
    public JBeesFtpRemoteInfo(URL url,JBeesConfInfo jbconf) throws IOException,JBeesFtpFileNotExistException,
            JBeesFtpUserNotSupportedException
    {
        this.jbconf=jbconf;
        jbfcc=new JBeesFtpControlChannel(url,jbconf);
        getStatus();
    }
    public JBeesFtpRemoteInfo(URL url,JBeesConfInfo jbconf,String user,String passwd) throws IOException,
                                JBeesFtpFileNotExistException,JBeesFtpUserNotSupportedException
    {
        this.jbconf=jbconf;
        jbfcc=new JBeesFtpControlChannel(url,jbconf,user,passwd);
        getStatus();
    }
    
    private void getStatus() throws IOException,JBeesFtpFileNotExistException,JBeesFtpUserNotSupportedException
    {
        // The connection is closed whatever the probe ends with.
        try
        {
            jbfcc.authenticate();
            // REST 100 is only a test offset, and a reply below 400 records that the server can
            // resume.
            restSupported=jbfcc.isRestSupported(100);
            jbfcc.setCharType();
            // This must come before getFileLength, which relies on the PASV result to pick its
            // data path.
            pasvSupported=jbfcc.isPasvSupported();
            fileLength=jbfcc.getFileLength();
        }finally
        {
            jbfcc.close();
        }
    }
    
    public boolean isRestSupported()
    {
        return restSupported;
    }
    public boolean isPasvSupported()
    {
        return pasvSupported;
    }
    public long getFileLength()
    {
        return fileLength;
    }
}
