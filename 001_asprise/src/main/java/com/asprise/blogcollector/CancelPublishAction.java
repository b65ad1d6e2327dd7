package com.asprise.blogcollector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that closes the given publish dialog.
 */
public final class CancelPublishAction implements ActionListener {

  public PublishDialog target;

  public CancelPublishAction(PublishDialog target) {
    this.target = target;
  }

  /**
   * Only closes the dialog; the event itself is ignored.
   */
  public final void actionPerformed(ActionEvent e) {
    target.close();
  }
}
