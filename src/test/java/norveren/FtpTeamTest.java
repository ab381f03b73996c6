/*
 * Runs whole FTP downloads through the frame against an in-process Apache FtpServer, started once
 * for the class on a free local port. A beforeCommand ftplet records every request line in
 * commands before any refusal, and a MessageResource wrapper answers from replies before the
 * stored texts. The static flags, replies and command record are shared by all tests and cleared
 * before each one. Tests then check counts of recorded commands, the bytes written to the local
 * file and the rows of the frame's tables.
 */
package norveren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.message.MessageResource;
import org.apache.ftpserver.message.MessageResourceFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Against Apache FtpServer, which answers PASS in two lines, the second "ok". Users: anonymous,
 * bob:pw, and slow:pw, who gets 20000 bytes a second. PASV or REST are refused, and replies
 * (by code) changed, when a test says; a LIST of a path with "hang" waits 4 seconds.
 */
public class FtpTeamTest extends FrameTestBase
{
	/**
	 * Filled from a fixed seed, so every run serves the same 300000 bytes; three bees get 100000
	 * each.
	 */
	static byte data[]=new byte[300000];
	static Vector commands=new Vector();
	static boolean refusePasv,refuseRest;
	static Map replies=new HashMap();
	static FtpServer server;
	static String base;

	@BeforeClass
	public static void serve() throws Exception
	{
		new Random(2).nextBytes(data);
		File dir=Files.createTempDirectory("ftp").toFile();
		Files.write(new File(dir,"f.bin").toPath(),data);
		FileWriter w=new FileWriter(new File(dir,"FtpStatus.gen"));
		// The doubled backslash writes a literal \n into the file, which the message loader turns
		// into the line break of the two-line PASS reply.
		w.write("230.PASS=User logged in, proceed.\\nok\n");
		w.close();
		FtpServerFactory sf=new FtpServerFactory();
		MessageResourceFactory mf=new MessageResourceFactory();
		mf.setCustomMessageDirectory(dir);
		final MessageResource mr=mf.createMessageResource();
		sf.setMessageResource(new MessageResource(){
				public List getAvailableLanguages(){
					return mr.getAvailableLanguages();
				}
				public String getMessage(int code,String subId,String language){
					// The int code is boxed to an Integer, matching the keys that
					// replies.put(220,...) boxes the same way.
					return replies.containsKey(code)?(String)replies.get(code):mr.getMessage(code,subId,language);
				}
				public Map getMessages(String language){
					return mr.getMessages(language);
				}
			});
		UserManager um=new PropertiesUserManagerFactory().createUserManager();
		// Every user has the password pw and the same home folder holding f.bin.
		for(String name:new String[]{"anonymous","bob","slow"}){
			BaseUser u=new BaseUser();
			u.setName(name);
			u.setPassword("pw");
			u.setHomeDirectory(dir.getPath());
			if(name.equals("slow"))
				u.setAuthorities(Arrays.asList(new Authority[]{new TransferRatePermission(20000,0)}));
			um.save(u);
		}
		sf.setUserManager(um);
		ListenerFactory lf=new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, read back once the server has started.
		lf.setPort(0);
		Listener l=lf.createListener();
		sf.addListener("default",l);
		sf.getFtplets().put("refuse",new DefaultFtplet(){
				public FtpletResult beforeCommand(FtpSession s,FtpRequest r) throws java.io.IOException,FtpException{
					// Recorded first, so refused and stalled commands are counted too.
					commands.addElement(r.getRequestLine());
					try{
						if(r.getRequestLine().contains("LIST /hang"))
							Thread.sleep(4000);
					}catch(InterruptedException e){}
					// && binds tighter than ||, so each flag refuses only its own command.
					if(refusePasv&&r.getCommand().equals("PASV")||refuseRest&&r.getCommand().equals("REST")){
						s.write(new DefaultFtpReply(502,"Not here"));
						// SKIP stops the server from running the command after the 502 has been
						// sent.
						return FtpletResult.SKIP;
					}
					return FtpletResult.DEFAULT;
				}
			});
		server=sf.createServer();
		server.start();
		base="ftp://127.0.0.1:"+l.getPort();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Before
	public void reset()
	{
		refusePasv=false;
		refuseRest=false;
		replies.clear();
		commands.clear();
	}

	private File local()
	{
		return new File(System.getProperty("user.home"),"f");
	}

	private void download(String user) throws Exception
	{
		// A null user is queued with a null password, which logs in as anonymous.
		queue(base+"/f.bin",local().getPath(),user,user==null?null:"pw");
		start();
		assertEquals("download from "+base+"/f.bin Succeded",message());
		assertEquals(base+"/f.bin",f.downloadedTable.getValueAt(0,3));
		assertArrayEquals(data,read(local()));
	}

	private int count(String command)
	{
		// Counts lines that start with the given text, so "PASV" also matches any PASV line.
		int n=0;
		for(int i=0;i<commands.size();i++)
			if(((String)commands.elementAt(i)).startsWith(command))
				n++;
		return n;
	}

	@Test
	public void testAnonymousPassiveBeesStartWithRest() throws Exception
	{
		conf.setBeesNum(3);
		download(null);
		// Four logins for three bees: one more than the bees.
		assertEquals(4,count("USER anonymous"));
		assertEquals(4,count("PASV"));
		// 300000 split three ways gives parts starting at 0, 100000 and 200000.
		assertTrue(commands.contains("REST 0")&&commands.contains("REST 100000")&&commands.contains("REST 200000"));
		assertEquals(3,count("RETR /f.bin"));
	}

	@Test
	public void testUserInActiveMode() throws Exception
	{
		refusePasv=true;
		// One bee: the active port, the control port plus 10, can be another bee's control port.
		conf.setBeesNum(1);
		download("bob");
		assertEquals(2,count("USER bob"));
		// Each login opens its data connection with PORT since PASV is refused.
		assertEquals(2,count("PORT 127,0,0,1,"));
	}

	@Test
	public void testLongGreetingOneLinePassAndPasvWithPeriod() throws Exception
	{
		replies.put(220,"Welcome\nto\nthe server");
		replies.put(230,"User logged in");
		replies.put(227,"Entering Passive Mode ({output.msg}).");
		download(null);
	}

	@Test
	public void testWithoutRestOneBee() throws Exception
	{
		refuseRest=true;
		download(null);
		// With REST refused the whole file comes in a single RETR.
		assertEquals(1,count("RETR"));
	}

	@Test
	public void testMissingFileRefusedLoginAndTimeoutGoToResumeClosed() throws Exception
	{
		// Three seconds, shorter than the four-second stall of the /hang listing, so that job
		// times out.
		conf.setSocketTimeout(3000);
		queue(base+"/none.bin",new File(System.getProperty("user.home"),"n").getPath(),null,null);
		queue(base+"/f.bin",local().getPath(),"bob","wrong");
		queue(base+"/hang.bin",new File(System.getProperty("user.home"),"h").getPath(),null,null);
		start();
		// The three failures can come in any order, so the resume rows are joined and searched.
		for(int i=0;i<3;i++)
			assertTrue(message().startsWith("Exceptions occured during downloading from "+base));
		String rows=f.resumeTable.getValueAt(0,4)+" "+f.resumeTable.getValueAt(1,4)+" "+f.resumeTable.getValueAt(2,4);
		assertTrue(rows,rows.contains(base+"/none.bin")&&rows.contains(base+"/f.bin")&&rows.contains(base+"/hang.bin"));
		// No probe leaves its control connection open.
		int open=1;
		// Polls for up to five seconds; the update part both counts and sleeps.
		for(int i=0;i<50&&open>0;i++,Thread.sleep(100))
			open=((DefaultFtpServer)server).getServerContext().getFtpStatistics().getCurrentConnectionNumber();
		assertEquals(0,open);
	}

	@Test
	public void testStopThenStartContinuesEveryBee() throws Exception
	{
		conf.setBeesNum(2);
		queue(base+"/f.bin",local().getPath(),"slow","pw");
		start();
		// Waits for column 7 of the running row to read 2 before stopping; the slow user keeps the
		// transfer going meanwhile.
		waitCell(f.runningTable,0,7,2);
		select(f.runningTable,0,0);
		click(item("Stop"));
		sync();
		// From here the count covers only the resumed download.
		commands.clear();
		view("Resume Queue");
		click(item("Start all"));
		assertEquals("download from "+base+"/f.bin Succeded",message());
		assertArrayEquals(data,read(local()));
		assertEquals(2,count("RETR"));
		// 300000 halves start at 0 and 150000; neither REST is sent again, so each bee resumes
		// past what it already had.
		assertFalse(commands.contains("REST 0")||commands.contains("REST 150000"));
	}
}
