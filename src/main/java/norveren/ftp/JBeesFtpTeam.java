package norveren.ftp;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import norveren.JBeesConfInfo;
import norveren.JBeesResumeFileInfo;
import norveren.JBeesTeam;

/**
 * Downloads over FTP. A probe finds the length, the data mode and whether REST is taken; then
 * each bee fetches its byte range on a control connection of its own, one bee without REST.
 */
public class JBeesFtpTeam extends JBeesTeam
{
    private boolean pasvSupported;
    private Vector dataChannels=new Vector();

    public JBeesFtpTeam(URL url,String localFile,JBeesConfInfo conf) throws IOException
    {
        super(url,localFile,conf);
    }
    public JBeesFtpTeam(URL url,String localFile,JBeesConfInfo conf,String user,String passwd) throws IOException
    {
        this(url,localFile,conf);
        jbrfi.setUser(user);
        jbrfi.setPasswd(passwd);
    }
    public JBeesFtpTeam(JBeesResumeFileInfo resume,JBeesConfInfo conf) throws IOException,MalformedURLException
    {
        super(resume,conf);
    }

    public void JBeesFlying() throws Exception
    {
        JBeesFtpRemoteInfo jbfri;
        if(jbrfi.getUser()==null)
            jbfri=new JBeesFtpRemoteInfo(url,jbcfi);
        else
            jbfri=new JBeesFtpRemoteInfo(url,jbcfi,jbrfi.getUser(),jbrfi.getPasswd());
        pasvSupported=jbfri.isPasvSupported();
        startBees(splitRanges(jbfri.getFileLength(),jbfri.isRestSupported()?jbcfi.getBeesNum():1));
    }

    /**
     * One bee: logs in, opens the data connection in the probe's mode, asks to start at its
     * range with REST and reads to the end of the range.
     */
    protected void fly(int i) throws Exception
    {
        JBeesFtpControlChannel jbfcc;
        if(jbrfi.getUser()==null)
            jbfcc=new JBeesFtpControlChannel(url,jbcfi);
        else
            jbfcc=new JBeesFtpControlChannel(url,jbcfi,jbrfi.getUser(),jbrfi.getPasswd());
        JBeesFtpDataChannel jbfdc=null;
        try
        {
            jbfcc.authenticate();
            jbfcc.setByteType();
            if(pasvSupported&&jbfcc.isPasvSupported())
                jbfdc=new JBeesFtpDataChannel(jbfcc.getDataIP(),jbfcc.getDataPort(),jbcfi);
            else
            {
                jbfdc=new JBeesFtpDataServer(jbfcc.getLocalActivePort());
                jbfcc.setPort();
            }
            dataChannels.addElement(jbfdc);
            long begin=jbrfi.getRemoteBegin(i);
            boolean rest=jbfcc.isRestSupported(begin);
            jbfcc.setRetr(url.getPath());
            if(jbfdc instanceof JBeesFtpDataServer)
                ((JBeesFtpDataServer)jbfdc).accept(jbcfi.getSocketTimeout());
            beeRead(i,jbfdc.getDataInputStream(),rest?begin:0);
        }finally
        {
            if(jbfdc!=null)
                jbfdc.close();
            jbfcc.close();
        }
    }

    /**
     * Closing the data connections ends the bees' reads.
     */
    public void setInterrupted()
    {
        for(int i=0;i<dataChannels.size();i++)
        {
            try
            {
                ((JBeesFtpDataChannel)dataChannels.elementAt(i)).close();
            }catch(IOException e){}
        }
    }
}
