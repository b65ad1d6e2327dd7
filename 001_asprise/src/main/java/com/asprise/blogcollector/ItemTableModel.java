/*
 * Shows a channel's items as a read-only table with three columns: title, publication date and
 * first category. There is one row per entry of the channel's items list, in list order. The
 * constructor registers the model with the channel through addListener. fireRowUpdated tells every
 * registered table listener that the row holding a given item changed. Rows are read live from the
 * list, so the list must already contain the item when fireRowUpdated runs.
 */
package com.asprise.blogcollector;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public final class ItemTableModel implements TableModel {
    public ArrayList listeners = new ArrayList();
    public Channel channel;

    public ItemTableModel(Channel channel) {
        this.channel = channel;
        this.channel.addListener(this);
    }

    public final int getColumnCount() {
        return 3;
    }

    public final int getRowCount() {
        return channel.items.size();
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Returning Date.class for column 1 lets a JTable use its date renderer rather than showing
     * the Date's toString text.
     */
    public final Class getColumnClass(int columnIndex) {
        switch(columnIndex) {
            case 0:
                return String.class;
            case 1:
                return Date.class;
            case 2:
                return String.class;
        }
        return Object.class;
    }

    public final Object getValueAt(int rowIndex, int columnIndex) {
        // Column 2 comes from getCategory, so an item with several categories shows only the
        // first, and an item with none shows an empty cell.
        RssItem item = (RssItem) channel.items.get(rowIndex);
        if(item == null) return null;
        switch(columnIndex) {
            case 0:
                return item.title;
            case 1:
                return item.pubDate;
            case 2:
                return item.getCategory();
        }
        return null;
    }

    public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        throw new UnsupportedOperationException();
    }

    public final String getColumnName(int column) {
        switch(column) {
            case 0:
                return "Title";
            case 1:
                return "Published on";
            case 2:
                return "Category";
        }
        return null;
    }

    public final void addTableModelListener(TableModelListener l) {
        // ignore a listener that is already registered
        if(listeners.indexOf(l) < 0) {
            listeners.add(l);
        }
    }

    public final void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    /**
     * Notifies the listeners about the row of the given item.
     */
    public final void fireRowUpdated(RssItem item) {
        // If the item is not in the list, indexOf gives -1 and the event names row -1. The event
        // covers that single row and all columns, with the type set to INSERT.
        int index = channel.items.indexOf(item);
        TableModelEvent tme = new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
        for (int i = 0; i < listeners.size(); i++) {
            ((TableModelListener) listeners.get(i)).tableChanged(tme);
        }
    }

}
