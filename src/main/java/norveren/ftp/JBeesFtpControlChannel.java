/*
 * Speaks the FTP control protocol over one socket from JBeesNetworkIO. The constructor reads past
 * the server greeting, and callers then send USER and PASS, REST, TYPE, PASV or PORT, and LIST to
 * learn a file's length. Each command goes out as a CRLF-ended line, and a matching reader parses
 * the reply, with codes of 400 and up meaning failure. isPasvSupported must run before
 * getFileLength, because the pasvSupported flag it sets decides whether LIST data comes over a
 * passive channel to the server's address or through a local listening server announced with PORT.
 */
package norveren.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.StringTokenizer;

import norveren.JBeesConfInfo;
import norveren.JBeesNetworkIO;

public class JBeesFtpControlChannel
{
    /**
     * When true, commands and replies are echoed to standard output, with the password masked.
     */
    private boolean debug=false;
    private JBeesNetworkIO jnio;
    private OutputStream outs;
    private BufferedReader br;
    private URL url;
    private JBeesConfInfo jbconf;
    private String user;
    private String passwd;
    private boolean pasvSupported=false;
    private boolean restSupported=false;
    private long fileLength=0;
    /**
     * Command codes that getResp switches on to pick a reply parser.
     */
    private static final int USER=1;
    private static final int PASSWD=2;
    private static final int REST=3;
    private static final int PASV=4;
    private static final int LIST=5;
    private static final int TYPE=6;
    private static final int PORT=7;
    /**
     * Data address parsed from the PASV reply, used by getFileLength to open the passive data
     * channel.
     */
    private String dataIP;
    private int dataPort;
    /**
     * Last reply line read by getStatusLine, which getPasvResp and getPassResp parse after calling
     * it.
     */
    private String statusStr;
    
    JBeesFtpDataChannel jfdc;
    JBeesFtpDataServer jfs;
    private int localActivePort;
    private String localIP;
    
    public JBeesFtpControlChannel(URL url,JBeesConfInfo jbconf) throws IOException
    {
        this.url=url;
        this.jbconf=jbconf;
        this.user=jbconf.getFtpUser();
        this.passwd=jbconf.getFtpPasswd();
        getStreams();
    }
    public JBeesFtpControlChannel(URL url,JBeesConfInfo jbconf,String user,String passwd) throws IOException
    {
        this.url=url;
        this.jbconf=jbconf;
        this.user=user;
        this.passwd=passwd;
        getStreams();
    }
    
    private void getStreams() throws IOException
    {
        jnio=new JBeesNetworkIO(url);
    	    // The active-mode port is the control socket's local port plus 10, so local port 40000
    	    // gives 40010.
    	    localActivePort=jnio.getLocalPort()+10;
            localIP=jnio.getLocalIP();      
        if(jbconf.getSocketTimeout()>0)
            jnio.setTimeout(jbconf.getSocketTimeout());  
        outs=jnio.getOutputStream();
        br=jnio.getBufferedReader();
         //get rid of the greeting from this server, every line of it
        String str=br.readLine();  
        String line=str;
        // A greeting whose first line has a '-' after the code, such as "220-...", is read on to
        // the line starting "220 ". A one-line greeting needs no more reads. Only the first line
        // is kept for the debug print.
        while(line!=null&&!isReplyEnd(str,line))
            line=br.readLine();
        if(debug)
            System.out.println(str);      
    }
    public void close() throws IOException
    {
        outs.close();
        br.close();
        jnio.close();
    }
    /**
     * Opens the data path for the mode chosen earlier, sends LIST for the URL's path and returns
     * the size parsed from the listing. A length of zero, whether from no listing line or a
     * zero-size file, closes the control connection and throws the not-exist exception.
     */
    public long getFileLength() throws IOException,JBeesFtpFileNotExistException
    {
        if(pasvSupported)
        {   
        		if(debug)
        			System.out.println("Enter getFileLength");
            jfdc=new JBeesFtpDataChannel(dataIP,dataPort,jbconf);
            		if(debug)
            			System.out.println("data channel created");
        }
        else  //active mode
        {
            // The data server listens on localActivePort before PORT tells the server where to
            // connect.
            jfs=new JBeesFtpDataServer(localActivePort);            
            setPort();
        }
       if(debug)
           System.out.println("LIST "+url.getPath());
        println("LIST "+url.getPath());
        getResp(LIST);
        if(fileLength==0) //file not exist
        {
            close();
            throw new JBeesFtpFileNotExistException();
        }
        
        else
            return fileLength;
    }
    public String getDataIP()
    {
    	return dataIP;
    }
    public int getDataPort()
    {
    	return dataPort;
    }
    public String getLocalIP()
    {
    		return localIP;
    }
    public int getLocalActivePort()
    {
    	return localActivePort;
    }
    
    /**
     * PASS is sent only after USER gets a reply below 400. A failure at either step closes the
     * connection before throwing.
     */
    public void authenticate() throws IOException,JBeesFtpUserNotSupportedException
    {
        if(debug)
            System.out.println("USER "+this.user);
        println("USER "+this.user);
        if(!getResp(USER))
        {
            close();
            throw new JBeesFtpUserNotSupportedException();
        }
        if(debug)
            System.out.println("PASS ****");
        println("PASS "+this.passwd);        
        if(!getResp(PASSWD))
        {
            close();
            throw new JBeesFtpUserNotSupportedException();
        }
    }
    
    public void setCharType() throws IOException
    {
        setType("A");
    }
    
    public void setByteType() throws IOException
    {
        setType("I");
    }
    
    public void setPort() throws IOException
    {         
    		String portStr="PORT "+localIP.replace('.',',')+","+localActivePort/256+","+localActivePort%256;
    		if(debug)
    			System.out.println("Port str: "+portStr);
        println(portStr);
        getResp(PORT);
    }
    
    public void setRetr(String filename) throws IOException    
    {
        if(debug)
            System.out.println("RETR "+filename);
        // No reply is read here.
        println("RETR "+filename);
    }
    
    public boolean isPasvSupported() throws IOException
    {
        if(debug)
            System.out.println("PASV");
        println("PASV");
        pasvSupported=getResp(PASV);
        return pasvSupported;
    }
    
    public boolean isRestSupported(long begin) throws IOException
    {
        if(debug)
            System.out.println("REST "+begin);
        // The reply is judged as a plain status line, so any code below 400 counts as resume
        // support.
        println("REST "+begin);
        restSupported=getResp(REST);
        return restSupported;
    }
    
    //either "A" or "I"
    private void setType(String type) throws IOException
    {
        if(debug)
            System.out.println("TYPE "+type);
        println("TYPE "+type);
        // Only one reply line is read, and its code is not checked.
        String str=br.readLine();
        if(debug)
            System.out.println("response for TYPE command: "+str);
    }
    
    /**
     * A command code with no case yields false without reading anything.
     */
    private boolean getResp(int command) throws IOException
    {
        boolean ret=false;
        switch(command)
        {
            case USER:
                ret=getUserResp();
                break;
            case PASSWD:
                ret=getPassResp();
                break;
            case REST:
                ret=getRestResp();
                break;
            case PASV:
                ret=getPasvResp();
                break;
            case LIST:
                ret=getListResp();
                break;
            case PORT:
            		ret=getPortResp();
            		break;
            default:
               break;
        }        
        return ret;
    } 
    
    private boolean getPortResp() throws IOException
    {
    	    return getStatusLine("reponse for PORT command: ");
    }
    
    private boolean getRestResp() throws IOException
    {
    	    return getStatusLine("response for REST command: ");
    }
    
    /**
     * In passive mode the data channel was already opened by getFileLength. In active mode the
     * server's incoming connection is accepted first, waiting up to the socket timeout. Either way
     * the first reply is read, then the single listing line, then the closing reply.
     */
    private boolean getListResp() throws IOException
    {
        String str;
        if(pasvSupported)
        {
            getStatusLine("response for LIST command in passive mode: ");
            str=getFileStatus();
            getStatusLine("finish read file status");
        }
        else
        {       	
           jfs.accept(jbconf.getSocketTimeout());
           jfs.getDataInputStream();
           getStatusLine("response for LIST command in active mode: ");
           str=getFileStatus(); 
           getStatusLine("finish read file status");
        }
        if(str==null)
        {
            fileLength=0;
            return false;
        }
        // Skips four whitespace-separated fields and parses the fifth as the size. A Unix-style
        // line "-rw-r--r-- 1 owner group 1048576 ..." gives 1048576.
        StringTokenizer stk=new StringTokenizer(str);
        for(int i=0;i<4;i++)
            stk.nextToken();
        fileLength=Long.parseLong(stk.nextToken());
        return true;
    }
    
    /**
     * Reads one line from the data connection in use and closes that connection. Any exception
     * gives null, which getListResp treats as a missing file.
     */
    private String getFileStatus()
    {
        String str=null;
        try
        {
            if(pasvSupported)
            {
                str=jfdc.readLine();
                jfdc.close();
            }
            else
            {
            			
                if(debug)
                    System.out.println("enter active mode"); 
                str=jfs.readLine();              
                jfs.close();
            }            
            if(debug)
                System.out.println(str);
            return str;
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    private boolean getPasvResp() throws IOException
    {
        if(!getStatusLine("response for PASV command: "))
            return false;
        // Expects the PASV address in parentheses, in the form (h1,h2,h3,h4,p1,p2). What follows
        // the closing parenthesis, such as a period, is left out.
        int i=statusStr.indexOf("(");
        String nstr=statusStr.substring(i+1,statusStr.indexOf(")",i));
        if(debug)
            System.out.println(nstr);
        StringTokenizer stk=new StringTokenizer(nstr,",");       
        StringBuffer sb=new StringBuffer();
        for(i=0;i<4;i++)
        {
            sb.append(stk.nextToken());
            if(i!=3)
                sb.append(".");
        }
        dataIP=sb.toString();
        dataPort=Integer.parseInt(stk.nextToken())*256+Integer.parseInt(stk.nextToken());
        if(debug)
            System.out.println("Data channel at "+dataIP+":"+dataPort);
        return true;
    }  
    
    private boolean getUserResp() throws IOException
    {  
    	return getStatusLine("response for USER command: ");
    }  
    /**
     * A null or blank line, or a code of 400 or more, is failure, and anything else is success. A
     * line shorter than three characters, or one not starting with digits, throws instead.
     */
    private boolean getStatusLine(String label) throws IOException
    {
        statusStr=br.readLine();
        if(debug)
            System.out.println(label+statusStr);
        if(statusStr==null||statusStr.trim().length()==0)
        	return false;
        int resp=Integer.parseInt(statusStr.trim().substring(0,3));        
        if(resp>=400)
            return false;
        else
            return true;   
    }
       
    private boolean getPassResp() throws IOException
    {
        if(!getStatusLine("response for PASS command: "))
        	return false;    
        //get rid of all the reminder until there is "ok" found or the reply ends
        String str;
        // Only a single-line reply passes this test, so no further lines need reading.
        if(isReplyEnd(statusStr,statusStr))
            return true;
        // Returns once a line containing "ok" or the reply's last line arrives. Any other lines
        // before it are skipped. A connection that ends first is a failed login.
        while(true)
        {
            str=br.readLine();
            if(str==null)
                return false;
            if(str.indexOf("ok")==-1&&!isReplyEnd(statusStr,str))
            {
                if(debug)
                    System.out.println(str);
            }                            
            else
            {
                if(debug)
                    System.out.println(str);
                return true;
            }
        }            
    }
    /**
     * Whether line ends the reply whose first line is first: a first line without a '-' after the
     * code is the whole reply, else the reply goes on to a line that starts with the code and a
     * space.
     */
    private boolean isReplyEnd(String first,String line)
    {
        // A first line shorter than four characters counts as a whole reply, which also keeps
        // charAt(3) in range.
        return first.length()<4||first.charAt(3)!='-'||line.startsWith(first.substring(0,3)+" ");
    }
    private void println(String str) throws IOException
    {
        // FTP lines end with CR LF. getBytes encodes with the platform's default charset.
        str+="\r\n";
        outs.write(str.getBytes());
    }
   
}
