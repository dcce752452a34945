/*
 * Adapter for a red envelope detail list: an optional header row built from a
 * RedPacketCollectionRecord, followed by one row per claim. headCount is 0 or 1 depending on
 * whether a header is set. It drives the view type, the item count and the offset into the claims,
 * so the header and claims can arrive in either order. Each setter refreshes the whole list.
 */
package com.selvalio.im.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvalio.im.databinding.ItemRedInfoBinding;
import com.selvalio.im.databinding.ItemRedInfoHeadBinding;
import com.selvalio.im.netkt.bean.RedEnvelopeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包详情：第一行是红包本身，下面是领取记录
 */
public class RedInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<RedEnvelopeBean.Child> data = new ArrayList<>();
    private RedEnvelopeBean.RedPacketCollectionRecord head;

    public RedInfoAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the current claims rather than appending to them. An empty list leaves only the
     * header, if one is set.
     */
    public void addAllData(List<RedEnvelopeBean.Child> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Passing null removes the header row, because headCount then drops to 0.
     */
    public void addAllDataBean(RedEnvelopeBean.RedPacketCollectionRecord bean) {
        head = bean;
        notifyDataSetChanged();
    }

    private int headCount() {
        return head == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // When a header is set, position 0 is view type 0. Every other position is view type 1.
        return position < headCount() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, a header and 3 claims give 4 rows, and no header with 3 claims gives 3.
        return headCount() + data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(viewType == 0
                ? ItemRedInfoHeadBinding.inflate(activity.getLayoutInflater(), parent, false).getRoot()
                : ItemRedInfoBinding.inflate(activity.getLayoutInflater(), parent, false).getRoot()) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ItemRedInfoHeadBinding vb = ItemRedInfoHeadBinding.bind(holder.itemView);
            vb.tvName.setText(head.getNick_name());
            vb.tvTitle.setText(head.getTitle());
            vb.tvMoney.setText(head.getMoney());
            // Shows claimed over total: received "2" and quantity "5" give 已领取 2/5.
            vb.tvReceived.setText("已领取 " + head.getReceived() + "/" + head.getQuantity());
            Glide.with(activity).load(head.getLogo_thumb()).into(vb.ivAvatar);
        } else {
            ItemRedInfoBinding vb = ItemRedInfoBinding.bind(holder.itemView);
            // The header is subtracted, so position 1 maps to claim 0 when a header exists, and
            // position 0 maps to claim 0 when it does not.
            RedEnvelopeBean.Child child = data.get(position - headCount());
            vb.tvName.setText(child.getNick_name());
            vb.tvMoney.setText(child.getMoney());
            vb.tvTime.setText(child.getAdd_time());
            // Glide is tied to the activity, so image loads follow the activity's lifecycle.
            Glide.with(activity).load(child.getLogo_thumb()).into(vb.ivAvatar);
        }
    }
}
