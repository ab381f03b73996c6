package norveren;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Keeps the preferences and the lists across restarts, each in its own file of the folder
 * .norveren in the user's home directory.
 */
public class JBeesInit
{
	private File dir=new File(System.getProperty("user.home"),".norveren");

	public JBeesConfInfo getConfInfo()
	{
		JBeesConfInfo conf=(JBeesConfInfo)load("conf");
		return conf==null?new JBeesConfInfo():conf;
	}
	public void setConfInfo(JBeesConfInfo conf)
	{
		save("conf",conf);
	}
	/**
	 * The lists are null when nothing is stored.
	 */
	public Vector getQueueInfo()
	{
		return (Vector)load("queue");
	}
	public void setQueueInfo(Vector v)
	{
		save("queue",v);
	}
	public Vector getResumeInfo()
	{
		return (Vector)load("resume");
	}
	public void setResumeInfo(Vector v)
	{
		save("resume",v);
	}
	public Vector getDownloadedInfo()
	{
		return (Vector)load("downloaded");
	}
	public void setDownloadedInfo(Vector v)
	{
		save("downloaded",v);
	}
	public Vector getScheduleInfo()
	{
		return (Vector)load("schedule");
	}
	public void setScheduleInfo(Vector v)
	{
		save("schedule",v);
	}

	/**
	 * A file that is missing or cannot be read gives null, as on a first start.
	 */
	private Object load(String name)
	{
		File f=new File(dir,name);
		if(!f.exists())
			return null;
		try
		{
			ObjectInputStream in=new ObjectInputStream(new FileInputStream(f));
			try
			{
				return in.readObject();
			}finally
			{
				in.close();
			}
		}catch(Exception e)
		{
			System.err.println("Can't read "+f+": "+e);
			return null;
		}
	}
	private void save(String name,Object o)
	{
		File f=new File(dir,name);
		try
		{
			dir.mkdirs();
			ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(f));
			try
			{
				out.writeObject(o);
			}finally
			{
				out.close();
			}
		}catch(Exception e)
		{
			System.err.println("Can't write "+f+": "+e);
		}
	}
}
