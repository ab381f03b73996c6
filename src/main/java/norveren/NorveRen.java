/*
 * Starts the program by building the main frame, sizing it with pack, centering it on the screen
 * and showing it.
 */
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
         jbf.pack();
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension frameSize = jbf.getSize();
         // Centering uses the packed size, so pack must come first.
         jbf.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);   
         jbf.setVisible(true);
    }
}
