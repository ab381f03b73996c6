package norveren;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Helpers of the frame and the teams. A table row is filled when its first column holds a value,
 * and the filled rows come first, in the order of the frame's Vectors.
 */
public class JBeesUtils
{
	/**
	 * Loads an icon from the images resources and waits until it is ready.
	 */
	public static Image getImage(String name,Component c)
	{
		Image img=Toolkit.getDefaultToolkit().getImage(JBeesUtils.class.getResource("images/"+name));
		MediaTracker mt=new MediaTracker(c);
		mt.addImage(img,0);
		try
		{
			mt.waitForID(0);
		}catch(InterruptedException e){}
		return img;
	}

	/**
	 * Removes the selected filled rows and returns their indices in ascending order. The table
	 * keeps at least maxRow rows.
	 */
	public static int[] deleteTableRow(JTable t,int maxRow)
	{
		DefaultTableModel model=(DefaultTableModel)t.getModel();
		int selected[]=t.getSelectedRows();
		Vector filled=new Vector();
		for(int i=0;i<selected.length;i++)
			if(model.getValueAt(selected[i],0)!=null)
				filled.addElement(new Integer(selected[i]));
		t.clearSelection();
		int index[]=new int[filled.size()];
		for(int i=index.length-1;i>=0;i--)
		{
			index[i]=((Integer)filled.elementAt(i)).intValue();
			model.removeRow(index[i]);
		}
		while(model.getRowCount()<maxRow)
			model.addRow(new Object[model.getColumnCount()]);
		return index;
	}

	/**
	 * Writes row into the first empty row, or appends it when every row is filled.
	 */
	public static void fillTableRow(JTable t,Object row[],int maxRow)
	{
		DefaultTableModel model=(DefaultTableModel)t.getModel();
		int i=0;
		while(i<model.getRowCount()&&model.getValueAt(i,0)!=null)
			i++;
		if(i<model.getRowCount())
			setTableRow(t,row,i);
		else
			model.addRow(row);
	}

	public static void setTableRow(JTable t,Object row[],int index)
	{
		for(int i=0;i<row.length;i++)
			t.getModel().setValueAt(row[i],index,i);
	}

	/**
	 * A null action stands for a separator.
	 */
	public static JMenu buildMenuDetail(String title,Action items[],JMenuBar mb)
	{
		JMenu menu=new JMenu(title);
		for(int i=0;i<items.length;i++)
		{
			if(items[i]==null)
				menu.addSeparator();
			else
				menu.add(items[i]);
		}
		mb.add(menu);
		return menu;
	}

	/**
	 * Lays out each label beside its field over OK and Cancel. Cancel closes the dialog; OK calls
	 * ok, which closes it when the fields are right.
	 */
	public static void layoutDialog(final JDialog d,String labels[],JComponent fields[],ActionListener ok)
	{
		JPanel labelPanel=new JPanel(new GridLayout(0,1,5,5));
		JPanel fieldPanel=new JPanel(new GridLayout(0,1,5,5));
		for(int i=0;i<labels.length;i++)
		{
			labelPanel.add(new JLabel(labels[i]));
			fieldPanel.add(fields[i]);
		}
		JPanel center=new JPanel(new BorderLayout(10,0));
		center.add(labelPanel,BorderLayout.WEST);
		center.add(fieldPanel,BorderLayout.CENTER);
		center.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		JButton okButton=new JButton("OK");
		okButton.addActionListener(ok);
		JButton cancelButton=new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					d.dispose();
				}
			});
		JPanel buttons=new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		d.getContentPane().add(center,BorderLayout.CENTER);
		d.getContentPane().add(buttons,BorderLayout.SOUTH);
		d.getRootPane().setDefaultButton(okButton);
		d.pack();
		d.setLocationRelativeTo(d.getOwner());
	}

	/**
	 * A look that this system lacks is reported, not thrown.
	 */
	public static void adjustLookandFeel(String lafClassName,Component c)
	{
		try
		{
			UIManager.setLookAndFeel(lafClassName);
			SwingUtilities.updateComponentTreeUI(c);
		}catch(Exception e)
		{
			JOptionPane.showMessageDialog(c,"This look and feel is not supported here: "+lafClassName,
				"Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The scheme of a URL, such as "http" or "ftp"; empty when it has none.
	 */
	public static String getProtocol(String url)
	{
		int i=url.indexOf(':');
		return i<0?"":url.substring(0,i);
	}

	/**
	 * Seconds as HH:MM:SS.
	 */
	public static String getTimeStr(int seconds)
	{
		return String.format("%02d:%02d:%02d",seconds/3600,seconds/60%60,seconds%60);
	}
}
