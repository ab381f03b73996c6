package norveren;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;

/**
 * A table of the frame. A change of its selection, while it is the view shown, sets the frame's
 * actions for it. URL text dropped on it is added as a job.
 */
public class JBeesJTable extends JTable
{
	private JBeesMainFrame f;

	public JBeesJTable(JBeesMainFrame frame)
	{
		this.f=frame;
		setTransferHandler(new TransferHandler(){
				public boolean canImport(TransferSupport ts){
					return ts.isDataFlavorSupported(DataFlavor.stringFlavor);
				}
				public boolean importData(TransferSupport ts){
					if(!canImport(ts))
						return false;
					try{
						final String url=((String)ts.getTransferable().getTransferData(DataFlavor.stringFlavor)).trim();
						// The dialog opens after the drop has ended.
						SwingUtilities.invokeLater(new Runnable(){
								public void run(){
									f.doAdd(url);
								}
							});
						return true;
					}catch(Exception e){
						return false;
					}
				}
			});
	}

	public void valueChanged(ListSelectionEvent e)
	{
		super.valueChanged(e);
		if(f==null||!isShowing())
			return;
		if(this==f.runningTable)
			f.chgRunAction();
		else if(this==f.queueTable)
			f.chgInqAction();
		else if(this==f.resumeTable)
			f.chgResAction();
		else if(this==f.scheduleTable)
			f.chgScheduleAction();
		else
			f.chgDldAction();
	}
}
