package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Callback set whose methods each receive the current pattern as a list of PatternLockView.Dot
 * cells, or no arguments.
 */
public interface PatternLockViewListener {

    /**
     * Receives the finished pattern; onProgress receives the same list while it is still being
     * drawn.
     */
    void onComplete(List<PatternLockView.Dot> pattern);

    void onProgress(List<PatternLockView.Dot> pattern);

    void onStarted();

    void onCleared();
}
