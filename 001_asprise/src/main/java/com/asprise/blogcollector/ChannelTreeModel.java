/*
 * Presents a blog collection to a Swing tree as exactly two levels: the collection is the root and
 * each entry of its blogs list is a leaf child. The structure queries read the root's list live,
 * so the list must already hold a change before a fire method is called. The constructor passes
 * this model to the root's addListener. The fire methods send node-changed or structure-changed
 * events to every registered tree listener.
 */
package com.asprise.blogcollector;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public final class ChannelTreeModel implements TreeModel {
    public BlogCollection root;
    public ArrayList listeners;

    public ChannelTreeModel(BlogCollection root) {
        this.root = root;
        this.root.addListener(this);
    }

    /**
     * Only the root has children. For any other parent this returns null, getChildCount returns 0
     * and getIndexOfChild returns -1, which matches isLeaf treating every non-root node as a leaf.
     */
    public final Object getChild(Object parent, int index) {
        if(parent != root) return null;
        return root.blogs.get(index);
    }

    public final int getChildCount(Object parent) {
        if(parent != root) return 0;
        return root.blogs.size();
    }

    public final int getIndexOfChild(Object parent, Object child) {
        if(parent != root) return -1;
        return root.blogs.indexOf(child);
    }

    public final Object getRoot() {
        return root;
    }

    public final boolean isLeaf(Object node) {
        if(node != root) return true;
        return false;
    }

    public final void addTreeModelListener(TreeModelListener l) {
        // The listener list is created on the first registration, so the remove method and the
        // fire loops all check it for null.
        if(listeners == null) listeners = new ArrayList();
        listeners.add(l);
    }

    public final void removeTreeModelListener(TreeModelListener l) {
        if(listeners != null) listeners.remove(l);
    }

    /**
     * Not supported.
     */
    public final void valueForPathChanged(TreePath path, Object newValue) {
        throw new UnsupportedOperationException();
    }

    public final void fireNodeChanged(Channel channel) {
        // The event path is the root followed by the channel, so it names one child row of the
        // root, for example after the item count shown in its label has changed.
        TreePath path = new TreePath(new Object[] {root, channel});
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            TreeModelListener l = (TreeModelListener) listeners.get(i);
            l.treeNodesChanged(new TreeModelEvent(this, path));
        }
    }

    public final void fireStructureChanged() {
        // A path holding only the root tells listeners that anything below the root may have
        // changed, so the tree reloads its children from the blogs list.
        TreePath path = new TreePath(new Object[] {root});
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            TreeModelListener l = (TreeModelListener) listeners.get(i);
            l.treeStructureChanged(new TreeModelEvent(this, path));
        }
    }

    public final void fireRootChanged() {
        TreePath path = new TreePath(new Object[] {root});
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            TreeModelListener l = (TreeModelListener) listeners.get(i);
            l.treeStructureChanged(new TreeModelEvent(this, path));
        }
    }

}
