package norveren;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Abstract download job meant to run on its own thread. Subclasses do the transfer in JBeesFlying
 * and stop it in setInterrupted. Listeners are sent a status event on every clock tick and when
 * the job ends.
 */
public abstract class JBeesTeam implements Runnable,JBeesClockListener 
{
	protected JBeesConfInfo jbcfi;
	protected JBeesResumeFileInfo jbrfi;
	protected JBeesTeamStatus jbts;
	protected URL url;
	protected JBeesLocalFile jblf;
	protected long fileLen;
	protected ThreadGroup tg;
	protected volatile boolean stopDownloading=false;
	private long rate,realrate;
	private boolean isCalc,isUpdateRate;
	private Vector listeners=new Vector();
	private int timeElapse=0;
	private double percent;
	private boolean success;	
	private boolean finished;
	private JBeesClock jbc;

     public JBeesTeam(URL url,String localfileName,JBeesConfInfo conf) throws IOException
     {
             this.url=url;
             jblf=new JBeesLocalFile(localfileName);
             this.jbcfi=conf;
             this.jbrfi=new JBeesResumeFileInfo();
             jbrfi.setOrgURL(url.toString());
             jbrfi.setLocalFileName(localfileName);
             initialStatus(localfileName);
     }
     public JBeesTeam(JBeesResumeFileInfo resume,JBeesConfInfo conf)throws IOException,MalformedURLException
     {
             this.jbrfi=resume;
             this.jbcfi=conf;
             // A resumed job rebuilds its URL from the saved string, so a malformed saved URL
             // fails here with MalformedURLException.
             this.url=new URL(resume.getOrgURL());
             this.jblf=new JBeesLocalFile(resume.getLocalFileName());
             this.percent=resume.getPercentage();
             initialStatus(resume.getLocalFileName());             
     } 

     void initialStatus(String localfileName) 
     {
     	jbts=new JBeesTeamStatus(url,localfileName);       
        	jbts.setUsedTimeStr("00:00:00");
        	jbts.setRemainTimeStr("00:00:00");
        	// The group is named after the URL. run waits for every thread still active in it
        	// before closing the local file.
        	tg=new ThreadGroup(url.toString());
        	jbc=new JBeesClock();
        	jbc.addJBeesClockListener(this);
      	}
     	/**
     	 * Adds bytes to the count for the current tick. It shares a lock with clockChanged so no
     	 * increment is lost while the count is swapped out.
     	 */
     	public synchronized void updateRate(long len)
	{
		rate+=len;
	}
	public void updateStatus()
	{
		jbts.setBeesNum(tg.activeCount());
		jbts.setRate(realrate);
		// Skips the update when the length is unknown or no bytes arrived in the last tick, which
		// would otherwise divide by zero.
		if(fileLen>0&&realrate>0)
		{
			// Each call adds one tick's worth of progress. For example, 1000 bytes in the tick of
			// a 100000-byte file adds 0.01. At 50% the remaining time is 100000*0.5/1000 = 50
			// ticks.
			percent+=(double)realrate/fileLen;
			jbts.setPercentage(""+(int)(100*percent)+"%");
			int remTime=(int)(fileLen*(1-percent)/realrate);
			jbts.setRemainTimeStr(JBeesUtils.getTimeStr(remTime));
		}
	}

	protected void setPercent(double percent)
	{
		this.percent=percent;
	}
	public synchronized void updateResumeBegin(int i,long begin)
	{
		jbrfi.setRemoteBegin(i,begin);
	}
	public abstract void JBeesFlying() throws Exception;
	public void run()
	{
             boolean isException=false;
             try
             {	
			JBeesFlying();
			if(tg.activeCount()>0)
	                {
	                      // activeCount is only an estimate, so the loop uses n, the number of
	                      // threads enumerate actually copied.
	                      Thread ts[]=new Thread[tg.activeCount()];
	                      int n=tg.enumerate(ts);
	                      for(int i=0;i<n;i++)
	                              ts[i].join();
	                }
	                jblf.close();
                }catch(Exception e) 
                {
                	// Stops the clock so no more tick events fire after a failure, and closes the
                	// local file.
                	jbc.interrupt();
                	isException=true;
                	try
                	{
                		jblf.close();
                	}catch(IOException ioe){}
                }
                finally
                {
                	// Set before any dialog is shown, so isFinished is already true while a dialog
                	// blocks.
                	finished=true;
                	if(!stopDownloading)  //if it's stopped by user then do nothing
                	{
                		if(!isException)
                		{
                			// Each segment's remaining bytes are end-begin+1. A total above zero
                			// means some segment did not complete, so the job is reported as
                			// failed.
                			long sum=0;
                			int n=jbrfi.getRemoteBegin().length;
                			for(int i=0;i<n;i++)
                				sum+=jbrfi.getRemoteEnd(i)-jbrfi.getRemoteBegin(i)+1;
                			if(sum>0)
                			{
                				fireJBeesTeamStatusEvent();
                				JOptionPane.showMessageDialog(null,"downloading from "+url.toString()+" failed","Error",JOptionPane.ERROR_MESSAGE);
                			}
                			else
                			{
                				success=true;
                				fireJBeesTeamStatusEvent();
                				JOptionPane.showMessageDialog(null,"download from "+url.toString()+" Succeded","Success",JOptionPane.INFORMATION_MESSAGE);
                			}
                		}
                		else
                		{
                			fireJBeesTeamStatusEvent();
                			JOptionPane.showMessageDialog(null,"Exceptions occured during downloading from "+url.toString(),
                				"Exception",JOptionPane.ERROR_MESSAGE);
                		}
                		jbc.interrupt(); //remember to stop the clock
                		fireJBeesTeamStatusEvent();
                	}
                }                
       }

	/**
	 * Swaps the tick's byte count under the lock, so bytes added during the swap count toward the
	 * next tick.
	 */
	public void clockChanged(JBeesClockEvent jce)
	{
		synchronized(this)
		{
			realrate=rate;
			rate=0;
		}
		timeElapse++;
		jbts.setUsedTimeStr(JBeesUtils.getTimeStr(timeElapse));
		updateStatus();
		fireJBeesTeamStatusEvent();
	}		

	public void addJBeesTeamStatusListener(JBeesTeamStatusListener jbtsl)
	{
		listeners.addElement(jbtsl);
	}
	public void removeJBeesTeamStatusListener(JBeesTeamStatusListener jbtsl)
	{
		listeners.removeElement(jbtsl);
	}
	private void fireJBeesTeamStatusEvent()
	{
		Vector v;
		synchronized(this)
		{
			// Listeners are notified from a snapshot, so adding or removing a listener during
			// notification does not disturb the loop.
			v=(Vector)listeners.clone();
		}
		JBeesTeamStatusEvent jbtse=new JBeesTeamStatusEvent(this);
		setStatus(jbtse);
		for(int i=0;i<v.size();i++)
		{
			JBeesTeamStatusListener jbtsl=(JBeesTeamStatusListener)v.elementAt(i);
			jbtsl.JBeesTeamStatusChanged(jbtse);
		}
	}

	private void setStatus(JBeesTeamStatusEvent jbtse)
	{
		// Only a clock tick recalculates the status, so an event fired outside the clock does not
		// advance the percentage again.
		jbtse.setJBeesTeamStatus(jbts);
	}

	public JBeesResumeFileInfo getResumeFileInfo()
	{
		return jbrfi;
	}
	public void stopDownload()
	{
                // The flag is set before setInterrupted, since the bees it ends let run's finally
                // block go on at once, and with the flag set that block shows no dialog.
                stopDownloading=true;
                
                setInterrupted();
                jbc.interrupt();
	}
	public boolean getStopped()
	{
		return stopDownloading;
	}
	public boolean isFinished()
	{
		return finished;
	}
	public abstract void setInterrupted();

	/**
	 * Sets the remote length and, for a job that is not resumed, splits it into n byte ranges,
	 * the last taking the rest. Returns the number of ranges.
	 */
	protected int splitRanges(long len,int n)
	{
		fileLen=len;
		jbts.setRemoteFileLength(len);
		jbrfi.setRemoteFileLength(len);
		if(jbrfi.getRemoteBegin()==null)
		{
			long begin[]=new long[n];
			long end[]=new long[n];
			for(int i=0;i<n;i++)
			{
				begin[i]=i*(len/n);
				end[i]=(i==n-1)?len-1:(i+1)*(len/n)-1;
			}
			jbrfi.setRemoteRanges(begin,end);
		}
		return jbrfi.getRemoteBegin().length;
	}

	/**
	 * Starts a bee thread in tg for each unfinished range of the n, running fly.
	 */
	protected void startBees(int n)
	{
		for(int i=0;i<n;i++)
		{
			if(jbrfi.getRemoteBegin(i)>jbrfi.getRemoteEnd(i))
				continue;
			final int bee=i;
			new Thread(tg,new Runnable(){
					public void run(){
						try{
							fly(bee);
						}catch(Exception e){
							// The range stays unfinished, and run reports the job as failed.
						}
					}
				}).start();
		}
	}

	/**
	 * Fetches range i with beeRead.
	 */
	protected abstract void fly(int i) throws Exception;

	/**
	 * One bee's work: reads the stream, whose first byte is the file's byte pos, and writes range
	 * i of it at its offsets, moving the range's begin, until the range is done, the stream ends
	 * or the job is stopped.
	 */
	protected void beeRead(int i,InputStream in,long pos) throws IOException
	{
		long begin=jbrfi.getRemoteBegin(i);
		long end=jbrfi.getRemoteEnd(i);
		byte buf[]=new byte[8192];
		int len;
		while(begin<=end&&!stopDownloading&&(len=in.read(buf))!=-1)
		{
			// Bytes before begin, sent by a server that does not start at it, are skipped.
			int off=(int)Math.max(0,Math.min(len,begin-pos));
			int n=(int)Math.min(len-off,end-begin+1);
			pos+=len;
			if(n<=0||stopDownloading)
				continue;
			jblf.write(begin,buf,off,n);
			begin+=n;
			updateRate(n);
			updateResumeBegin(i,begin);
		}
	}
	public boolean isSuccess()
	{
		return success;
	}
}
