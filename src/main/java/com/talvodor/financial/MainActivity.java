/*
 * Hosts the tab fragments in R.id.main_container and wires each child of R.id.main_tab_bar to
 * selectTab with its child index. A fragment is created on its first selection and after that only
 * hidden and shown, so it keeps its state. TabManager records the selected index. A selection may
 * post an EventBus event that tells the shown fragment to load.
 */
package com.talvodor.financial;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvodor.financial.base.BaseActivity;
import com.talvodor.financial.event.RefreshUserEvent;
import com.talvodor.financial.event.ReportEvent;
import com.talvodor.financial.event.TaxEvent;
import com.talvodor.financial.fragment.DiscoverFragment;
import com.talvodor.financial.fragment.MainFragment;
import com.talvodor.financial.fragment.MoreFragmentEx;
import com.talvodor.financial.fragment.ReportFragment;
import com.talvodor.financial.fragment.TaxFragmentNew;

import org.greenrobot.eventbus.EventBus;

/** The launcher: five tabs (home, report, tax, discover, more) in a plain bottom bar. */
@Route(path = "/main/index")
public class MainActivity extends BaseActivity {
    /**
     * One slot per tab index, 0 to 4; a slot is null until that tab is first selected.
     */
    private final Fragment[] tabs = new Fragment[5];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewGroup bar = findViewById(R.id.main_tab_bar);
        // Child order in the bar is the tab index, so the bar should hold at most five children.
        for (int i = 0; i < bar.getChildCount(); i++) {
            final int index = i;
            bar.getChildAt(i).setOnClickListener(v -> selectTab(index));
        }
        // Tab 0 is created and shown at launch and posts no event.
        selectTab(0);
    }

    public void selectTab(int index) {
        // Set first, so code run by the events below already sees the new index.
        TabManager.getInstance().setCurrentTab(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every created tab, the target too; the show below makes it visible again.
        for (Fragment tab : tabs) {
            if (tab != null) {
                transaction.hide(tab);
            }
        }
        boolean shownBefore = tabs[index] != null;
        if (!shownBefore) {
            tabs[index] = newTab(index);
            transaction.add(R.id.main_container, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        // commitNow applies the transaction before returning, so the fragment is added before any
        // event below is posted.
        transaction.commitNow();
        ViewGroup bar = findViewById(R.id.main_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Exactly one child ends up selected, and that state drives the bar's look.
            bar.getChildAt(i).setSelected(i == index);
        }
        // the tax and more tabs load only on their events, once their views exist; the report tab
        // loads itself when created and reloads on its event when shown again
        if (index == 1 && shownBefore) {
            // Example: the first tap on tab 1 creates ReportFragment and posts nothing; the next
            // tap posts ReportEvent. Tabs 2 and 4 post on every selection, tabs 0 and 3 never.
            EventBus.getDefault().post(new ReportEvent());
        } else if (index == 2) {
            EventBus.getDefault().post(new TaxEvent());
        } else if (index == 4) {
            EventBus.getDefault().post(new RefreshUserEvent());
        }
    }

    /**
     * Any index outside 1 to 4 gets the home tab.
     */
    private static Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new ReportFragment();
            case 2:
                return new TaxFragmentNew();
            case 3:
                return new DiscoverFragment();
            case 4:
                return new MoreFragmentEx();
            default:
                return new MainFragment();
        }
    }
}
