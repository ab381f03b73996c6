package norveren;

/**
 * A finished job in Downloaded Files.
 */
public class JBeesDownloadedFileInfo extends JBeesQueueInfo
{
	private long fileLength;

	public long getFileLength()
	{
		return fileLength;
	}
	public void setFileLength(long fileLength)
	{
		this.fileLength=fileLength;
	}
}
