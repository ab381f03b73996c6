package norveren;

import java.awt.Dimension;
import java.awt.Toolkit;

public class NorveRen 
{
    public NorveRen()
    {
    }
    
    public static void main(String args[])
    {
         JBeesMainFrame jbf=new JBeesMainFrame();
         // pack must come first so getSize returns the real frame size used for centering.
         jbf.pack();
         Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension d1 = jbf.getSize();
         jbf.setLocation((d.width - d1.width) / 2, (d.height - d1.height) / 2);   
         jbf.setVisible(true);
    }
}
