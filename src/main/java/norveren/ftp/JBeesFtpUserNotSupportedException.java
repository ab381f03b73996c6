package norveren.ftp;

/**
 * The server refused the user or the password.
 */
public class JBeesFtpUserNotSupportedException extends Exception
{
    public JBeesFtpUserNotSupportedException()
    {
        super("The FTP server refused the login");
    }
}
