/*
 * Builds a fixed navigation tree. The root has a Jobs branch holding Running, In Queue, Resume
 * Queue and Schedule Queue, and a History branch holding Downloaded Files. Each getJTree call
 * wraps the same root in a new single-selection JTree.
 */
package norveren;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

class JBeesTree
{
	public JBeesTree()
	{
		// Field initializers run before the constructor body, so top already exists here although
		// it is declared below.
		createNodes();
	}
	DefaultMutableTreeNode top=new DefaultMutableTreeNode("NorveRen");
	public JTree getJTree()
	{
		JTree tree=new JTree(top);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		return tree;
	}

	private void createNodes()
	{
		DefaultMutableTreeNode category=null;
		DefaultMutableTreeNode leaf=null;
		category=new DefaultMutableTreeNode("Jobs");
		top.add(category);
		leaf=new DefaultMutableTreeNode("Running");
		category.add(leaf);
		leaf=new DefaultMutableTreeNode("In Queue");
		category.add(leaf);
		leaf=new DefaultMutableTreeNode("Resume Queue");
		category.add(leaf);
		leaf=new DefaultMutableTreeNode("Schedule Queue");
		category.add(leaf);
		category=new DefaultMutableTreeNode("History");
		top.add(category);
		leaf=new DefaultMutableTreeNode("Downloaded Files");
		category.add(leaf);   
	}
}
