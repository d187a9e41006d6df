/*
 * Runs one download job for an assignment and reports its progress to the adapter's handler as
 * what 5 messages tagged with the job's tag. The shared MyApplication pending list, locked on
 * itself, keeps the same task from running twice, and adapter.downloadingCount counts the jobs in
 * flight. Which archives are fetched depends on the assignment's selectedIndex. An admitted job
 * removes itself from the list and decrements the count when it ends.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.os.Bundle;
import android.os.Message;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.MyApplication;

import java.util.List;

final class LoadTask implements Runnable {
    LoadTask(AssignmentAdapter.DownloadClickListener loadJob){
        this.loadJob = loadJob;
    }
    @Override
    public void run() {
        String userId = loadJob.adapter.dataManager.getUserId();
        loadJob.adapter.downloadingCount++;
        List pendingList=MyApplication.getPendingList();
        synchronized(pendingList)
        {
            // A task that is already pending is dropped at once, and the increment is undone so
            // the count is unchanged.
            if(pendingList.contains(loadJob.task))
            {
                loadJob.adapter.downloadingCount--;
                return ;
            }
            pendingList.add(loadJob.task);
        }

        // arg1 3 is posted before any download begins. Completion later sends arg1 1 on success,
        // or arg1 2 with an "info" text on failure.
        Message message = new Message();
        message.what = 5;
        message.arg1 = 3;
        Bundle bData = new Bundle();
        bData.putString("tag", loadJob.tag);
        message.setData(bData);
        loadJob.adapter.handler.sendMessage(message);

        boolean result = false;
        // Index 1 fetches only the question archive, and 2 fetches both archives and needs both to
        // succeed. Index 3 fetches only the answer archive, and 4 fetches the answer package. Any
        // other value leaves result false and reports failure.
        if(loadJob.assignment.getSelectedIndex() == 1)
        {
            result = loadJob.adapter.downloadQuestionArchive(userId,loadJob.assignment, 2,loadJob.tag);
        }
        else if(loadJob.assignment.getSelectedIndex() == 2)
        {
            // Both downloads run even if the first fails, since each is its own statement.
            boolean result1 = loadJob.adapter.downloadQuestionArchive(userId,loadJob.assignment, 0,loadJob.tag);
            boolean result2 = loadJob.adapter.downloadAnswerArchive(userId,loadJob.assignment,1,loadJob.tag);
            result = result1 && result2?true : false;
        }
        else if(loadJob.assignment.getSelectedIndex() == 3)
        {
            result = loadJob.adapter.downloadAnswerArchive(userId,loadJob.assignment,2,loadJob.tag);
        }else if(loadJob.assignment.getSelectedIndex() == 4){
           result = loadJob.adapter.downloadAnswerPackage(userId,loadJob.assignment,loadJob.tag);
        }

        if(result)
        {
            Message finishedMsg = new Message();
            finishedMsg.what = 5;
            finishedMsg.arg1 = 1;
            Bundle bDataFinish = new Bundle();
            bDataFinish.putString("tag", loadJob.tag);
            finishedMsg.setData(bDataFinish);
            loadJob.adapter.handler.sendMessage(finishedMsg);
        }
        else
        {
            // The failure text is the assignment name followed by the load_failed string.
            String tips = loadJob.assignment.getAssignmentName()+loadJob.adapter.context.getString(R.string.load_failed);
            Message finishedMsg = new Message();
            finishedMsg.what = 5;
            finishedMsg.arg1 = 2;
            Bundle bDataFinish = new Bundle();
            bDataFinish.putString("tag", loadJob.tag);
            bDataFinish.putString("info", tips);
            finishedMsg.setData(bDataFinish);
            loadJob.adapter.handler.sendMessage(finishedMsg);
        }
        synchronized(pendingList)
        {
            if(pendingList.contains(loadJob.task))
            {
                pendingList.remove(loadJob.task);
            }
            loadJob.adapter.downloadingCount--;
        }
    }
    final AssignmentAdapter.DownloadClickListener loadJob;
}
