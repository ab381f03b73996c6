/*
 * Tests for the main download window that drive frame f through its menus, toolbar buttons, tree
 * views and tables, then check what it shows. The inherited helpers do the work: start opens the
 * frame, run and click act on it, sync waits, and item, view, find and message look up parts of
 * it. startWithLists seeds two idle queue rows and one schedule entry before start, so tests
 * needing rows call it instead of start. It reads the date field, so a test that changes date must
 * do so first.
 */
package norveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class MainFrameTest extends FrameTestBase
{
	/**
	 * Four seconds ahead in the default date-time format, so the schedule entry fires during a
	 * test; the 5000 ms sleep below waits past that moment.
	 */
	private String date=DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()+4000));

	/**
	 * Two queued jobs that do not start (jobs at once: 0), and a schedule entry at date, a few
	 * seconds ahead unless a test says.
	 */
	private void startWithLists() throws Exception
	{
		// With zero jobs at once, both queued entries stay in the queue table instead of moving to
		// Running.
		conf.setJobsNum(0);
		queue("http://127.0.0.1/a","a",null,null);
		queue("http://127.0.0.1/b","b",null,null);
		Vector schedule=new Vector();
		JBeesScheduleInfo s=new JBeesScheduleInfo();
		s.setURL("http://127.0.0.1/s");
		s.setLocalFileName("s");
		s.setDate(date);
		schedule.addElement(s);
		// Written before start so the frame loads it when it opens, as it does again after Exit.
		new JBeesInit().setScheduleInfo(schedule);
		start();
	}

	private AbstractButton toolButton(String text)
	{
		// Searches ActionButton instances by index until one shows the text; the loop has no end
		// condition of its own.
		for(int i=0;;i++)
			if(text.equals(((AbstractButton)find(f,ActionButton.class,i)).getText()))
				return (AbstractButton)find(f,ActionButton.class,i);
	}

	@Test
	public void testStartShowsTreeMenusToolbarAndViews() throws Exception
	{
		start();
		String menus="";
		for(int i=0;i<f.getJMenuBar().getMenuCount();i++)
			menus+=f.getJMenuBar().getMenu(i).getText()+" ";
		assertEquals("File Edit Download Options Help ",menus);
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)((JTree)find(f,JTree.class,0)).getModel().getRoot();
		// Preorder lists nodes depth-first, so the string fixes both the names and their nesting
		// order.
		assertEquals("[NorveRen, Jobs, Running, In Queue, Resume Queue, Schedule Queue, History, Downloaded Files]",
			""+Collections.list(root.preorderEnumeration()));
		assertTrue(toolButton("Add").isShowing());
		assertTrue(f.runningTable.isShowing());
		view("Resume Queue");
		assertTrue(f.resumeTable.isShowing());
		assertFalse(f.runningTable.isShowing());
	}

	@Test
	public void testRowSelectionEnablesActionsAndPopup() throws Exception
	{
		startWithLists();
		view("In Queue");
		assertFalse(item("Delete").isEnabled());
		select(f.queueTable,0,0);
		assertTrue(item("Delete").isEnabled());
		assertTrue(item("Edit").isEnabled());
		// Rows 0 to 1 are selected; Edit needs exactly one row.
		select(f.queueTable,0,1);
		assertFalse(item("Edit").isEnabled());
		run(new Runnable(){
				public void run(){
					// A popup-trigger right press at (5,5), inside row 0.
					f.queueTable.dispatchEvent(new MouseEvent(f.queueTable,MouseEvent.MOUSE_PRESSED,0,0,5,5,1,true,
						MouseEvent.BUTTON3));
				}
			});
		assertTrue(f.jpopmenu.isVisible());
		assertTrue(((JMenuItem)find(f.jpopmenu,JMenuItem.class,1)).isEnabled());
		assertEquals(0,f.queueTable.getSelectedRow());
	}

	@Test
	public void testDeleteRemovesSelectedEntriesOnly() throws Exception
	{
		startWithLists();
		view("In Queue");
		select(f.queueTable,1,1);
		run(new Runnable(){
				public void run(){
					item("Delete").doClick();
				}
			});
		// Deleting row 1 leaves a in row 0 and row 1 empty.
		assertEquals("http://127.0.0.1/a",f.queueTable.getValueAt(0,2));
		assertNull(f.queueTable.getValueAt(1,2));
		assertFalse(f.urlExist("http://127.0.0.1/b"));
		// An empty row removes nothing and throws nothing.
		select(f.queueTable,5,5);
		run(new Runnable(){
				public void run(){
					item("Delete").doClick();
				}
			});
		assertEquals("http://127.0.0.1/a",f.queueTable.getValueAt(0,2));
		// The table keeps maxRow rows, with null in unused ones.
		assertEquals(JBeesMainFrame.maxRow,f.queueTable.getRowCount());
		// A deleted schedule never fires.
		view("Schedule Queue");
		select(f.scheduleTable,0,0);
		click(item("Delete"));
		sync();
		// Column 3 holds the schedule URL.
		assertNull(f.scheduleTable.getValueAt(0,3));
		Thread.sleep(5000);
		// Row 1 still empty after the four-second date means the deleted entry added nothing.
		assertNull(f.queueTable.getValueAt(1,2));
	}

	@Test
	public void testUnreadableScheduleDateStaysUnarmed() throws Exception
	{
		date="no date";
		startWithLists();
		// Column 2 keeps the raw unparsed text.
		assertEquals("no date",f.scheduleTable.getValueAt(0,2));
	}

	@Test
	public void testLookAndFeelButtons() throws Exception
	{
		start();
		click(toolButton("Motif"));
		sync();
		assertTrue(f.getJMenuBar().getUI().getClass().getName().contains("Motif"));
		click(toolButton("Windows"));
		// The Windows button reports this message instead of switching.
		assertTrue(message().startsWith("This look and feel is not supported"));
		click(toolButton("Metal"));
		sync();
		assertEquals("Metal",UIManager.getLookAndFeel().getName());
		assertTrue(f.getJMenuBar().getUI().getClass().getName().contains("Metal"));
	}

	@Test
	public void testMusicTogglesItsItem() throws Exception
	{
		start();
		run(new Runnable(){
				public void run(){
					item("Music").doClick();
				}
			});
		// After a click the item is renamed, so the old label no longer matches.
		assertNull(item("Music"));
		run(new Runnable(){
				public void run(){
					item("No Music").doClick();
				}
			});
		assertNull(item("No Music"));
	}

	@Test
	public void testHelpAndAboutOpen() throws Exception
	{
		start();
		click(item("Help"));
		window("NorveRen Help");
		click(item("About"));
		window("About");
	}

	@Test
	public void testExitStoresListsForNextStart() throws Exception
	{
		conf.setBeesNum(7);
		startWithLists();
		// Empties the settings folder so the next start reads only what Exit writes.
		for(File file:new File(System.getProperty("user.home"),".norveren").listFiles())
			file.delete();
		click(item("Exit"));
		sync();
		assertFalse(f.isShowing());
		// The bees count set before start survives into the stored settings.
		assertEquals(7,new JBeesInit().getConfInfo().getBeesNum());
		start();
		assertEquals("http://127.0.0.1/b",f.queueTable.getValueAt(1,2));
		assertEquals("http://127.0.0.1/s",f.scheduleTable.getValueAt(0,3));
		// The stored schedule is armed again.
		waitCell(f.queueTable,2,2,"http://127.0.0.1/s");
	}
}
