/*
 * Base class for the app's fragments, where each subclass names its layout through getLayoutId.
 * onCreateView inflates that layout once and keeps the view in contentView. onViewCreated
 * overwrites contentView with the view the framework passes in.
 */
package com.talvodor.financial.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvodor.financial.R;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment{
    /**
     * Holds the fragment's root view once it exists, so later onCreateView calls return it instead
     * of inflating again.
     */
    private View contentView;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId=getLayoutId();
        // A subclass that returns 0 gets frament_tax instead.
        if (layoutId==0){
            layoutId=R.layout.frament_tax;
        }
        // Only the first call inflates; each later call hands back the view it already holds.
        if (contentView==null) {
            contentView = inflater.inflate(layoutId, container, false);
        }
        return contentView;
    }

    /**
     * 在onCreateView之后执行
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        contentView=view;
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Builds a PopupHelper for the host activity and shows it, passing the clicked view and the
     * activity.
     */
    public void showPopupWindow(View v) {
        new PopupHelper(getActivity()).show(v,getActivity());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Returns false here; subclasses can override it.
     */
    public boolean isLazyLoad() {
        return false;
    }
}
