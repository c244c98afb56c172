// Stands in for the date-picker library's time-select listener (scrambled name kept as the app uses it).
package com.do_.do_.int_;

import android.view.View;

public interface new_ {
    void onTimeSelect(int year, int month, int u, int day, View v);
}
