package norveren.ftp;

/**
 * The server lists no file, or an empty one, at the URL's path.
 */
public class JBeesFtpFileNotExistException extends Exception
{
    public JBeesFtpFileNotExistException()
    {
        super("The file does not exist on the FTP server");
    }
}
