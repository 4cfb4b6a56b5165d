package so.swing.filelist;

import java.util.EventListener;

/**
 * Listener told of the rows inserted, updated or deleted in a {@link FileListModel}.
 */
public interface FileListModelListener extends EventListener
{
  void fileListChanged(FileListModelEvent e);
}
