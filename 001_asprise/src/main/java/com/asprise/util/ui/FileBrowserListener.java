/*
 * Connects a button to a file chooser that writes the chosen file's absolute path into a text
 * field, and supplies a filter that shows only directories. registerBrowseButtonListener builds a
 * single chooser when it is called. Each button press then shows an open or save dialog from that
 * same chooser. The chooser is returned so the caller can adjust it before the first press.
 */
package com.asprise.util.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FileBrowserListener {
	public static FileFilter getDirectoryFileFilter() {
		FileFilter directoryFilter = new FileFilter() {
			public boolean accept(File file) {
				// Only directories pass, so plain files are hidden while this filter is selected.
				return file.isDirectory();
			}

			public String getDescription() {
				return "Directory";
			}
		};
		return directoryFilter;
	}

	public static JFileChooser registerBrowseButtonListener(
			final JTextField targetField, final JButton button,
			final boolean isOpen, final FileFilter fileFilter, File initialDirectory) {
		// The field's text is read once, here at registration, not on each press.
		final JFileChooser fileChooser = new JFileChooser(initialDirectory == null ? new File(targetField.getText()) : initialDirectory);

		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				if (fileFilter != null) {
					fileChooser.addChoosableFileFilter(fileFilter);
				}

				int ret = isOpen ? fileChooser.showOpenDialog(targetField)
						: fileChooser.showSaveDialog(targetField);

				// Cancel or an error leaves the field's text unchanged.
				if (ret == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					targetField.setText(file.getAbsolutePath());
				}
			}
		};
		button.addActionListener(listener);
		return fileChooser;
	}
}
