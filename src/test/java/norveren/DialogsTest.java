/*
 * Drives the frame's add, edit, schedule and preferences dialogs the way a user would, through the
 * helpers of FrameTestBase. Each test stores preferences and maybe a queue, starts the frame,
 * clicks a menu item later on the event thread, waits for the titled window, fills its text fields
 * and presses a button. Failures show up as message boxes, which message() waits for, closes and
 * reads. Text fields are picked by their position in layout order, so the indexes given to field
 * and fill follow each dialog's layout.
 */
package norveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import org.junit.Test;

public class DialogsTest extends FrameTestBase
{
	/**
	 * Text of the i-th JTextField inside d in layout order; an index past the last field makes
	 * find return null and getText throw a NullPointerException.
	 */
	private String field(Container d,int i)
	{
		return ((JTextField)find(d,JTextField.class,i)).getText();
	}

	/**
	 * The time s seconds from now in the default locale's date-time style, the same style the
	 * schedule dialog's time field is checked against below; 1000L keeps the product in long
	 * arithmetic.
	 */
	private String inSeconds(int s)
	{
		return DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()+s*1000L));
	}

	/**
	 * Imports the URL through the table's own TransferHandler on the event thread, as a drop
	 * would, and waits until that call returns.
	 */
	private void drop(final JTable t,final String url) throws Exception
	{
		run(new Runnable(){
				public void run(){
					t.getTransferHandler().importData(new TransferHandler.TransferSupport(t,new StringSelection(url)));
				}
			});
	}

	@Test
	public void testAddQueuesJobAndRefusesBadFields() throws Exception
	{
		// With the jobs number at 0 the queued jobs stay in the queue table, where the assertions
		// read them.
		conf.setJobsNum(0);
		queue("http://127.0.0.1/a","a",null,null);
		start();
		click(item("Add"));
		Container d=window("Add a job");
		fill(d,"OK","","b");
		assertEquals("Please enter the URL",message());
		// Upper case and a trailing space still count as the queued URL, so the duplicate check
		// ignores both.
		fill(d,"OK","HTTP://127.0.0.1/A ","b");
		assertEquals("This URL is already in a list",message());
		fill(d,"OK","http://127.0.0.1/b","");
		assertEquals("Please enter the local file",message());
		// Empty user and password fields are accepted.
		fill(d,"OK","http://127.0.0.1/b","b","","");
		assertFalse(d.isShowing());
		// Row 1, because row 0 holds the job queued before start.
		assertEquals("http://127.0.0.1/b",f.queueTable.getValueAt(1,2));
		click(item("Add"));
		fill(window("Add a job"),"Cancel","http://127.0.0.1/c","c");
		// Cancel adds nothing, so row 2 stays empty.
		assertNull(f.queueTable.getValueAt(2,2));
	}

	@Test
	public void testDroppedUrlOpensTheViewsDialog() throws Exception
	{
		start();
		drop(f.runningTable,"http://127.0.0.1/d");
		assertEquals("http://127.0.0.1/d",field(window("Add a job"),0));
		closeDialogs();
		view("Schedule Queue");
		drop(f.scheduleTable,"http://127.0.0.1/e");
		assertEquals("http://127.0.0.1/e",field(window("Schedule a job"),0));
	}

	@Test
	public void testEditChangesQueuedJobButNotResumedOne() throws Exception
	{
		// Keeps both jobs queued.
		conf.setJobsNum(0);
		queue("http://127.0.0.1/a","a","bob","pw");
		JBeesResumeFileInfo r=new JBeesResumeFileInfo();
		r.setOrgURL("http://127.0.0.1/r");
		r.setLocalFileName("r");
		// A job made from resume info, which the edit dialog is expected to refuse.
		queue.addElement(new JBeesQueueInfo(r));
		start();
		view("In Queue");
		select(f.queueTable,0,0);
		click(item("Edit"));
		Container d=window("Edit a job");
		assertEquals("bob",field(d,2));
		// Null keeps the local file field as it is.
		fill(d,"OK","http://127.0.0.1/a2",null);
		// After the edit the job is at row 1, behind the resumed job.
		assertEquals("http://127.0.0.1/a2",f.queueTable.getValueAt(1,2));
		assertTrue(f.urlExist("http://127.0.0.1/a2"));
		assertFalse(f.urlExist("http://127.0.0.1/a"));
		select(f.queueTable,0,0);
		click(item("Edit"));
		assertEquals("Can't edit resume info",message());
		// Lets the events after the closed message run before the table is read.
		sync();
		// The refused resumed job was at row 0 and now sits at row 1.
		assertEquals("http://127.0.0.1/r",f.queueTable.getValueAt(1,2));
	}

	@Test
	public void testScheduledJobJoinsQueueAtItsTime() throws Exception
	{
		conf.setJobsNum(0);
		start();
		view("Schedule Queue");
		click(item("Schedule"));
		Container d=window("Schedule a job");
		// Throws a ParseException, failing the test, when the prefilled time is not in the default
		// format.
		DateFormat.getDateTimeInstance().parse(field(d,4));
		fill(d,"OK","http://127.0.0.1/s","s",null,null,"tomorrow");
		assertTrue(message().startsWith("Please enter the time like"));
		// Null fields keep the URL and file typed before; only the time changes.
		fill(d,"OK",null,null,null,null,inSeconds(3600));
		assertEquals("http://127.0.0.1/s",f.scheduleTable.getValueAt(0,3));
		// Edited to a few seconds ahead, it fires then.
		select(f.scheduleTable,0,0);
		click(item("Edit"));
		fill(window("Edit schedule"),"OK",null,null,null,null,inSeconds(2));
		// Polls up to 30 seconds for the job to move to the queue.
		waitCell(f.queueTable,0,2,"http://127.0.0.1/s");
		assertNull(f.scheduleTable.getValueAt(0,3));
	}

	@Test
	public void testPreferencesStoredOnOkOnly() throws Exception
	{
		start();
		click(item("Preferences"));
		Container d=window("Preferences");
		fill(d,"OK","two");
		assertTrue(message().startsWith("Please enter numbers"));
		// The fifth field is not read back below.
		fill(d,"OK","2","3","1000","bob","pw");
		assertFalse(d.isShowing());
		click(item("Preferences"));
		d=window("Preferences");
		assertEquals("2 3 1000 bob",field(d,0)+" "+field(d,1)+" "+field(d,2)+" "+field(d,3));
		// Cancel must discard the 9.
		fill(d,"Cancel","9");
		click(item("Preferences"));
		assertEquals("2",field(window("Preferences"),0));
	}
}
