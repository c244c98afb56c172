/*
 * Requests three home lists through ReportApi.post and publishes each answer to its own LiveData,
 * which is exposed read-only. An error publishes null, so observers must treat null as a failed
 * load. The three streams are independent, and each answer replaces that stream's previous value
 * in the order the answers arrive.
 */
package service;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.talvodor.financial.api.ReportApi;
import com.talvodor.financial.common.bean.HomeToDoBean;

import java.util.HashMap;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/** The home list's three lists (to-dos, notifications by page, guide items), each answered in its LiveData; a failure answers null. */
public class TodoApi {
    private final MutableLiveData<HomeToDoBean> todoResult = new MutableLiveData<>();
    private final MutableLiveData<HomeToDoBean> notifyResult = new MutableLiveData<>();
    private final MutableLiveData<HomeToDoBean> guideResult = new MutableLiveData<>();

    public LiveData<HomeToDoBean> todoResult() {
        return todoResult;
    }

    public LiveData<HomeToDoBean> notifyResult() {
        return notifyResult;
    }

    public LiveData<HomeToDoBean> guideResult() {
        return guideResult;
    }

    public void loadTodoList() {
        load(ApiConfig.TODO_LIST_URL, new HashMap<>(), todoResult);
    }

    public void loadNotifyList(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        load(ApiConfig.NOTIFY_LIST_URL, params, notifyResult);
    }

    public void loadGuideList() {
        load(ApiConfig.GUIDE_LIST_URL, new HashMap<>(), guideResult);
    }

    private static void load(String url, HashMap<String, String> params, final MutableLiveData<HomeToDoBean> result) {
        ReportApi.post(url, params, HomeToDoBean.class, new ResponseListener<HomeToDoBean>() {
            @Override
            public void onResponse(HomeToDoBean response) {
                // setValue throws when called off the main thread, so these callbacks must arrive
                // on it.
                result.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String message) {
                // The error code and message are dropped, so observers see only null.
                result.setValue(null);
            }
        });
    }
}
