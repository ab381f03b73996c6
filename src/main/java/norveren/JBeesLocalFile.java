package norveren;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The local file of a job. It is opened without truncating, since a resumed job writes into it
 * again, and every bee writes at its own offset.
 */
public class JBeesLocalFile
{
	private RandomAccessFile raf;

	public JBeesLocalFile(String name) throws IOException
	{
		raf=new RandomAccessFile(name,"rw");
	}
	public synchronized void write(long offset,byte b[],int off,int len) throws IOException
	{
		raf.seek(offset);
		raf.write(b,off,len);
	}
	public void close() throws IOException
	{
		raf.close();
	}
}
