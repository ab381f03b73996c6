/*
 * Runs whole HTTP downloads through the frame against an embedded Jetty server, started once for
 * the class on a free local port. The handler records each path with its Range header in requests,
 * answers a range with 206 and a Content-Range, and otherwise sends the whole body with 200.
 * Bodies go out in 4096-byte pieces, with a flush and a 100 ms pause after each piece under /slow.
 * Tests check the local file's bytes, the frame's tables and messages, and which ranges each path
 * was asked for.
 */
package norveren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Random;
import java.util.Vector;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Callback;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Against an HTTP server that serves one file at every path: with byte ranges, without them
 * under /norange, only to bob:pw under /secret, slowly under /slow, and not at all under
 * /missing.
 */
public class HttpTeamTest extends FrameTestBase
{
	/**
	 * Fixed seed, so every run serves the same 400000 bytes; four bees get 100000 each.
	 */
	static byte data[]=new byte[400000];
	static Vector requests=new Vector();
	static Server server;
	static String base;

	@BeforeClass
	public static void serve() throws Exception
	{
		new Random(1).nextBytes(data);
		server=new Server();
		ServerConnector c=new ServerConnector(server);
		c.setHost("127.0.0.1");
		server.addConnector(c);
		server.setHandler(new Handler.Abstract(){
				public boolean handle(Request req,Response res,Callback cb) throws Exception{
					String path=Request.getPathInContext(req);
					// Null when no Range header came, recorded as "null".
					String range=req.getHeaders().get(HttpHeader.RANGE);
					requests.addElement(path+" "+range);
					// && binds tighter than ||: /missing always fails, /secret only without the
					// expected Authorization value.
					if(path.startsWith("/missing")||path.startsWith("/secret")
						&&!"Basic Ym9iOnB3".equals(req.getHeaders().get(HttpHeader.AUTHORIZATION))){
						Response.writeError(req,res,cb,path.startsWith("/missing")?404:401);
						return true;
					}
					long b=0,e=data.length-1;
					if(range!=null&&!path.startsWith("/norange")){
						// substring(6) drops "bytes="; "bytes=0-99999" gives b=0, e=99999, while
						// "bytes=0-" splits to one part and keeps e at the last byte.
						String p[]=range.substring(6).split("-");
						b=Long.parseLong(p[0]);
						e=p.length>1?Long.parseLong(p[1]):e;
						// Under /norange ranges are ignored and the 200 answer makes the team use
						// one bee.
						res.setStatus(206);
						res.getHeaders().put(HttpHeader.CONTENT_RANGE,"bytes "+b+"-"+e+"/"+data.length);
					}
					// e-b+1 bytes, e.g. 100000 for 0-99999.
					res.getHeaders().put(HttpHeader.CONTENT_LENGTH,e-b+1);
					OutputStream out=Content.Sink.asOutputStream(res);
					for(long i=b;i<=e;i+=4096){
						// The last piece is cut to what is left of the range.
						out.write(data,(int)i,(int)Math.min(4096,e-i+1));
						// A whole file is 98 pieces, about ten seconds; a half about five.
						if(path.startsWith("/slow")){
							out.flush();
							Thread.sleep(100);
						}
					}
					out.close();
					cb.succeeded();
					return true;
				}
			});
		server.start();
		base="http://127.0.0.1:"+c.getLocalPort();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stop();
	}

	private File local(String name)
	{
		return new File(System.getProperty("user.home"),name);
	}

	/**
	 * The Range headers of the requests for the path, the probe's first.
	 */
	private Vector ranges(String path)
	{
		// Matching path plus a space keeps /slow from also picking up /slow/delete.
		Vector v=new Vector();
		for(int i=0;i<requests.size();i++)
			if(((String)requests.elementAt(i)).startsWith(path+" "))
				v.addElement(((String)requests.elementAt(i)).substring(path.length()+1));
		return v;
	}

	private void download(String path,String user,String passwd) throws Exception
	{
		queue(base+path,local("f").getPath(),user,passwd);
		start();
		assertEquals("download from "+base+path+" Succeded",message());
		assertEquals(base+path,f.downloadedTable.getValueAt(0,3));
		// Column 2 holds the file length as a Long.
		assertEquals((long)data.length,f.downloadedTable.getValueAt(0,2));
		assertArrayEquals(data,read(local("f")));
	}

	@Test
	public void testBeesFetchTheirRangesByteForByte() throws Exception
	{
		conf.setBeesNum(4);
		download("/bees",null,null);
		// Sorted, since the bees ask in any order: the probe's "bytes=0-" plus four 100000-byte
		// ranges.
		assertEquals("[bytes=0-, bytes=0-99999, bytes=100000-199999, bytes=200000-299999, bytes=300000-399999]",
			""+new java.util.TreeSet(ranges("/bees")));
	}

	@Test
	public void testServerWithoutRangesOneBee() throws Exception
	{
		download("/norange",null,null);
		// The probe and a single bee.
		assertEquals(2,ranges("/norange").size());
	}

	@Test
	public void testUserSentAsBasic() throws Exception
	{
		// Without the right Basic header the server answers 401 and the download would fail.
		download("/secret","bob","pw");
	}

	@Test
	public void testRangeLeftOver4GBIsFailure() throws Exception
	{
		JBeesResumeFileInfo r=new JBeesResumeFileInfo();
		r.setOrgURL(base+"/norange/4g");
		r.setLocalFileName(local("f").getPath());
		// One saved range ending at 2^32 plus 399999, far past the 400000 bytes /norange sends in
		// full.
		r.setRemoteRanges(new long[]{0},new long[]{(1L<<32)+data.length-1});
		queue=new Vector();
		queue.addElement(new JBeesQueueInfo(r));
		start();
		assertEquals("downloading from "+base+"/norange/4g failed",message());
	}

	@Test
	public void testMissingFileAndAbsentServerGoToResume() throws Exception
	{
		// The port is closed again, so connecting to it is refused.
		ServerSocket closed=new ServerSocket(0);
		closed.close();
		queue(base+"/missing",local("m").getPath(),null,null);
		queue("http://127.0.0.1:"+closed.getLocalPort()+"/x",local("x").getPath(),null,null);
		start();
		assertTrue(message().startsWith("Exceptions occured during downloading from http://127.0.0.1"));
		assertTrue(message().startsWith("Exceptions occured during downloading from http://127.0.0.1"));
		// Both failed jobs land in the resume table.
		assertNotNull(f.resumeTable.getValueAt(1,4));
	}

	@Test
	public void testBadJobsDeleted() throws Exception
	{
		// Neither a URL without a scheme nor a file in a folder that does not exist starts; both
		// are dropped with a message.
		queue("nohost",local("n").getPath(),null,null);
		queue(base+"/nofolder",local("no/such/folder").getPath(),null,null);
		start();
		assertTrue(message().startsWith("Bad job, deleted"));
		assertTrue(message().startsWith("Bad job, deleted"));
		assertFalse(f.urlExist(base+"/nofolder"));
		assertEquals(null,f.runningTable.getValueAt(0,8));
	}

	@Test
	public void testStopThenStartContinuesEveryBee() throws Exception
	{
		conf.setBeesNum(2);
		queue(base+"/slow",local("f").getPath(),null,null);
		start();
		waitCell(f.runningTable,0,7,2);
		assertEquals((long)data.length,f.runningTable.getValueAt(0,2));
		assertTrue(((String)f.runningTable.getValueAt(0,3)).endsWith("%"));
		select(f.runningTable,0,0);
		click(item("Stop"));
		sync();
		assertTrue(((String)f.resumeTable.getValueAt(0,3)).endsWith("%"));
		// The probe and one request for each of the two bees.
		assertEquals(3,ranges("/slow").size());
		view("Resume Queue");
		select(f.resumeTable,0,0);
		click(item("Start"));
		assertEquals("download from "+base+"/slow Succeded",message());
		assertArrayEquals(data,read(local("f")));
		Vector v=ranges("/slow");
		// Elements 3 and 4 are the resumed bees; neither asks again for a whole half of 0-199999
		// or 200000-399999, so each picks up where it stopped.
		assertFalse(v.elementAt(3).equals("bytes=0-199999")||v.elementAt(4).equals("bytes=0-199999"));
		assertFalse(v.elementAt(3).equals("bytes=200000-399999")||v.elementAt(4).equals("bytes=200000-399999"));
	}

	@Test
	public void testDeleteInRunningStopsTeam() throws Exception
	{
		queue(base+"/slow/delete",local("f").getPath(),null,null);
		start();
		// Waits until column 7 of the running row reads 5 before deleting.
		waitCell(f.runningTable,0,7,5);
		select(f.runningTable,0,0);
		click(item("Delete"));
		sync();
		assertEquals(null,f.runningTable.getValueAt(0,8));
		assertFalse(f.urlExist(base+"/slow/delete"));
		// Unstopped, its five bees would end within three seconds and say so.
		Thread.sleep(3000);
		// Null means no message box is showing.
		assertEquals(null,shownMessage());
	}

	@Test
	public void testDownloadAgainFetchesAnew() throws Exception
	{
		download("/again",null,null);
		view("Downloaded Files");
		select(f.downloadedTable,0,0);
		click(item("Download again"));
		assertEquals("download from "+base+"/again Succeded",message());
		assertArrayEquals(data,read(local("f")));
		// Twelve requests for two downloads: a probe and five bees each.
		assertEquals(12,ranges("/again").size());
	}

	@Test
	public void testLoweredJobsNumberKeepsQueueGoing() throws Exception
	{
		// The socket accepts connections but never answers, so both jobs hang until the
		// three-second timeout while holding the two job slots.
		ServerSocket silent=new ServerSocket(0,10,InetAddress.getByName("127.0.0.1"));
		conf.setJobsNum(2);
		conf.setSocketTimeout(3000);
		queue("http://127.0.0.1:"+silent.getLocalPort()+"/1",local("1").getPath(),null,null);
		queue("http://127.0.0.1:"+silent.getLocalPort()+"/2",local("2").getPath(),null,null);
		queue(base+"/third",local("f").getPath(),null,null);
		start();
		waitCell(f.runningTable,1,8,"http://127.0.0.1:"+silent.getLocalPort()+"/2");
		// The third job waits in the queue.
		assertEquals(base+"/third",f.queueTable.getValueAt(0,2));
		click(item("Preferences"));
		fill(window("Preferences"),"OK","1");
		// Three messages in any order; after the jobs number is lowered to 1 the third job must
		// still run and succeed.
		String all=message()+message()+message();
		assertTrue(all,all.contains("download from "+base+"/third Succeded"));
		silent.close();
	}
}
