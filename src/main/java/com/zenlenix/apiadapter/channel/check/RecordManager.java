/*
 * Process-wide store of problem strings found while checking the integration, plus a launcher that
 * shows them in a dialog.
 */
package com.zenlenix.apiadapter.channel.check;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 接入测试过程中发现的问题记录
 */
public final class RecordManager {
    private static final RecordManager instance = new RecordManager();
    /**
     * Every access goes through the synchronized methods, so problems can be added from any
     * thread.
     */
    private final List<String> problems = new ArrayList<String>();

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return instance;
    }

    /**
     * 记录一个问题
     */
    public synchronized void addProblem(String problem) {
        problems.add(problem);
    }

    public synchronized List<String> getProblems() {
        // Returns a copy, so problems added while the dialog is open do not change the list it
        // shows.
        return new ArrayList<String>(problems);
    }

    /**
     * 显示测试记录
     */
    public enum RecordLauncher {
        /**
         * The single enum constant makes the launcher a singleton.
         */
        INSTANCE;

        public void show(Activity activity) {
            ProblemDialogLayout layout = new ProblemDialogLayout(activity);
            layout.setProblems(RecordManager.getInstance().getProblems());
            // Closing the dialog does nothing extra. The recorded problems stay in place.
            new AlertDialog(layout) {
                @Override
                public void onDismiss() {
                }
            }.show();
        }
    }
}
