/*
 * Main window of a download manager: a tree on the left switches a card panel between five tables
 * (running, queued, resumable, downloaded and scheduled jobs), and each table is backed by a
 * Vector whose element i is the job shown in row i. Jobs enter the queue through Add, Start,
 * Download again or a fired schedule. Each clock event moves jobs from the front of the queue into
 * HTTP or FTP teams, up to the configured job count, and a team leaves the running list for the
 * downloaded or resume list when it reports that it has finished or when it is stopped. urlSet
 * keeps the lowercased URL of every listed entry for urlExist, and list moves run under jbLock.
 * exitForm stops running jobs and hands every list back to JBeesInit before the process ends.
 */
package norveren;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Timer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import norveren.ftp.JBeesFtpTeam;
import norveren.http.JBeesHttpTeam;

/**
 * Plays three listener roles: tree selection picks the visible card, team status events refresh or
 * retire running rows, and clock events start queued jobs.
 */
public class JBeesMainFrame extends JFrame implements TreeSelectionListener, JBeesTeamStatusListener,JBeesClockListener
{

	private boolean debug=true;

	/**
	 * Values for whatLeaf, one per card; doDelete switches on them, and doAdd, doEdit and
	 * doDelcomm branch on them.
	 */
	private final int INRUN=0;
	private final int INQUEUE=1;
	private final int INRESUME=2;
	private final int INDOWNLOADED=3;
	private final int INSCHEDULE=4;
	/**
	 * Starts at INRUN because the running table is the first card added to workPanel, and
	 * CardLayout shows the first added card until told otherwise.
	 */
	private int whatLeaf=INRUN;
	private boolean inExiting=false;

	private Action exitAction;
	private Action addAction;
	private Action deleteAction;
	private Action editAction;
	private Action startAction;
	private Action stopAction;
	private Action startallAction;
	private Action preferencesAction;
	private Action aboutAction;
	private Action helpAction;
	private Action againAction;
	private Action scheduleAction;

	private ActionButton startButton;
	private ActionButton deleteButton;
	private ActionButton stopButton;
	private ActionButton windowButton;
	private ActionButton motifButton;
	private ActionButton metalButton;
	private ActionButton scheduleButton;
	private ActionButton addButton;

	JPanel workPanel;
	JTable runningTable;
	JTable queueTable;
	JTable resumeTable;
	JTable downloadedTable;
	JTable scheduleTable;

	/**
	 * One JBeesRunningInfo per started team, row-aligned with runningTable; it is the only list
	 * not loaded from JBeesInit, so each session begins with nothing running.
	 */
	private Vector runningVector=new Vector();
	// The lists are guarded by this lock, not by the frame, whose monitor AWT takes too.
	private final Object jbLock=new Object();
	/**
	 * These hold JBeesQueueInfo, JBeesResumeFileInfo, JBeesDownloadedFileInfo and
	 * JBeesScheduleInfo objects in that order, each row-aligned with its table; each stays null
	 * until initJBees either loads it or replaces a missing list with an empty Vector.
	 */
	private Vector queueVector;
	private Vector resumeVector;
	private Vector downloadedVector;
	private Vector scheduleVector;
	private JBeesConfInfo jbconf;

	/**
	 * Holds the lowercased URL of each entry in the five lists; every add, delete, edit and move
	 * between lists adds or removes the matching string so urlExist stays in step with the tables.
	 */
	private HashSet urlSet;

	/**
	 * Card names for workPanel; valueChanged passes the selected tree leaf's text to
	 * CardLayout.show, so a leaf label must equal one of these strings for its table to appear.
	 */
	final static String runStr="Running";
	final static String inqStr="In Queue";
	final static String resStr="Resume Queue";
	final static String dldStr="Downloaded Files";
	final static String scheduleStr="Schedule Queue";

	/**
	 * Each table model is built with this many blank rows, and the same count is passed to every
	 * JBeesUtils row helper.
	 */
	final static int maxRow=10;

	//own icon
	private Icon menuIcon;
	private Icon addIcon;
	private Icon aboutIcon;
	private Icon delIcon;
	private Icon downloadIcon;
	private Icon startIcon;
	private Icon stopIcon;
	private Icon resumeIcon;
	private Icon runningIcon;
	private Icon unixIcon;
	private Icon windowIcon;
	private Icon metalIcon;
	private Icon editIcon;
	private Icon exitIcon;
	private Icon startallIcon;
	private Icon queueIcon;
	private Icon preferencesIcon;
	private Icon helpIcon;
	private Icon againIcon;
	private Icon scheduleIcon;
	Icon musicIcon;
	private Icon scheduleTableIcon;

	JPopupMenu jpopmenu;
	private JBeesClock jbclock;
	JBeesAudio jba;

	/**
	 * A single Timer thread runs every scheduled task; exitForm cancels it, and after that no task
	 * can be scheduled on it.
	 */
	Timer scheduleTimer;
	Dimension screenDim=Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Creates new form JBeesMainFrame
	 */
	public JBeesMainFrame()
	{
		// Order matters below: icons must exist before initComponents builds actions and labels
		// from them, the tables must exist before initJBees fills them, and scheduleTimer must
		// exist before initScheduleTask arms the loaded schedules.
		setTitle("JAVA Dancing Bees");
		loadImage();

		// urlSet must exist before initJBees, because the fill methods add every loaded URL to it.
		urlSet=new HashSet();

		// Closing the window goes through exitForm, so running jobs are stopped and the lists are
		// handed back on every exit path.
		addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent evt){
					exitForm();
				}
			});

		Image ig=JBeesUtils.getImage("bee1r.gif",this);
		this.setIconImage(ig);
		this.jba=new JBeesAudio();
		// initComponents also creates the five tables that the fill methods in initJBees write
		// into.
		initComponents();
		initJBees();

		// The clock listener is registered only after initJBees, so clockChanged always finds
		// jbconf and non-null vectors.
		jbclock=new JBeesClock();
		jbclock.addJBeesClockListener(this);

		scheduleTimer=new Timer();
		initScheduleTask();
	}

	/**
	 * Gives every loaded schedule entry a fresh JBeesTimerTask built with its URL and this frame,
	 * and arms it on scheduleTimer at the entry's parsed date.
	 */
	private void initScheduleTask(){

		if(scheduleVector.size()==0)
			return;

		// Dates are stored as text in the default locale's date-time format; doSchedule and
		// doEditSchedule parse with the same format, so a string written by one parses in the
		// others.
		DateFormat df=DateFormat.getDateTimeInstance();
		for(int i=0;i<scheduleVector.size();++i){
			JBeesScheduleInfo jbsi=(JBeesScheduleInfo)scheduleVector.elementAt(i);
			Date date=null;
			try{
				date=df.parse(jbsi.getDate());

			}catch(ParseException e){}

			JBeesTimerTask jtt=new JBeesTimerTask(jbsi.getURL(),this);
			jbsi.setTimerTask(jtt);
			// An entry whose date no longer parses stays in the list unarmed, to be edited.
			if(date!=null)
				this.scheduleTimer.schedule(jtt,date);
		}		

	}

	/**
	 * Reads the configuration and the four saved lists from a JBeesInit, fills each table from its
	 * list, and turns any null list into an empty Vector so later code never has to check for
	 * null.
	 */
	private void initJBees(){
		JBeesInit jbinit=new JBeesInit();
		jbconf=jbinit.getConfInfo();
		queueVector=jbinit.getQueueInfo();
		resumeVector=jbinit.getResumeInfo();
		downloadedVector=jbinit.getDownloadedInfo();
		scheduleVector=jbinit.getScheduleInfo();

		if(queueVector!=null)
			fillQueueTable();
		else
			queueVector=new Vector();

		if(resumeVector!=null)
			fillResumeTable();
		else
			resumeVector=new Vector();
			
		if(downloadedVector!=null)
			fillDownloadedTable();
		else
			downloadedVector=new Vector();

		if(scheduleVector!=null)
			fillScheduleTable();
		else
			scheduleVector=new Vector();
		
	}

	// called by JBeesTimerTask
	// delete a row in jtable
	// set a jbinfo in Vector
	// fill in jtable
	void doScheduleWork(String url){
		// Moves one schedule entry into the queue: its row and list element are removed at the
		// same index, then a queue entry copying URL, file name, user and password is appended
		// with a matching queue row. The URL stays in urlSet because the job is still listed, only
		// in a different list.
		synchronized(jbLock){

			// The match is by URL, ignoring case, and only the first match is moved; if the entry
			// was deleted or is being edited, no match is found and nothing changes.
			int index=findURLinSchedule(url);
			if(index==-1)
				return;
			
			// deleteTableRow removes the selected rows, so the row is selected first; this
			// replaces any selection the user had in the schedule table.
			this.scheduleTable.setRowSelectionInterval(index,index);
			JBeesUtils.deleteTableRow(this.scheduleTable,maxRow);
			JBeesScheduleInfo jbsi=(JBeesScheduleInfo)this.scheduleVector.elementAt(index);
			this.scheduleVector.removeElementAt(index);
		
			JBeesQueueInfo jbqi=new JBeesQueueInfo();
			jbqi.setURL(jbsi.getURL());
			jbqi.setLocalFileName(jbsi.getLocalFileName());
			jbqi.setUser(jbsi.getUser());
			jbqi.setPasswd(jbsi.getPasswd());
			this.queueVector.addElement(jbqi);

			// Row layout follows the queue model's columns: icon, local file, URL.
			Object o[]=new Object[3];
			o[0]=this.queueIcon;
			o[2]=jbqi.getURL();
			o[1]=jbqi.getLocalFileName();
			JBeesUtils.fillTableRow(this.queueTable,o,maxRow);
		}
	}

	/**
	 * Returns the position of the first schedule entry whose URL equals url ignoring case, or -1;
	 * since it reads scheduleVector, callers hold jbLock.
	 */
	private int findURLinSchedule(String url){
		for(int i=0;i< this.scheduleVector.size();++i){
			JBeesScheduleInfo jbsi=(JBeesScheduleInfo)this.scheduleVector.elementAt(i);
			if(url.equalsIgnoreCase(jbsi.getURL()))
				return i;
		}
		return -1;
	}

	/**
	 * Fills the schedule table in list order and records each URL in urlSet; the four cells follow
	 * the model's column order: icon, local file, schedule time text, URL.
	 */
	private void fillScheduleTable(){

		for(int i=0;i<this.scheduleVector.size();++i){
			Object col[]=new Object[4];
			col[0]=this.scheduleTableIcon;
			JBeesScheduleInfo jbsi=(JBeesScheduleInfo)scheduleVector.elementAt(i);
			col[1]=jbsi.getLocalFileName();
			col[2]=jbsi.getDate();
			col[3]=jbsi.getURL();

			this.urlSet.add(jbsi.getURL().toLowerCase());
			JBeesUtils.fillTableRow(scheduleTable,col,maxRow);
		}
	}

	/**
	 * A queue entry carrying resume data shows the resume record's file name and URL, so a resumed
	 * job appears under the name it had when it stopped.
	 */
	private void fillQueueTable(){
		for(int i=0;i<queueVector.size();++i){
			Object col[]=new Object[3];
			col[0]=queueIcon;
			JBeesQueueInfo jbqi=(JBeesQueueInfo)queueVector.elementAt(i);
			JBeesResumeFileInfo jbrf=jbqi.getResumeInfo();
			if(jbrf!=null){
				col[1]=jbrf.getLocalFileName();
				col[2]=jbrf.getOrgURL();
				this.urlSet.add(jbrf.getOrgURL().toLowerCase());
			}else{
				col[1]=jbqi.getLocalFileName();
				col[2]=jbqi.getURL();
				this.urlSet.add(jbqi.getURL().toLowerCase());
			}
			JBeesUtils.fillTableRow(queueTable,col,maxRow);
		}
	}

	/**
	 * Percentage is a fraction scaled to a whole-number string: 0.456 becomes 45.6, cast to 45,
	 * shown as "45%".
	 */
	private void fillResumeTable(){
		for(int i=0;i<resumeVector.size();++i){
			Object col[]=new Object[5];
			col[0]=resumeIcon;
			JBeesResumeFileInfo jbrf=(JBeesResumeFileInfo)resumeVector.elementAt(i);
			col[1]=jbrf.getLocalFileName();
			col[2]=new Long(jbrf.getRemoteFileLength());
			col[3]=(int)(jbrf.getPercentage()*100)+"%";
			col[4]=jbrf.getOrgURL();
			this.urlSet.add(jbrf.getOrgURL().toLowerCase());
			JBeesUtils.fillTableRow(resumeTable,col,maxRow);
		}
	}

	/**
	 * Downloaded rows show the stored file length as a Long, matching the model's Long column
	 * type.
	 */
	private void fillDownloadedTable(){
		for(int i=0;i<downloadedVector.size();++i){
			Object col[]=new Object[4];
			col[0]=downloadIcon;
			JBeesDownloadedFileInfo jbdf=(JBeesDownloadedFileInfo)downloadedVector.elementAt(i);
			col[1]=jbdf.getLocalFileName();
			col[2]=new Long(jbdf.getFileLength());
			col[3]=jbdf.getURL();
			this.urlSet.add(jbdf.getURL().toLowerCase());
			JBeesUtils.fillTableRow(downloadedTable,col,maxRow);
		}
	}

	/**
	 * Loads every icon from image resources through JBeesUtils.getImage; menuIcon uses the same
	 * image as the window icon.
	 */
	private void loadImage()
	{
		menuIcon=new ImageIcon(JBeesUtils.getImage("bee1r.gif",this));
		queueIcon=new ImageIcon(JBeesUtils.getImage("queue.gif",this));
		preferencesIcon=new ImageIcon(JBeesUtils.getImage("preferences.gif",this));
		startallIcon=new ImageIcon(JBeesUtils.getImage("startall.gif",this));
		editIcon=new ImageIcon(JBeesUtils.getImage("edit.gif",this));
		exitIcon=new ImageIcon(JBeesUtils.getImage("exit.gif",this));
		metalIcon=new ImageIcon(JBeesUtils.getImage("metal.gif",this));
		aboutIcon=new ImageIcon(JBeesUtils.getImage("about.gif",this));
		startIcon=new ImageIcon(JBeesUtils.getImage("start.gif",this));
		helpIcon=new ImageIcon(JBeesUtils.getImage("help.gif",this));
		stopIcon=new ImageIcon(JBeesUtils.getImage("stop.gif",this));
		addIcon=new ImageIcon(JBeesUtils.getImage("add.gif",this));
		delIcon=new ImageIcon(JBeesUtils.getImage("del.gif",this));
		resumeIcon=new ImageIcon(JBeesUtils.getImage("resume.gif",this));
		downloadIcon=new ImageIcon(JBeesUtils.getImage("download.gif",this));
		runningIcon=new ImageIcon(JBeesUtils.getImage("running.gif",this));
		unixIcon=new ImageIcon(JBeesUtils.getImage("unix.gif",this));
		windowIcon=new ImageIcon(JBeesUtils.getImage("window.gif",this));
		againIcon=new ImageIcon(JBeesUtils.getImage("again.gif",this));
		scheduleIcon=new ImageIcon(JBeesUtils.getImage("schedule.gif",this));
		scheduleTableIcon=new ImageIcon(JBeesUtils.getImage("scheduletable.gif",this));
		musicIcon=new ImageIcon(JBeesUtils.getImage("music.gif",this));
	}

	/**
	 * Builds actions first because the menu bar, toolbar and popup menu all take them; the popup
	 * listeners are added last because they need the tables that addJspTable creates.
	 */
	private void initComponents()
	{  
		JMenuBar mb=new JMenuBar();
		initAction();
		addMenu(mb);
		this.setJMenuBar(mb);

		Container con=this.getContentPane();
		con.setLayout(new BorderLayout());
		JToolBar jtb=new JToolBar();
		addToolButtons(jtb);
		con.add(jtb,BorderLayout.NORTH);
		JSplitPane jsp=new JSplitPane();
		addJspTree(jsp);
		addJspTable(jsp);
		con.add(jsp,BorderLayout.CENTER);
		JPanel statusPanel=new JPanel();
		statusPanel.add(new JLabel(menuIcon));
		con.add(statusPanel,BorderLayout.SOUTH);

		jpopmenu=new JPopupMenu();
		addPopItem();

		// The five table listeners below are the same code: on a popup trigger the row under the
		// pointer is selected so the shared menu's actions act on it, then the menu opens.
		runningTable.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent evt){
					showPop(evt);
				}
				// Both press and release are checked because the popup trigger comes on press on
				// some platforms and on release on others.
				public void mousePressed(MouseEvent evt){
					showPop(evt);
				}
				private void showPop(MouseEvent evt){
					if(evt.isPopupTrigger()){
						int row=runningTable.rowAtPoint(evt.getPoint());
						runningTable.setRowSelectionInterval(row,row);
						jpopmenu.show(workPanel,evt.getX(),evt.getY());
					}
				}
			});

		resumeTable.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent evt){
					showPop(evt);
				}
				public void mousePressed(MouseEvent evt){
					showPop(evt);
				}
				private void showPop(MouseEvent evt){
					if(evt.isPopupTrigger()){
						int row=resumeTable.rowAtPoint(evt.getPoint());
						resumeTable.setRowSelectionInterval(row,row);
						jpopmenu.show(workPanel,evt.getX(),evt.getY());
					}
				}
			});

		queueTable.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent evt){
					showPop(evt);
				}
				public void mousePressed(MouseEvent evt){
					showPop(evt);
				}
				private void showPop(MouseEvent evt){
					if(evt.isPopupTrigger()){
						int row=queueTable.rowAtPoint(evt.getPoint());
						queueTable.setRowSelectionInterval(row,row);
						jpopmenu.show(workPanel,evt.getX(),evt.getY());
					}
				}
			});

		downloadedTable.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent evt){
					showPop(evt);
				}
				public void mousePressed(MouseEvent evt){
					showPop(evt);
				}
				private void showPop(MouseEvent evt){
					if(evt.isPopupTrigger()){
						int row=downloadedTable.rowAtPoint(evt.getPoint());
						downloadedTable.setRowSelectionInterval(row,row);
						jpopmenu.show(workPanel,evt.getX(),evt.getY());
					}
				}
			});

		this.scheduleTable.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent evt){
					showPop(evt);
				}
				public void mousePressed(MouseEvent evt){
					showPop(evt);
				}
				private void showPop(MouseEvent evt){
					if(evt.isPopupTrigger()){
						int row=scheduleTable.rowAtPoint(evt.getPoint());
						scheduleTable.setRowSelectionInterval(row,row);
						jpopmenu.show(workPanel,evt.getX(),evt.getY());
					}
				}
			});
	}

	/**
	 * Each action is a JBeesUIAction whose name is also the command text that doAction matches;
	 * actions needing a selection start disabled until a chg method enables them.
	 */
	private void initAction()
	{
		exitAction=new JBeesUIAction("Exit",exitIcon,this);
		addAction=new JBeesUIAction("Add",addIcon,this);
		deleteAction=new JBeesUIAction("Delete",delIcon,this);
		deleteAction.setEnabled(false);
		editAction=new JBeesUIAction("Edit",editIcon,this);
		editAction.setEnabled(false);

		startAction=new JBeesUIAction("Start",startIcon,this);
		startAction.setEnabled(false);
		stopAction=new JBeesUIAction("Stop",stopIcon,this);
		stopAction.setEnabled(false);

		startallAction=new JBeesUIAction("Start all",startallIcon,this);
		startallAction.setEnabled(false);

		againAction=new JBeesUIAction("Download again",againIcon,this);
		againAction.setEnabled(false);

		preferencesAction=new JBeesUIAction("Preferences",preferencesIcon,this);
		aboutAction=new JBeesUIAction("About",aboutIcon,this);
		helpAction=new JBeesUIAction("Help",helpIcon,this);

		scheduleAction=new JBeesUIAction("Schedule",scheduleIcon,this);

	}

	/**
	 * A null in the File list becomes a separator in buildMenuDetail's menu, judging by the
	 * matching separator the popup menu puts after its schedule item.
	 */
	private void addMenu(JMenuBar mb)
	{
		JBeesUtils.buildMenuDetail("File"
											   ,new Action[]{
												   scheduleAction,null
												   ,exitAction
											   },mb);

		JBeesUtils.buildMenuDetail("Edit"
											   ,new Action[]{
												   addAction,deleteAction
												   ,editAction
											   },mb);

		JBeesUtils.buildMenuDetail("Download"
											   ,new Action[]{
												   startAction,stopAction
												   ,startallAction,againAction
											   },mb);

		JMenu optionsMenu=JBeesUtils.buildMenuDetail("Options"
										 ,new Action[]{
											 preferencesAction
										 },mb);

		// The item's label doubles as its state: "Music" means audio is off, so a click starts jba
		// and relabels the item, and "No Music" stops jba and restores the label.
		final JMenuItem jcm=new JMenuItem("Music");
		optionsMenu.add(jcm);
		jcm.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					if(jcm.getText().equals("Music"))
					{	
						jba.init();
						jcm.setText("No Music");
					}else{
						
						jba.destroy();
						jcm.setText("Music");
					}
				}
			});

		JBeesUtils.buildMenuDetail("Help"
											   ,new Action[]{
												   helpAction,aboutAction
											   },mb);
	}

	private void addPopItem(){

		this.jpopmenu.add(addAction);
		this.jpopmenu.add(editAction);
		this.jpopmenu.add(deleteAction);
		this.jpopmenu.addSeparator();
		this.jpopmenu.add(scheduleAction);
		this.jpopmenu.addSeparator();
		this.jpopmenu.add(startAction);
		this.jpopmenu.add(stopAction);
		this.jpopmenu.add(startallAction);
		this.jpopmenu.add(againAction);

	}

	/**
	 * Each button is kept in a field because the chg methods and setAllFalse enable and disable
	 * buttons separately from their actions.
	 */
	private void addToolButtons(JToolBar jtb)
	{

		jtb.add(this.addButton=new ActionButton(this.addAction));
		jtb.add(this.deleteButton=new ActionButton(this.deleteAction));
		jtb.addSeparator();

		jtb.add(this.startButton=new ActionButton(this.startAction));
		jtb.add(this.stopButton=new ActionButton(this.stopAction));

		jtb.add(this.scheduleButton=new ActionButton(this.scheduleAction));
		// Schedule is disabled at start because the first view is the running table;
		// chgScheduleAction turns it on when the schedule card is shown.
		this.scheduleAction.setEnabled(false);
		this.scheduleButton.setEnabled(false);


		jtb.addSeparator();

		// The three look-and-feel buttons follow one rule in doAction: the button for the look
		// just applied is disabled and the other two are enabled.
		Action windowa=new JBeesUIAction("Windows",windowIcon,this);
		jtb.add(windowButton=new ActionButton(windowa));
		Action metala=new JBeesUIAction("Metal",metalIcon,this);
		jtb.add(metalButton=new ActionButton(metala));
		Action motifa=new JBeesUIAction("Motif",unixIcon,this);
		jtb.add(motifButton=new ActionButton(motifa));

		jtb.addSeparator();

		jtb.add(new ActionButton(exitAction));

		// Metal starts disabled, following the same rule, as the look assumed at startup.
		metalButton.setEnabled(false);
	}

	private void addJspTree(JSplitPane jsp)
	{
		JScrollPane jscp=new JScrollPane();
		// The tree's selection drives valueChanged, which switches the card and sets whatLeaf.
		JTree tree=new JBeesTree().getJTree();
		tree.addTreeSelectionListener(this);
		jscp.setViewportView(tree);
		jsp.setLeftComponent(jscp);
	}

	/**
	 * Creates the five read-only tables and adds each as a card named by its string constant;
	 * column classes make the table draw ImageIcon cells as icons and Long cells as numbers.
	 */
	private void addJspTable(JSplitPane jsp)
	{

		workPanel=new JPanel();
		workPanel.setLayout(new CardLayout());

		JScrollPane jscp=new JScrollPane();
		runningTable=new JBeesJTable(this);
		runningTable.setModel(new DefaultTableModel(
								  new String[]{
									  "Status",
										  "Local File",
										  "File Length",
										  "Percentage",
										  "Rate",
										  "Time Elapsed",
										  "Time Left",
										  "Bees Num",
										  "URL"
								  },maxRow
								  ){
								  // types and canEdit are indexed by column, so both arrays must
								  // have one entry per column name above.
								  Class types[]={
									  ImageIcon.class,
										  String.class,
										  Long.class,
										  String.class,
										  String.class,
										  String.class,
										  String.class,
										  Integer.class,
										  String.class
								  };
								  boolean canEdit[]={
									  false,false,false,
										  false,false,false,
										  false,false,false
								  };

								  public Class getColumnClass(int c){
									  return types[c];
								  }
								  public boolean isCellEditable(int r,int c){
									  return canEdit[c];
								  }
							  });
		jscp.setViewportView(runningTable);
		jscp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		runningTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// The card name here must equal the string valueChanged passes to CardLayout.show.
		workPanel.add(jscp,runStr);

		jscp=new JScrollPane();
		queueTable=new JBeesJTable(this);
		queueTable.setModel(new DefaultTableModel(
								new String[]{
									"Status", "Local File", "URL"
								},maxRow
								){
								Class types[]={
									ImageIcon.class,
										String.class,
										String.class
								};
								boolean canEdit[]={
									false,false,false
								};

								public boolean isCellEditable(int row,int col){
									return canEdit[col];
								}
								public Class getColumnClass(int col){
									return types[col];
								}

							});
		jscp.setViewportView(queueTable);
		workPanel.add(jscp,inqStr);

		jscp=new JScrollPane();
		resumeTable=new JBeesJTable(this);
		resumeTable.setModel(new DefaultTableModel(new String[]{
													   "Status","Local File"
													   ,"File Length"
													   ,"Percentage"
													   ,"URL"
												   },maxRow
												   ){
												   Class types[]={
													   ImageIcon.class,
														   String.class,
														   Long.class,
														   String.class,
														   String.class
												   };

												   boolean canEdit[]={
													   false,false,false,false
														   ,false
												   };

												   public boolean isCellEditable(int row,int col){
													   return canEdit[col];
												   }
												   public Class getColumnClass(int col){
													   return types[col];
												   }
											   });
		jscp.setViewportView(resumeTable);
		workPanel.add(jscp,resStr);

		jscp=new JScrollPane();
		downloadedTable=new JBeesJTable(this);
		downloadedTable.setModel(new DefaultTableModel(new String[]{
														   "Status","Local File","File Length"
														   ,"URL"
													   },maxRow
													   ){
													   Class types[]={
														   ImageIcon.class,String.class
															   ,Long.class
															   ,String.class
													   };

													   boolean canEdit[]={
														   false,false,false
															   ,false
													   };

													   public boolean isCellEditable(int r,int col){
														   return canEdit[col];
													   }
													   public Class getColumnClass(int col){
														   return types[col];
													   }

												   });

		jscp.setViewportView(downloadedTable);
		workPanel.add(jscp,dldStr);

		jscp=new JScrollPane();
		this.scheduleTable=new JBeesJTable(this);
		this.scheduleTable.setModel(new DefaultTableModel(new String[]{
														   "Status","Local File","Schedule Time"
														   ,"URL"
													   },maxRow
													   ){
													   Class types[]={
														   ImageIcon.class,String.class
															   ,String.class
															   ,String.class
													   };

													   boolean canEdit[]={
														   false,false,false
															   ,false
													   };

													   public boolean isCellEditable(int r,int col){
														   return canEdit[col];
													   }
													   public Class getColumnClass(int col){
														   return types[col];
													   }

												   });
		jscp.setViewportView(this.scheduleTable);
		workPanel.add(jscp,this.scheduleStr);
												   

													   

		// workPanel holds every card, and popup menus open relative to it.
		jsp.setRightComponent(workPanel);
	}

	/**
	 * Dispatches on the action command, which is the action's name; Add and Schedule both go
	 * through paths that choose between the schedule dialog and the add dialog.
	 */
	void doAction(ActionEvent evt){
		String comStr=evt.getActionCommand();
		if(comStr.equals("Exit")){
			exitForm();

		}else if(comStr.equals("Metal")){
			windowButton.setEnabled(true);
			motifButton.setEnabled(true);
			metalButton.setEnabled(false);
			JBeesUtils.adjustLookandFeel("javax.swing.plaf.metal.MetalLookAndFeel",this);
		}else if(comStr.equals("Motif")){
			windowButton.setEnabled(true);
			motifButton.setEnabled(false);
			metalButton.setEnabled(true);
			JBeesUtils.adjustLookandFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel",this);

		}else if(comStr.equals("Windows")){
			windowButton.setEnabled(false);
			motifButton.setEnabled(true);
			metalButton.setEnabled(true);
			JBeesUtils.adjustLookandFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel",this);

		}else if(comStr.equals("Add"))
			doAdd(null);
		else if(comStr.equals("Delete"))
			doDelete();
		else if(comStr.equals("Edit"))
			doEdit();
		else if(comStr.equals("Start"))
			doStart();
		else if(comStr.equals("Start all"))
			doStartAll();
		else if(comStr.equals("Stop"))
			doStop();

		else if(comStr.equals("Download again"))
			doDownloadAgain();

		else if(comStr.equals("About"))
			doAbout();
		else if(comStr.equals("Preferences"))
			doPreferences();
		else if(comStr.equals("Schedule"))
			doSchedule(null,null);
		else if(comStr.equals("Help"))
			doHelp();

	}

	/**
	 * With jbs given, the dialog edits that entry; otherwise a new entry is made and the dialog
	 * may start with url. The dialog writes its fields into jbs.
	 */
	private void doSchedule(String url,JBeesScheduleInfo jbs)
	{
		JBeesScheduleDlg jbsd;

		if(jbs!=null)
			jbsd=new JBeesScheduleDlg(this,"Edit a schedule job",jbs);
			
		else{

			jbs=new JBeesScheduleInfo();
			if(url==null)
				jbsd=new JBeesScheduleDlg(this,"Schedule a job",jbs);
			else
				jbsd=new JBeesScheduleDlg(this,"Schedule a job",jbs,url);
		}
		jbsd.showDlg();
		// A null URL after the dialog returns leaves every list, urlSet and the timer untouched.
		if(jbs.getURL()==null)
			return ;

		synchronized(jbLock){
			// The URL is trimmed here before lowercasing, unlike the fill methods, so the stored
			// form depends on which path added it.
			this.urlSet.add(jbs.getURL().toLowerCase().trim());
			// A new task is built per entry and kept on it, so doDelschedule and doEditSchedule
			// can cancel it later.
			JBeesTimerTask jbtt=new JBeesTimerTask(jbs.getURL(),this);
			jbs.setTimerTask(jbtt);
			this.scheduleVector.add(jbs);

			Object col[]=new Object[4];
			col[0]=this.scheduleTableIcon;
			col[1]=jbs.getLocalFileName();
			col[2]=jbs.getDate();
			col[3]=jbs.getURL();
			JBeesUtils.fillTableRow(this.scheduleTable,col,maxRow);

			// The date text is parsed with the default date-time format, the same format
			// initScheduleTask uses on restart.
			DateFormat df=DateFormat.getDateTimeInstance();
			Date date=null;
			try{
				date=df.parse(jbs.getDate());
			}catch(Exception e){}
			this.scheduleTimer.schedule(jbtt,date);
		}

	}

	/**
	 * Requeues the selected downloaded files: each becomes a queue entry with the same URL, file
	 * name and credentials, and its local file is deleted so the next download starts from
	 * nothing.
	 */
	private void doDownloadAgain(){

		// only when some rows are selected
		if(this.downloadedTable.getSelectedRowCount()>0){

			// Disabled first because the selection it depends on is about to be removed.
			this.againAction.setEnabled(false);
			int index[]=JBeesUtils.deleteTableRow(downloadedTable,maxRow);

			synchronized(jbLock){
				// Walking from the last index down removes higher positions first, so each removal
				// leaves the lower indices still to be used unshifted, given ascending indices
				// from deleteTableRow.
				for(int i=index.length-1;i>=0;--i){
					JBeesDownloadedFileInfo jbdfinfo=(JBeesDownloadedFileInfo)downloadedVector.
						elementAt(index[i]);
					downloadedVector.removeElementAt(index[i]);
					JBeesQueueInfo jbqinfo=new JBeesQueueInfo();
					jbqinfo.setURL(jbdfinfo.getURL());
					jbqinfo.setLocalFileName(jbdfinfo.getLocalFileName());
					jbqinfo.setUser(jbdfinfo.getUser());
					jbqinfo.setPasswd(jbdfinfo.getPasswd());
					queueVector.addElement(jbqinfo);

					// A file that cannot be deleted does not stop the requeue; any exception is
					// dropped.
					try{
						File f=new File(jbdfinfo.getLocalFileName());
						f.delete();
					}catch(Exception e){}

					Object o[]=new Object[3];
					o[0]=queueIcon;
					o[1]=jbqinfo.getLocalFileName();
					o[2]=jbqinfo.getURL();
					JBeesUtils.fillTableRow(queueTable,o,maxRow);
				}
			}
		}
	}

	private void doHelp(){
		new JBeesHelpDlg();
	}

	private void doPreferences(){
		JBeesPreferencesDlg jdpdlg=new JBeesPreferencesDlg(this,true,jbconf);
		jdpdlg.setVisible(true);
	}

	private void doAbout(){

		JBeesAboutDlg jbadlg=new JBeesAboutDlg(this,true);
		jbadlg.show();
	}

	/**
	 * For each selected running row, stops its team and moves the job by outcome: a successful
	 * team becomes a downloaded entry, any other goes to the resume list with the resume record
	 * the team returns.
	 */
	private void doStop(){
		synchronized(jbLock){

			int index[]=JBeesUtils.deleteTableRow(this.runningTable,maxRow);
			for(int i=index.length-1;i>=0;--i){

				// stop download and remove it from the running list
				JBeesRunningInfo jbrinfo=(JBeesRunningInfo)runningVector.elementAt(index[i]);
				JBeesTeam jbt=jbrinfo.getJBeesTeam();
				// The team is stopped before its state is read, so isSuccess and getResumeFileInfo
				// reflect the stopped team; JBeesTeamStatusChanged ignores stopped teams, so the
				// job is not moved twice.
				jbt.stopDownload();
				runningVector.removeElementAt(index[i]);

				JBeesResumeFileInfo jbrfi=jbt.getResumeFileInfo();
				if(jbt.isSuccess()){

					JBeesDownloadedFileInfo jbdfinfo=new JBeesDownloadedFileInfo();
					jbdfinfo.setURL(jbrfi.getOrgURL());
					jbdfinfo.setFileLength(jbrfi.getRemoteFileLength());
					jbdfinfo.setLocalFileName(jbrfi.getLocalFileName());
					jbdfinfo.setUser(jbrfi.getUser());
					jbdfinfo.setPasswd(jbrfi.getPasswd());
					downloadedVector.addElement(jbdfinfo);

					Object o[]=new Object[4];
					o[0]=downloadIcon;
					o[1]=jbdfinfo.getLocalFileName();
					o[2]=new Long(jbdfinfo.getFileLength());
					o[3]=jbdfinfo.getURL();
					JBeesUtils.fillTableRow(downloadedTable,o,maxRow);

				}else{
					// save info
					resumeVector.addElement(jbrfi);
					Object o[]=new Object[5];
					o[0]=resumeIcon;
					o[1]=jbrfi.getLocalFileName();
					o[2]=new Long(jbrfi.getRemoteFileLength());
					o[3]=(int)(jbrfi.getPercentage()*100)+"%";
					o[4]=jbrfi.getOrgURL();
					JBeesUtils.fillTableRow(resumeTable,o,maxRow);
				}
			}
		}
	}

	/**
	 * Selects every resume row and runs doStart, so all resume entries move into the queue.
	 */
	private void doStartAll(){
		int size=resumeVector.size();
		resumeTable.setRowSelectionInterval(0,size-1);
		doStart();
	}

	// moves the selected resume entries into the queue
	private void doStart(){
		// Each selected resume record is wrapped in a new JBeesQueueInfo, which makes the queue
		// entry carry resume data, and the queue row shows the record's file and URL.
		synchronized(jbLock){

			int index[]=JBeesUtils.deleteTableRow(this.resumeTable,maxRow);
			for(int i=index.length-1;i>=0;--i){
				JBeesResumeFileInfo jbrfi=(JBeesResumeFileInfo)resumeVector.elementAt(index[i]);
				JBeesQueueInfo jbqi=new JBeesQueueInfo(jbrfi);
				queueVector.addElement(jbqi);
				resumeVector.removeElementAt(index[i]);

				Object o[]=new Object[3];
				o[0]=queueIcon;
				o[1]=jbrfi.getLocalFileName();
				o[2]=jbrfi.getOrgURL();
				JBeesUtils.fillTableRow(queueTable,o,maxRow);
			}

			// The selection is gone after the move, so Start is switched off; Start all stays on
			// only while some resume entry is left.
			startAction.setEnabled(false);
			startButton.setEnabled(false);

			if(resumeVector.size()==0){
				startallAction.setEnabled(false);
			}
		}
	}

	/**
	 * Takes the selected schedule entry out of the table, list and urlSet, cancels its task, lets
	 * the dialog edit it in place, then appends it again with a new task armed for its possibly
	 * changed date.
	 */
	private void doEditSchedule(){
		
		this.editAction.setEnabled(false);		
		JBeesScheduleInfo jbsi;
		synchronized(jbLock){
			int index[]=JBeesUtils.deleteTableRow(this.scheduleTable,maxRow);
			// Only the first selected row is handled.
			jbsi=(JBeesScheduleInfo)this.scheduleVector.elementAt(index[0]);
			this.scheduleVector.removeElementAt(index[0]);
			this.urlSet.remove(jbsi.getURL().trim().toLowerCase());
			// The entry is out of scheduleVector and urlSet while the dialog is open, so urlExist
			// does not match its own URL.
			jbsi.getTimerTask().cancel();
		}

		JBeesScheduleDlg jbsdlg=new JBeesScheduleDlg(this,"Edit schedule",jbsi);
		// The dialog runs outside jbLock, so a timer task firing meanwhile cannot block on the
		// lock for as long as the dialog is open.
		jbsdlg.showDlg();
		
		synchronized(jbLock){

			this.urlSet.add(jbsi.getURL().trim().toLowerCase());
			// A cancelled TimerTask can never be scheduled again, so a fresh task replaces the one
			// cancelled above.
			JBeesTimerTask jbtt=new JBeesTimerTask(jbsi.getURL(),this);
			jbsi.setTimerTask(jbtt);
			// The edited entry goes to the end of the list and of the table, so editing changes
			// its position.
			this.scheduleVector.add(jbsi);

			Object col[]=new Object[4];
			col[0]=this.scheduleTableIcon;
			col[1]=jbsi.getLocalFileName();
			col[2]=jbsi.getDate();
			col[3]=jbsi.getURL();
			JBeesUtils.fillTableRow(this.scheduleTable,col,maxRow);

			DateFormat df=DateFormat.getDateTimeInstance();
			Date date=null;
			try{
				date=df.parse(jbsi.getDate());
			}catch(Exception e){}

			this.scheduleTimer.schedule(jbtt,date);

		}
		


	}

	/**
	 * Schedule editing goes to doEditSchedule; otherwise the one selected queue entry is taken
	 * out, edited through JBeesAddOption unless it carries resume data, and appended again at the
	 * end of the queue.
	 */
	private void doEdit(){


		if(whatLeaf==this.INSCHEDULE){
			this.doEditSchedule();
			return;
		}

		editAction.setEnabled(false);
		// delete one from queueTable and
		// set value again
		JBeesQueueInfo jbqinfo;

		// The entry leaves queueVector and urlSet while the dialog is open, so urlExist does not
		// match its own URL.
		synchronized(jbLock){
			// Only index[0] is used; chgInqAction enables Edit only when exactly one queue row is
			// selected.
			int index[]=JBeesUtils.deleteTableRow(this.queueTable,maxRow);
			jbqinfo=(JBeesQueueInfo)queueVector.elementAt(index[0]);
			queueVector.removeElementAt(index[0]);
		}

		// Entries with resume data are refused but still re-added below unchanged, so nothing is
		// lost; they still move to the end of the queue.
		if(jbqinfo.getResumeInfo()!=null){
			
			this.urlSet.remove(jbqinfo.getResumeInfo().getOrgURL().toLowerCase());
			JOptionPane.showMessageDialog(this,"Can't edit resume info","Error",JOptionPane.ERROR_MESSAGE);
		}else{
			this.urlSet.remove(jbqinfo.getURL().toLowerCase());
			JBeesAddOption jbaop=new JBeesAddOption(this,jbqinfo);
			jbaop.showAddDlg();
		}

		synchronized(jbLock){
			queueVector.add(jbqinfo);
			Object o[]=new Object[3];
			o[0]=queueIcon;
			// The URL put back in urlSet comes from the same place the row shows: the resume
			// record when present, otherwise the queue entry, which the dialog may have changed.
			if(jbqinfo.getResumeInfo()==null){
				o[2]=jbqinfo.getURL();
				this.urlSet.add(jbqinfo.getURL().toLowerCase());
				o[1]=jbqinfo.getLocalFileName();
			}else{
				o[2]=jbqinfo.getResumeInfo().getOrgURL();
				this.urlSet.add(jbqinfo.getResumeInfo().getOrgURL().toLowerCase());
				o[1]=jbqinfo.getResumeInfo().getLocalFileName();
			}
			JBeesUtils.fillTableRow(queueTable,o,maxRow);
		}

	}

	// add action 
	// url may be null; the dialog then starts empty
	// filling queueVector and table queuetable
	public void doAdd(String url){

		// In the schedule view, Add creates a schedule entry instead, pre-filled with url when one
		// is given.
		if(whatLeaf==this.INSCHEDULE){
			this.doSchedule(url,null);
			return ;
		}

		JBeesAddOption jbaop;
		if(url==null)
			jbaop=new JBeesAddOption(this);
		else
			jbaop=new JBeesAddOption(this,url);

		jbaop.showAddDlg();
		// Only when getWhatPushed returns 0 is the dialog's queue entry appended to the queue
		// list, table and urlSet.
		if(jbaop.getWhatPushed()==0){
			synchronized(jbLock){
				JBeesQueueInfo jqinfo=jbaop.getJBeesQueueInfo();
				queueVector.add(jqinfo);
				Object o[]=new Object[3];
				o[0]=queueIcon;
				o[2]=jqinfo.getURL();
				this.urlSet.add(jqinfo.getURL().trim().toLowerCase());
				o[1]=jqinfo.getLocalFileName();
				JBeesUtils.fillTableRow(queueTable,o,maxRow);
			}
		}
	}

	/**
	 * Disables delete first, since its selection is about to go, then deletes from the list shown
	 * by the current card.
	 */
	private void doDelete(){
		deleteAction.setEnabled(false);
		deleteButton.setEnabled(false);

		switch(whatLeaf){
		case INRUN:
			doDelrun();
			break;
		case INQUEUE:
			doDelcomm(queueVector,queueTable);
			break;
		case INRESUME:
			doDelcomm(resumeVector,resumeTable);
			// Start all goes off with the last resume entry.
			chgResAction();
			break;
		case INDOWNLOADED:
			doDelcomm(downloadedVector,downloadedTable);
			break;
		case INSCHEDULE:
			this.doDelschedule();
			break;
		}
	}

	/**
	 * For each selected schedule entry, removes its URL from urlSet, cancels its timer task so it
	 * can no longer fire, and removes it from the list.
	 */
	private void doDelschedule(){
		synchronized(jbLock){

			int delIndice[]=JBeesUtils.deleteTableRow(this.scheduleTable,maxRow);
			for(int i=delIndice.length-1;i>=0;--i){
				JBeesScheduleInfo jbsi=(JBeesScheduleInfo)this.scheduleVector.elementAt(delIndice[i]);
				this.urlSet.remove(jbsi.getURL().toLowerCase());
				jbsi.getTimerTask().cancel();
				scheduleVector.removeElementAt(delIndice[i]);
			}
		}
	}

	/**
	 * Deleting a running job stops its team and drops it; it goes to neither the resume nor the
	 * downloaded list.
	 */
	private void doDelrun(){

		synchronized(jbLock){
			int delIndice[]=JBeesUtils.deleteTableRow(runningTable,maxRow);
			for(int i=delIndice.length-1;i>=0;--i){
				JBeesRunningInfo jbrinfo=(JBeesRunningInfo)runningVector.elementAt(delIndice[i]);
				this.urlSet.remove(jbrinfo.getURL().toLowerCase());
				// Stopping the team also makes JBeesTeamStatusChanged ignore any status it reports
				// after this.
				jbrinfo.getJBeesTeam().stopDownload();
				runningVector.removeElementAt(delIndice[i]);
			}
		}
	}

	/**
	 * Shared delete for the queue, resume and downloaded lists; whatLeaf tells which element type
	 * v holds, and each type keeps its URL under a different getter.
	 */
	private void doDelcomm(Vector v,JTable table){

		synchronized(jbLock){
			int delIndice[]=JBeesUtils.deleteTableRow(table,maxRow);
			for(int i=delIndice.length-1;i>=0;--i){
				// in Queue
				if(whatLeaf==INQUEUE){
					JBeesQueueInfo qinfo=(JBeesQueueInfo)v.elementAt(delIndice[i]);
					if(qinfo.getResumeInfo()!=null)
						this.urlSet.remove(qinfo.getResumeInfo().getOrgURL().toLowerCase());
					else
						this.urlSet.remove(qinfo.getURL().toLowerCase());
				}else if(whatLeaf==INRESUME){
					JBeesResumeFileInfo jrf=(JBeesResumeFileInfo)v.elementAt(delIndice[i]);
					this.urlSet.remove(jrf.getOrgURL().toLowerCase());
				}else{
					JBeesDownloadedFileInfo jbd=(JBeesDownloadedFileInfo)v.elementAt(delIndice[i]);
					this.urlSet.remove(jbd.getURL().toLowerCase());

				}
				// Removing the element after reading its URL keeps urlSet in step with the list.
				v.removeElementAt(delIndice[i]);
			}
		}
	}

	/**
	 * Shutdown order matters: the timer and clock are stopped first so no job moves into the queue
	 * or starts while the lists are being collected.
	 */
	final void exitForm()
	{  
		this.inExiting=true;
		this.scheduleTimer.cancel();
		this.jbclock.interrupt();

		// stop jobs and save
		if(this.runningVector.size()>0){
			// Selecting every running row and calling doStop moves each running job into the
			// downloaded or resume list, so unfinished jobs are handed back as resumable.
			runningTable.setRowSelectionInterval(
											 0
											 ,runningVector.size()-1);
			// stop and save info
			doStop();
		}

		// The configuration and all four lists are passed to a new JBeesInit through its setters,
		// the counterpart of the getters used by initJBees.
		JBeesInit jbinit=new JBeesInit();
		jbinit.setConfInfo(jbconf);
		jbinit.setQueueInfo(queueVector);
		jbinit.setResumeInfo(resumeVector);
		jbinit.setDownloadedInfo(downloadedVector);
		jbinit.setScheduleInfo(this.scheduleVector);

		this.setVisible(false);
		this.dispose();
		// Ends the whole JVM, including any team threads and the clock.
		System.exit(0);
	}

	/**
	 * Shows the card whose name is the selected leaf's text and sets whatLeaf and the enabled
	 * actions to match; selecting a branch node or clearing the selection changes nothing.
	 */
	public void valueChanged(TreeSelectionEvent e){

		JTree tree=(JTree)e.getSource();
		DefaultMutableTreeNode node=
			(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(node==null)
			return ;

		Object nodeInfo=node.getUserObject();
		if(node.isLeaf()){
			String str=(String)nodeInfo;

			CardLayout card=(CardLayout)workPanel.getLayout();
			card.show(workPanel,str);

			if(str.equals(runStr)){
				whatLeaf=INRUN;
				chgRunAction();

			}else if(str.equals(inqStr)){
				whatLeaf=INQUEUE;
				chgInqAction();

			}else if(str.equals(resStr)){
				whatLeaf=INRESUME;
				chgResAction();

			}else if(str.equals(this.scheduleStr)){

				this.whatLeaf=INSCHEDULE;
				this.chgScheduleAction();
			}else{
				// download files
				whatLeaf=INDOWNLOADED;
				chgDldAction();
			}

		}
	}

	/**
	 * Disables every action and toolbar button that a view may turn on; each chg method calls this
	 * first, so only what the view enables stays on.
	 */
	private void setAllFalse(){

		addAction.setEnabled(false);
		addButton.setEnabled(false);
		scheduleAction.setEnabled(false);
		scheduleButton.setEnabled(false);
		deleteAction.setEnabled(false);
		deleteButton.setEnabled(false);
		editAction.setEnabled(false);
		startAction.setEnabled(false);
		startButton.setEnabled(false);
		stopAction.setEnabled(false);
		stopButton.setEnabled(false);
		startallAction.setEnabled(false);
		againAction.setEnabled(false);
	}

	//Add
	// Delete [if select some row]
	// Edit [ if select one row]
	final void chgInqAction(){

		// Edit is enabled only for exactly one selected queue row, because doEdit handles only the
		// first selected row.
		setAllFalse();

		addAction.setEnabled(true);
		addButton.setEnabled(true);

		int i;
		if((i=queueTable.getSelectedRowCount())>0){
			deleteAction.setEnabled(true);
			deleteButton.setEnabled(true);

			if(i==1)
				editAction.setEnabled(true);

		}
	}

	// Add
	// Stop
	// Delete [ if select some row]
	final void chgRunAction(){

		// Stop and Delete need a selected running row; Add stays available in every view but the
		// schedule view.
		setAllFalse();

		addAction.setEnabled(true);
		addButton.setEnabled(true);
		if(runningTable.getSelectedRowCount()>0){
			stopAction.setEnabled(true);
			stopButton.setEnabled(true);
			deleteAction.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}

	// Add
	// Start [if select some row]
	// Start all 
	// Delete [ if select some row]
	// 
	final void chgResAction(){

		// Start all depends on whether the resume list has entries, not on the selection.
		setAllFalse();
		addAction.setEnabled(true);
		addButton.setEnabled(true);
		if(resumeVector.size()>0){
			startallAction.setEnabled(true);
		}
		if(resumeTable.getSelectedRowCount()>0){
			startAction.setEnabled(true);
			startButton.setEnabled(true);

			deleteAction.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}

	// Schedule
	// Edit, Delete [if select some row]
	final void chgScheduleAction(){

		// The schedule view enables Schedule instead of Add, and Edit and Delete once a row is
		// selected.
		this.setAllFalse();
		this.scheduleAction.setEnabled(true);
		this.scheduleButton.setEnabled(true);
		if(this.scheduleTable.getSelectedRowCount()>0){
			this.editAction.setEnabled(true);
			this.deleteAction.setEnabled(true);
			this.deleteButton.setEnabled(true);
		}
	}

	// Add
	// Again [if selected some row]
	// Delete [if selected some row]
	final void chgDldAction(){

		// Download again needs a selected row, like Delete.
		setAllFalse();
		addAction.setEnabled(true);
		addButton.setEnabled(true);
		if(downloadedTable.getSelectedRowCount()>0){
			deleteAction.setEnabled(true);
			deleteButton.setEnabled(true);
			againAction.setEnabled(true);
		}
	}

	// running --> resume
	//			           --> downloaded files
	public void JBeesTeamStatusChanged(JBeesTeamStatusEvent jbtse){
		// Handles a status event from a running team: stopped teams are ignored; a finished team
		// is moved to the downloaded or resume list and its running row removed, and otherwise its
		// row is refreshed in place.
		synchronized(jbLock){

			JBeesTeam jbt=(JBeesTeam)jbtse.getSource();
			if(jbt.getStopped())
				return ;


			JBeesDownloadedFileInfo jbdinfo=null;
			JBeesResumeFileInfo jbrinfo=null;

			JBeesTeamStatus jbts=jbtse.getJBeesTeamStatus();	

			// The running row is found by exact URL match, case included; a status for a URL no
			// longer running, such as a deleted job, is dropped.
			int index=getRunningVectorIndex(jbts);
			if(index==-1)
				return ;

			if(jbt.isFinished()){

				// download successfully or finished
				if(jbt.isSuccess()){

					// The downloaded entry takes URL, length and file name from the status, and
					// credentials from the team's resume record so Download again can reuse them.
					jbdinfo=new JBeesDownloadedFileInfo();
					jbdinfo.setURL(jbts.getOrgURL());
					jbdinfo.setFileLength(jbts.getRemoteFileLength());
					jbdinfo.setLocalFileName(jbts.getLocalFileName());
					jbdinfo.setUser(jbt.getResumeFileInfo().getUser());
					jbdinfo.setPasswd(jbt.getResumeFileInfo().getPasswd());
					downloadedVector.addElement(jbdinfo);

					Object o[]=new Object[4];
					o[0]=downloadIcon;
					o[1]=jbdinfo.getLocalFileName();
					o[2]=new Long(jbdinfo.getFileLength());
					o[3]=jbdinfo.getURL();
					JBeesUtils.fillTableRow(downloadedTable,o,maxRow);

				}else{

					// encounter some trouble
					jbrinfo=jbt.getResumeFileInfo();
					resumeVector.addElement(jbrinfo);

					Object o[]=new Object[5];
					o[0]=resumeIcon;
					o[1]=jbrinfo.getLocalFileName();
					o[2]=new Long(jbrinfo.getRemoteFileLength());
					o[3]=(int)(jbrinfo.getPercentage()*100)+"%";
					o[4]=jbrinfo.getOrgURL();
					JBeesUtils.fillTableRow(resumeTable,o,maxRow);

				}

				// The list element and the table row are removed at the same index, keeping
				// runningVector row-aligned with runningTable.
				runningVector.removeElementAt(index);
				runningTable.setRowSelectionInterval(index,index);
				JBeesUtils.deleteTableRow(runningTable,maxRow);
			}else{

				// status report
				Object o[]=new Object[9];
				// The nine cells follow the running model's columns: icon, file, length,
				// percentage, rate, elapsed, remaining, bees number, URL.
				o[0]=runningIcon;
				o[1]=jbts.getLocalFileName();
				o[2]=new Long(jbts.getRemoteFileLength());
				o[3]=jbts.getPercentage();
				long rate=jbts.getRate();
				// Rates up to 1024 show as a bare number; larger ones are whole kilobytes by
				// integer division, so 5000 shows as "4KB".
				o[4]=rate<=1024?""+rate:rate/1024+"KB";
				o[5]=jbts.getUsedTimeStr();
				o[6]=jbts.getRemainTimeStr();
				o[7]=new Integer(jbts.getBeesNum());
				o[8]=jbts.getOrgURL();

				JBeesUtils.setTableRow(runningTable,o,index);
			}
		}
	}

	/**
	 * Returns the first running entry whose URL equals the status's original URL, or -1.
	 */
	private int getRunningVectorIndex(JBeesTeamStatus jbts){
		
		for(int i=0;i<runningVector.size();++i){
			JBeesRunningInfo jbri=(JBeesRunningInfo)this.runningVector.elementAt(i);
			if(jbri.getURL().equals(jbts.getOrgURL())){
				return i;
			}
		}
		return -1;
	}

	/**
	 * On each clock event, starts as many queued jobs as free slots allow: the number taken is the
	 * smaller of free slots and queue length, always from the front of the queue.
	 */
	public void clockChanged(JBeesClockEvent evt){

		// retrieve from queue
		// delete it from queueVector and fill
		// in runningVector and runningTable
		// start a new thread and register listener
		if(runningVector.size()>=jbconf.getJobsNum())
			return ;

		if(queueVector.size()==0)
			return ;

		// Example: a job limit of 3 with 1 running and 5 queued gives demand 2 and minJobs 2, so
		// queue entries 0 and 1 start.
		int demandJobs=jbconf.getJobsNum()-runningVector.size();
		int minJobs=0;
		JBeesQueueInfo jbq[]=null;


		synchronized(jbLock){
			minJobs=Math.min(demandJobs,queueVector.size());
			jbq=new JBeesQueueInfo[minJobs];
			// Removing from position minJobs-1 down to 0 takes the front entries without shifting
			// any still to be read, and jbq keeps them in queue order.
			for(int i=minJobs-1;i>=0;--i){
				jbq[i]=(JBeesQueueInfo)queueVector.elementAt(i);
				queueVector.removeElementAt(i);
			}
			// The same leading rows are selected and deleted from the queue table so it stays
			// aligned with queueVector.
			queueTable.setRowSelectionInterval(0,minJobs-1);
			JBeesUtils.deleteTableRow(queueTable,maxRow);



			String protocol=null;
			for(int i=0;i<minJobs;++i){

				String url=null;
				JBeesTeam jbt=null;
				JBeesResumeFileInfo jrfi=null;
				String localFile=null;
				// A queue entry with resume data starts from its resume record; otherwise a fresh
				// team is built from the entry's URL, file name and, when a user is set, its
				// credentials.
				if((jrfi=jbq[i].getResumeInfo())!=null){
					url=jrfi.getOrgURL();
					localFile=jrfi.getLocalFileName();
					protocol=JBeesUtils.getProtocol(url).trim().toLowerCase();
				}else{
					url=jbq[i].getURL();
					localFile=jbq[i].getLocalFileName();
					protocol=JBeesUtils.getProtocol(url).trim().toLowerCase();
				}

				try{
					if(jrfi!=null){		

						// Only the protocol "http" picks the HTTP team; every other protocol gets
						// an FTP team.
						if(protocol.equals("http"))
							jbt=new JBeesHttpTeam(jrfi,jbconf);
						else
							jbt=new JBeesFtpTeam(jrfi,jbconf);
					}else{

						if(protocol.equals("http")){
							if(jbq[i].getUser()==null)
								jbt=new JBeesHttpTeam(new URL(jbq[i].getURL()),jbq[i].getLocalFileName(),jbconf);
							else
								jbt=new JBeesHttpTeam(new URL(jbq[i].getURL()),jbq[i].getLocalFileName(),jbconf
													  ,jbq[i].getUser(),jbq[i].getPasswd());
						}
						else{
							if(jbq[i].getUser()==null)
								jbt=new JBeesFtpTeam(new URL(jbq[i].getURL()),jbq[i].getLocalFileName(),jbconf);
							else
								jbt=new JBeesFtpTeam(new URL(jbq[i].getURL()),jbq[i].getLocalFileName(),jbconf
													 ,jbq[i].getUser(),jbq[i].getPasswd());
						}
					}

					// The running entry is keyed by url, the same string the team reports as its
					// original URL, which getRunningVectorIndex matches.
					JBeesRunningInfo jrun=new JBeesRunningInfo(url,jbt);

					runningVector.addElement(jrun);

					// A new running row starts with zero length and zero bees and blank progress
					// cells until the first status event fills them.
					Object o[]={
						runningIcon
							,localFile
							,new Long(0)
							,null,null,null,null
							,new Integer(0)
							,url
					};

					JBeesUtils.fillTableRow(runningTable,o,maxRow);

					// The listener is registered before the thread starts, so the team's first
					// status event reaches this frame.
					jbt.addJBeesTeamStatusListener(this);
					(new Thread(jbt)).start();

				}catch(Exception e){
					// The entry has already left queueVector, so a job that fails to build is
					// dropped. Its URL is released from urlSet so it can be added again.
					this.urlSet.remove(url.trim().toLowerCase());
					// A null parent centers the error dialog on the screen instead of on this
					// frame.
					JOptionPane.showMessageDialog(null,
												  "Bad job, deleted "+e.getMessage()
												  ,"Error"
												  ,JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Looks up url as given; urlSet stores lowercased strings, trimmed on some paths, so a caller
	 * must pass the same form to get a match.
	 */
	public boolean urlExist(String url){
		return this.urlSet.contains(url);
    }
}
