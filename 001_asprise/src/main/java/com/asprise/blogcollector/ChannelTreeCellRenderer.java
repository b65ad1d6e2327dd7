/*
 * Draws each node of the channel tree as a label. The root collection reads "Channels", each
 * channel shows its title and item count with an icon for its kind, and any other object is
 * flagged as unknown. The three icons are loaded once for the class and shared by every renderer.
 * Each call reuses the label that the default renderer has already set up for selection and focus.
 */
package com.asprise.blogcollector;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class ChannelTreeCellRenderer extends DefaultTreeCellRenderer {

    public static ImageIcon iconMsn, iconBlogspot, iconRss;

    static {
        try {
            iconMsn = new ImageIcon(ResourceLoader.getIconUrl("msn.gif"));
            iconBlogspot = new ImageIcon(ResourceLoader.getIconUrl("blogspot.gif"));
            iconRss = new ImageIcon(ResourceLoader.getIconUrl("rss.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChannelTreeCellRenderer() {
        super();
    }

    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // The checks run in this order and the first match wins. For example, a channel titled
            // "News" holding 12 items is shown as "News [12]".
            if(value instanceof BlogCollection) {
                label.setText("Channels");
            } else if(value instanceof MsnChannel) {
                MsnChannel chn = (MsnChannel) value;
                label.setText(chn.title + " [" + chn.items.size() + "]" );
                if(iconMsn != null) label.setIcon(iconMsn);
            } else if(value instanceof BlogspotChannel) {
                BlogspotChannel chn = (BlogspotChannel) value;
                label.setText(chn.title + " [" + chn.items.size() + "]" );
                if(iconBlogspot != null) label.setIcon(iconBlogspot);
            } else if(value instanceof RssBlog) {
                RssBlog chn = (RssBlog) value;
                label.setText(chn.title + " [" + chn.items.size() + "]" );
                if(iconRss != null) label.setIcon(iconRss);
            } else {
                label.setText("!UNKNOWN OBJECT TYPE!");
            }
            return label;
    }

}
