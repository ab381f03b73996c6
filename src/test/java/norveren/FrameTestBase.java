package norveren;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the frame as NorveRen does, with the user's home in a new temporary folder, and ends it
 * with exitForm, whose System.exit is refused.
 */
public abstract class FrameTestBase
{
	protected JBeesMainFrame f;
	protected JBeesConfInfo conf=new JBeesConfInfo();
	protected Vector queue;

	@BeforeClass
	public static void refuseExit()
	{
		System.setSecurityManager(new SecurityManager(){
				public void checkPermission(Permission p){}
				public void checkExit(int status){
					throw new SecurityException("exit refused in tests");
				}
			});
	}

	@AfterClass
	public static void allowExit()
	{
		System.setSecurityManager(null);
	}

	@Before
	public void newHome() throws Exception
	{
		System.setProperty("user.home",Files.createTempDirectory("norveren").toString());
	}

	/**
	 * Stores the preferences and the queue, then starts the frame.
	 */
	protected void start() throws Exception
	{
		new JBeesInit().setConfInfo(conf);
		if(queue!=null)
			new JBeesInit().setQueueInfo(queue);
		NorveRen.main(new String[0]);
		f=null;
		for(Frame fr:Frame.getFrames())
			if(fr instanceof JBeesMainFrame&&fr.isShowing())
				f=(JBeesMainFrame)fr;
		sync();
	}

	protected void queue(String url,String file,String user,String passwd)
	{
		if(queue==null)
			queue=new Vector();
		JBeesQueueInfo q=new JBeesQueueInfo();
		q.setURL(url);
		q.setLocalFileName(file);
		q.setUser(user);
		q.setPasswd(passwd);
		queue.addElement(q);
	}

	@After
	public void exit() throws Exception
	{
		closeDialogs();
		if(f!=null)
			run(new Runnable(){
					public void run(){
						try{
							f.exitForm();
						}catch(SecurityException e){}
					}
				});
		closeDialogs();
	}

	protected void closeDialogs()
	{
		for(Window w:Window.getWindows())
			if(w.isShowing()&&!(w instanceof JBeesMainFrame))
				w.dispose();
	}

	protected void run(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	protected void later(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Waits until the events queued so far are handled.
	 */
	protected void sync() throws Exception
	{
		run(new Runnable(){
				public void run(){}
			});
	}

	protected void view(final String leaf) throws Exception
	{
		final JTree tree=(JTree)find(f,JTree.class,0);
		run(new Runnable(){
				public void run(){
					Enumeration e=((DefaultMutableTreeNode)tree.getModel().getRoot()).breadthFirstEnumeration();
					while(e.hasMoreElements()){
						DefaultMutableTreeNode node=(DefaultMutableTreeNode)e.nextElement();
						if(leaf.equals(node.getUserObject()))
							tree.setSelectionPath(new TreePath(node.getPath()));
					}
				}
			});
	}

	protected JMenuItem item(String text)
	{
		for(int i=0;i<f.getJMenuBar().getMenuCount();i++)
		{
			JMenu m=f.getJMenuBar().getMenu(i);
			for(int j=0;j<m.getItemCount();j++)
				if(m.getItem(j)!=null&&text.equals(m.getItem(j).getText()))
					return m.getItem(j);
		}
		return null;
	}

	/**
	 * Clicks, after the events queued so far, without waiting, since a modal dialog may open.
	 */
	protected void click(final AbstractButton b)
	{
		later(new Runnable(){
				public void run(){
					b.doClick();
				}
			});
	}

	protected void select(final JTable t,final int from,final int to) throws Exception
	{
		run(new Runnable(){
				public void run(){
					t.setRowSelectionInterval(from,to);
				}
			});
	}

	/**
	 * The n-th component of the type inside c, in layout order.
	 */
	protected Component find(Container c,Class type,int n)
	{
		Vector found=new Vector();
		collect(c,type,found);
		return n<found.size()?(Component)found.elementAt(n):null;
	}

	private void collect(Container c,Class type,Vector found)
	{
		for(Component child:c.getComponents())
		{
			if(type.isInstance(child))
				found.addElement(child);
			if(child instanceof Container)
				collect((Container)child,type,found);
		}
	}

	/**
	 * Waits for the showing window with this title.
	 */
	protected Window window(String title) throws Exception
	{
		for(int i=0;i<300;i++)
		{
			for(Window w:Window.getWindows())
				if(w.isShowing()&&(w instanceof Frame&&title.equals(((Frame)w).getTitle())
					||w instanceof JDialog&&title.equals(((JDialog)w).getTitle())))
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no window "+title);
	}

	/**
	 * Fills the dialog's text fields in order, null leaving one as it is, then presses the button.
	 */
	protected void fill(final Container d,final String button,final String... texts) throws Exception
	{
		run(new Runnable(){
				public void run(){
					for(int i=0;i<texts.length;i++)
						if(texts[i]!=null)
							((JTextField)find(d,JTextField.class,i)).setText(texts[i]);
				}
			});
		for(int i=0;find(d,AbstractButton.class,i)!=null;i++)
			if(button.equals(((AbstractButton)find(d,AbstractButton.class,i)).getText()))
				click((AbstractButton)find(d,AbstractButton.class,i));
		sync();
	}

	/**
	 * Waits for a message box, closes it and returns its text.
	 */
	protected String message() throws Exception
	{
		for(int i=0;i<600;i++)
		{
			String text=shownMessage();
			if(text!=null)
				return text;
			Thread.sleep(100);
		}
		throw new AssertionError("no message");
	}

	/**
	 * Closes a message box that is showing and returns its text, or null when none is.
	 */
	protected String shownMessage()
	{
		for(Window w:Window.getWindows())
		{
			JOptionPane pane=w.isShowing()?(JOptionPane)find(w,JOptionPane.class,0):null;
			if(pane!=null)
			{
				w.dispose();
				return ""+pane.getMessage();
			}
		}
		return null;
	}

	/**
	 * Waits until the cell holds the value.
	 */
	protected void waitCell(JTable t,int row,int col,Object value) throws Exception
	{
		for(int i=0;i<300&&!(""+value).equals(""+t.getValueAt(row,col));i++)
			Thread.sleep(100);
		assertTrue("row "+row+" of "+t.getColumnName(col)+" is "+t.getValueAt(row,col)+", not "+value,
			(""+value).equals(""+t.getValueAt(row,col)));
	}

	protected static byte[] read(File file) throws Exception
	{
		return Files.readAllBytes(file.toPath());
	}
}
