/*
 * An abstract list screen for one month of red envelopes, received or sent depending on the type
 * string a subclass passes in. onInitView sets up a SmartRefreshLayout: pulling down reloads page
 * 1, and pulling up asks for page + 1, both with the stored month. It then loads the current
 * month. getDataFromServer records the page and month, picks the receive or send endpoint by type,
 * and on success updates the totals. It then replaces or extends the records list that
 * RecordAdapter shows.
 */
package com.selvalio.im.ui.activity.redenvelope.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvalio.im.R;
import com.selvalio.im.databinding.ItemRedEnvelopeRecordBinding;
import com.selvalio.im.model.ResultLapu;
import com.selvalio.im.netkt.apiservice.RedEnvelopeService;
import com.selvalio.im.netkt.bean.RedEnvelopeBean;
import com.selvalio.im.netkt.client.RetrofitClientKt;
import com.selvalio.im.ui.fragment.BaseFragment;
import com.selvalio.im.utils.common.AccountUtils;
import com.selvalio.im.utils.common.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 某月收到（type "1"）或发出（type "2"）的红包，分页；下拉刷新第 1 页，上拉加载下一页
 */
public abstract class RecordFragment extends BaseFragment {
    /**
     * Set once by the subclass constructor. "1" selects the receive endpoint and any other value
     * selects the send endpoint. It is also sent as the type parameter.
     */
    private final String type;
    /**
     * Built when the fragment is constructed, from the shared Retrofit instance. That instance
     * posts callbacks to the main looper, so the response handlers can update views.
     */
    private final RedEnvelopeService service = RetrofitClientKt.getInstance().create(RedEnvelopeService.class);
    /**
     * Backing list for RecordAdapter. Only the success handler changes it: it clears the list for
     * page 1 and appends for later pages.
     */
    private final List<RedEnvelopeBean.Record> records = new ArrayList<>();
    private final RecordAdapter adapter = new RecordAdapter();
    private SmartRefreshLayout smartRefreshLayout;
    private TextView tvTotalMoney;
    private TextView tvCount;
    /**
     * The page of the most recent request. Load-more asks for page + 1, so after requests for
     * pages 1 and 2 the next pull-up asks for page 3.
     */
    private int page = 1;
    /**
     * Stays null until the first getDataFromServer call stores it. Refresh and load-more both
     * reuse it.
     */
    private String month;

    protected RecordFragment(String type) {
        this.type = type;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_red_envelope_record;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {
        tvTotalMoney = findView(R.id.tv_total_money, false);
        tvCount = findView(R.id.tv_count, false);
        smartRefreshLayout = findView(R.id.smart_refresh, false);
        RecyclerView recyclerView = findView(R.id.recycle_view, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Pulling down restarts at page 1, which makes the success handler clear the list before
        // adding rows.
        smartRefreshLayout.setOnRefreshListener(r -> getDataFromServer(1, month));
        // Load-more keeps the same month and asks for the next page. If the view is recreated, the
        // fragment keeps month, so the initial load below reloads that month instead of the
        // current one.
        smartRefreshLayout.setOnLoadmoreListener(r -> getDataFromServer(page + 1, month));
        // 默认当月
        getDataFromServer(1, month != null ? month : new SimpleDateFormat("yyyy-MM").format(new Date()));
    }

    /**
     * Changes only the counter used by the next load-more. Nothing is fetched.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * month 如 "2024-05"；第 1 页替换列表，之后的页追加
     */
    public void getDataFromServer(int page, String month) {
        // Stored before the request so the refresh and load-more listeners pick up this month and
        // page. Inside the callback, page refers to this method's argument, so a later request
        // does not change how this response is merged.
        this.page = page;
        this.month = month;
        // Request parameters: token, type, month (such as "2024-05"), and p for the page number.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", AccountUtils.getUserToken());
        map.put("type", type);
        map.put("month", month);
        map.put("p", page);
        // A type of "1" calls the receive endpoint. Any other value, such as SendFragment's "2",
        // calls the send endpoint.
        Call<ResultLapu<RedEnvelopeBean.RedPacketMineRecord>> call = "1".equals(type)
                ? service.getRedPacketMineReceiveRecord(map) : service.getRedPacketMineSendRecord(map);
        call.enqueue(new Callback<ResultLapu<RedEnvelopeBean.RedPacketMineRecord>>() {
            @Override
            public void onResponse(Call<ResultLapu<RedEnvelopeBean.RedPacketMineRecord>> call, Response<ResultLapu<RedEnvelopeBean.RedPacketMineRecord>> response) {
                // The response can arrive after the view is destroyed. Returning when getView is
                // null avoids touching views that are gone.
                if (getView() == null) return;
                // Both animations are stopped because the same callback serves refresh and
                // load-more, and either one may be running.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                ResultLapu<RedEnvelopeBean.RedPacketMineRecord> body = response.body();
                // A null body, which Retrofit gives for a non-2xx reply, shows a generic network
                // error. A reply with a failed status shows the server's info text.
                if (body == null || !body.isSuccess()) {
                    ToastUtils.showToast(body == null ? "网络错误" : body.getInfo());
                    return;
                }
                RedEnvelopeBean.RedPacketMineRecord data = body.getData();
                // For example, total_money "12.50" and count "3" are shown as 12.50元 and 共3个红包.
                tvTotalMoney.setText(data.getTotal_money() + "元");
                tvCount.setText("共" + data.getCount() + "个红包");
                // Page 1 replaces the list and later pages append. With 10 rows loaded, page 2
                // keeps those rows and adds its own after them.
                if (page == 1) records.clear();
                records.addAll(data.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResultLapu<RedEnvelopeBean.RedPacketMineRecord>> call, Throwable t) {
                if (getView() == null) return;
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                ToastUtils.showToast("网络错误");
            }
        });
    }

    /**
     * Reads the outer records list directly, creating one row per Record.
     */
    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract. The
            // holder stores no binding.
            return new RecyclerView.ViewHolder(ItemRedEnvelopeRecordBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false).getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // bind looks up the child views on the recycled item each time, because the holder
            // does not cache the binding.
            ItemRedEnvelopeRecordBinding vb = ItemRedEnvelopeRecordBinding.bind(holder.itemView);
            RedEnvelopeBean.Record record = records.get(position);
            vb.tvName.setText(record.getNick_name());
            vb.tvTitle.setText(record.getTitle());
            vb.tvMoney.setText(record.getMoney());
            vb.tvTime.setText(record.getAdd_time());
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
