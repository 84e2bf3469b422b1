package com.andrognito.patternlockview.e;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Callback set whose methods each receive the current pattern as a list of PatternLockView.f
 * cells, or no arguments.
 */
public interface a_2 {

    void a(List<PatternLockView.f> pattern);

    void c(List<PatternLockView.f> pattern);

    void d();

    void e();
}
