/*
 * Background job that deletes stored data older than a cutoff for the account identified by the
 * session's count text. It first shows the progress dialog. Next it deletes old assignments, then
 * the questions, answers and answer items of those the delete dropped. It then clears the library
 * table and info file and removes cache folders that are no longer needed. Finally it dismisses
 * the dialog and finishes the activity.
 */
package com.lornero.xmf.xmfp100.ui.settings;

import android.os.Handler;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.dao.DaoManager;
import com.lornero.xmf.xmfp100.model.Assignment;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ClearDataTask
  implements Runnable
{
  final ClearDataActivity activity;
  final int mode;
  
  ClearDataTask(ClearDataActivity activity, int mode)
  {
    this.activity = activity;
    this.mode = mode;
  }
  
  @Override
  public final void run()
  {
    Handler handler = this.activity.handler;
    // i serves only as the index of the copy loop below.
    int i = 0;
    handler.sendEmptyMessage(0);
    // The threshold is in seconds. For example, with now = 3,000,000: mode 0 gives 2,395,200 (7
    // days back), mode 1 gives 408,000 (30 days back), and mode 2 gives 3,003,600, an hour past
    // now.
    long now = System.currentTimeMillis() / 1000L;
    long threshold;
    // 0: keep one week, 1: keep thirty days, otherwise keep nothing
    if (this.mode == 0) {
      threshold = now - 604800L;
    } else if (this.mode != 1) {
      threshold = now + 3600L;
    } else {
      threshold = now - 2592000L;
    }
    DaoManager daoManager = MyApplication.getDbHelper();
    AssignmentSession session = AssignmentSession.getInstance();
    // Listing before and after the delete gives, by difference, the assignments it dropped, judged
    // by Assignment equality. Their questions, answers and answer items are deleted.
    List<Assignment> removed = daoManager.listAssignments(session.getCountText());
    // The same count text scopes every list and delete, so only this account's data changes.
    daoManager.deleteAssignmentsBefore(session.getCountText(), threshold);
    List<Assignment> remaining = daoManager.listAssignments(session.getCountText());
    removed.removeAll(remaining);
    for (Assignment assignment : removed)
    {
      daoManager.deleteQuestions(assignment.getAssignmentId(), session.getCountText());
      daoManager.deleteAnswers(assignment.getAssignmentId(), session.getCountText());
      daoManager.deleteAnswerItemsByAssignment(assignment.getAssignmentId(), assignment.getUserId());
    }
    // Library rows and the library info file are cleared in every mode, not only in mode 2.
    daoManager.deleteLibraries();
    ImageUtils.deleteFile(new File(StoragePaths.libraryInfoPath));
    if (this.mode == 2)
    {
      // Mode 2 deletes the account's whole cache directory at once instead of going folder by
      // folder.
      ImageUtils.deleteFile(new File(ImageUtils.getCacheFilePath(session.getCountText())));
    }
    else
    {
      // delete cached folders of assignments that are no longer kept
      File cacheDir = new File(ImageUtils.getCacheFilePath(session.getCountText()));
      List<String> fileNames = new ArrayList<String>();
      // list() returns null when the directory is missing or unreadable; nothing is then removed
      // from the cache.
      String[] names = cacheDir.list();
      if (names != null)
      {
        int length = names.length;
        for (; i < length; i++) {
          fileNames.add(names[i]);
        }
        Iterator<String> iterator = fileNames.iterator();
        while (iterator.hasNext())
        {
          String name = iterator.next();
          // Entry names are compared exactly with kept assignment ids. Anything that matches none
          // of them, including unrelated files, stays in fileNames and is deleted.
          for (Assignment assignment : remaining) {
            if (name.equals(assignment.getAssignmentId()))
            {
              iterator.remove();
              break;
            }
          }
        }
        for (String name : fileNames)
        {
          String path = ImageUtils.getCacheFilePath(session.getCountText()) + File.separator + name;
          ImageUtils.deleteFile(new File(path));
        }
      }
    }
    // The dismiss message is sent from this worker thread; the handler performs it on the main
    // looper.
    this.activity.handler.sendEmptyMessage(1);
    this.activity.finish();
  }
}
