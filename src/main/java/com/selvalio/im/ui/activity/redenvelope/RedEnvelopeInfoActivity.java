/*
 * Shows who has claimed one red envelope, loaded page by page from the server. The gift id arrives
 * in the "redId" intent extra. Refresh resets the page counter p to 1, and load-more increments
 * it, before each call to getDataFromServer. That method clears the collected list on page 1,
 * appends each page's children, and passes the whole list plus the record summary to the adapter.
 */
package com.selvalio.im.ui.activity.redenvelope;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvalio.im.R;
import com.selvalio.im.model.ResultLapu;
import com.selvalio.im.netkt.apiservice.RedEnvelopeService;
import com.selvalio.im.netkt.bean.RedEnvelopeBean;
import com.selvalio.im.netkt.client.RetrofitClientKt;
import com.selvalio.im.ui.adapter.RedInfoAdapter;
import com.selvalio.im.ui.base.Base2Activity;
import com.selvalio.im.utils.common.AccountUtils;
import com.selvalio.im.utils.common.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedEnvelopeInfoActivity extends Base2Activity implements OnRefreshListener, OnLoadmoreListener {
    ImageView imgBack;
    TextView tvRedPacketRecord;
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;

    private View HeadView;
    private View FooterView;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_record;
    private TextView tv_save;
    TextView tvRedEnvelopeTip;

    /**
     * Self reference, used as the context for the list and the toast and for runOnUiThread.
     */
    RedEnvelopeInfoActivity redInfoActivity;
    RedInfoAdapter adapter;
    String redId;

    /**
     * One-based page number shared by the listeners and the request; a failed request on a later
     * page steps it back by one.
     */
    int p = 1;
    /**
     * Holds every child loaded since the last page-1 load; the adapter is given the whole list
     * after each page, not just the new one.
     */
    List<RedEnvelopeBean.Child> childBeanList = new ArrayList<>();
    private RedEnvelopeService redEnvelopeService;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_red_envelope_info);
        redInfoActivity = RedEnvelopeInfoActivity.this;
        imgBack = findViewById(R.id.img_back);
        tvRedPacketRecord = findViewById(R.id.tv_red_logs);
        smartRefreshLayout = findViewById(R.id.smart_refresh);
        recyclerView = findViewById(R.id.recycle_view);
        tvRedEnvelopeTip = findViewById(R.id.tv_red_envelope_tip);
    }

    @Override
    protected void processLogic() {
        imgBack.setOnClickListener(v -> onViewClicked());
        tvRedPacketRecord.setOnClickListener((View v) -> {
            startActivity(new Intent(this, RedEnvelopeRecordActivity.class));
        });
        redId = getIntent().getStringExtra("redId");
        // Without an id the screen finishes and sends no request.
        if (TextUtils.isEmpty(redId)) { finish(); return; }

        // The list, the listeners and the service must all be set up before the first fetch,
        // because its callback uses the adapter and the service.
        recyclerView.setLayoutManager(new LinearLayoutManager(redInfoActivity));
        adapter = new RedInfoAdapter(redInfoActivity);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        redEnvelopeService = RetrofitClientKt.getInstance().create(RedEnvelopeService.class);
        getDataFromServer();

    }

    public void onViewClicked() {
        finish();
    }

    public void getDataFromServer() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", AccountUtils.getUserToken());
        map.put("gift_id", redId);
        map.put("p", p);
        redEnvelopeService.getRedPacketCollectionRecord(map).enqueue(new Callback<ResultLapu<RedEnvelopeBean.RedPacketCollectionRecord>>() {
            @Override
            public void onResponse(Call<ResultLapu<RedEnvelopeBean.RedPacketCollectionRecord>> call, Response<ResultLapu<RedEnvelopeBean.RedPacketCollectionRecord>> response) {
                ResultLapu<RedEnvelopeBean.RedPacketCollectionRecord> data = response.body();

                // Both the refresh and the load-more indicators are stopped on every response,
                // whichever gesture started the request.
                if (null != smartRefreshLayout) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }

                // A null body, as on an HTTP error status, leaves the list as it is.
                if (data != null && data.getStatus() == 1) {
                    List<RedEnvelopeBean.Child> beans = data.getData().getChild();
                    // Only the first page replaces the list; later pages are appended.
                    if (p == 1) childBeanList.clear();
                    redInfoActivity.runOnUiThread(() -> {
                        childBeanList.addAll(beans);
                        adapter.addAllData(childBeanList);

                        adapter.addAllDataBean(data.getData());
                        // my_money is parsed as a double, and the tip is shown only when it is
                        // above zero; nothing here hides it again on a later page.
                        if (Double.parseDouble(data.getData().getMy_money()) > 0) {
                            tvRedEnvelopeTip.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResultLapu<RedEnvelopeBean.RedPacketCollectionRecord>> call, Throwable t) {
                progressDialog.dismiss();
                // The page that failed is asked for again on the next load-more.
                if (p > 1) p--;
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                ToastUtils.showToast(redInfoActivity, "网络错误");
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page number is raised before the request. For example, p goes from 1 to 2, and if
        // that request fails the failure handler sets it back to 1.
        p++;
        getDataFromServer();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        p = 1;
        getDataFromServer();
    }
}
