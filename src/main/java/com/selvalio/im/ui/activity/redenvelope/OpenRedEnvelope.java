/*
 * Handles a tap on a red envelope chat message through two chained server calls: a status check by
 * gift id, then a claim request that is sent while a custom dialog is being bound. The status
 * check's info text picks the path. A normal envelope opens the dialog, and one that is fully
 * claimed goes straight to the detail screen. The claim result fills the dialog's views, which are
 * kept in static fields so the nested callbacks can reach them. A nonzero claim status also sets
 * the chat message's extra, and status 2 also sends a directional notice to the claimer and the
 * sender. The views are always assigned before a claim result can arrive, because the claim is
 * only enqueued after the view lookups in onBind.
 */
package com.selvalio.im.ui.activity.redenvelope;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.selvalio.im.R;
import com.selvalio.im.im.message.RedEnvelopeMessage;
import com.selvalio.im.im.message.SealGroupConNtfMessage;
import com.selvalio.im.model.ResultLapu;
import com.selvalio.im.netkt.apiservice.RedEnvelopeService;
import com.selvalio.im.netkt.bean.RedEnvelopeBean;
import com.selvalio.im.netkt.client.RetrofitClientKt;
import com.selvalio.im.utils.common.AccountUtils;
import com.selvalio.im.utils.common.ActivityUtils;
import com.selvalio.im.utils.common.LogUtils;
import com.selvalio.im.utils.common.ToastUtils;
import com.kongzue.dialog.v3.CustomDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenRedEnvelope {
    /**
     * Used only to log a failed send of the claim notice.
     */
    static String TAG = "OpenRedEnvelope";

    /**
     * Views of the most recently bound dialog; each onBind overwrites all six, so a claim result
     * that arrives late writes into whichever dialog was bound last.
     */
    static ImageView iv_head;
    static TextView tv_nickName;
    static TextView tv_viewDetail;
    static TextView tv_money;
    static TextView tv_status;
    static TextView tv_text;

    /**
     Android 打开红包
     android click red message
     */
    public static void showOpen(final View view, final RedEnvelopeMessage redEnvelopeInfo, final UIMessage uiMessage) {
        // The gift id from the tapped message keys both requests, together with the user token;
        // view only supplies the context for opening the detail screen.
        final String giftID = redEnvelopeInfo.getGift_id();
        // One service instance is created per tap and is reused by the nested claim request.
        final RedEnvelopeService redEnvelopeService = RetrofitClientKt.getInstance().create(RedEnvelopeService.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", AccountUtils.getUserToken());
        map.put("gift_id", giftID);

        redEnvelopeService.seeRedPacketStatus(map).enqueue(new Callback<ResultLapu<RedEnvelopeBean.RedPacketStatus>>() {
            @Override
            public void onResponse(Call<ResultLapu<RedEnvelopeBean.RedPacketStatus>> call, Response<ResultLapu<RedEnvelopeBean.RedPacketStatus>> response) {
                ResultLapu<RedEnvelopeBean.RedPacketStatus> redPacketStatusResultLapu = response.body();
                // A null body, as on an HTTP error status, is reported and goes no further.
                if (redPacketStatusResultLapu == null) {
                    ToastUtils.showToast("请求错误");
                    return;
                }
                // The branch depends on the exact server text "正常" (normal); any other text except
                // "已领完" (all claimed) falls through and does nothing.
                if (redPacketStatusResultLapu.getInfo().equals("正常")) {
                    // The dialog is shown on the current top activity, which is cast to
                    // AppCompatActivity, and the claim is requested from inside onBind so that its
                    // result lands on an open dialog.
                    CustomDialog.show((AppCompatActivity) ActivityUtils.getTopActivity(), R.layout.redpacket_dialog_layout, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(final CustomDialog dialog, View v) {
                            iv_head = v.findViewById(R.id.iv_head);
                            tv_nickName = v.findViewById(R.id.tv_nickName);
                            tv_money = v.findViewById(R.id.tv_money);
                            tv_status = v.findViewById(R.id.tv_status);
                            tv_text = v.findViewById(R.id.tv_text);
                            tv_viewDetail = v.findViewById(R.id.tv_viewDetail);
                            // The detail link passes the same gift id as the envelope and closes
                            // the dialog after starting the screen.
                            tv_viewDetail.setOnClickListener(view1 -> {
                                Intent intent = new Intent(view1.getContext(), RedEnvelopeInfoActivity.class);
                                intent.putExtra("redId", redEnvelopeInfo.getGift_id());
                                view1.getContext().startActivity(intent);
                                dialog.doDismiss();
                            });
                            HashMap<String, Object> clickMap = new HashMap<>();
                            clickMap.put("token", AccountUtils.getUserToken());
                            clickMap.put("gift_id", giftID);
                            // The claim also sends the conversation's target id under the key
                            // user_emchat_name.
                            clickMap.put("user_emchat_name", uiMessage.getMessage().getTargetId());
                            redEnvelopeService.clickRedPacket(clickMap).enqueue(new Callback<ResultLapu<RedEnvelopeBean.ClickRedPacket>>() {
                                @Override
                                public void onResponse(Call<ResultLapu<RedEnvelopeBean.ClickRedPacket>> call, Response<ResultLapu<RedEnvelopeBean.ClickRedPacket>> response) {
                                    ResultLapu<RedEnvelopeBean.ClickRedPacket> clickRedPacketResultLapu = response.body();
                                    // A null body, as on an HTTP error status, closes the dialog
                                    // with an error toast.
                                    if (clickRedPacketResultLapu == null) {
                                        dialog.doDismiss();
                                        ToastUtils.showToast("请求错误");
                                        return;
                                    }
                                    RedEnvelopeBean.ClickRedPacket clickRedPacket = clickRedPacketResultLapu.getData();
                                    // Status 0 closes the dialog and shows the server's info text.
                                    // Any other status first sets the message extra; then 1, 2 and
                                    // 3 each fill the dialog their own way, and any other nonzero
                                    // value only sets the extra.
                                    int status = clickRedPacketResultLapu.getStatus();
                                    if (status == 0) {
                                        dialog.doDismiss();
                                        ToastUtils.showToast(Objects.requireNonNull(ActivityUtils.getTopActivity()), clickRedPacketResultLapu.getInfo());
                                    } else {
                                        // The extra "1" is written for every nonzero status,
                                        // before the branch, so status 3 also gets it; the
                                        // conversation fetched on success is not used here.
                                        RongIM.getInstance().setMessageExtra(uiMessage.getMessageId(), "1", new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                LogUtils.d("setMessageExtra: " + aBoolean);
                                                RongIM.getInstance().getConversation(uiMessage.getConversationType(), uiMessage.getTargetId(), new RongIMClient.ResultCallback<Conversation>() {
                                                    @Override
                                                    public void onSuccess(Conversation conversation) {

                                                    }

                                                    @Override
                                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                LogUtils.d("setMessageExtra: " + errorCode.getMessage());
                                            }
                                        });
                                        // Status 1 fills the dialog with the sender's avatar and
                                        // name, for example "name 的红包", but only when the child
                                        // list is empty; with any children, the dialog's views are
                                        // left as the layout defines them.
                                        if (status == 1) {
                                            if (clickRedPacket.getChild().size() == 0) {
                                                ActivityUtils.getTopActivity().runOnUiThread(() -> {
                                                    Glide.with(v).load(redEnvelopeInfo.getUser_logo_thumb())
                                                            .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
                                                    tv_nickName.setText(redEnvelopeInfo.getName() + " 的红包");
                                                    tv_money.setText(clickRedPacket.getGift_money());
                                                    tv_status.setText(clickRedPacketResultLapu.getInfo());
                                                    tv_text.setText(clickRedPacket.getGift_title());
                                                });
                                            }
                                        } else if (status == 2) {
                                            // Statuses 2 and 3 show the avatar and nickname
                                            // returned by the claim response instead of the
                                            // sender's, and differ only in the status text.
                                            ActivityUtils.getTopActivity().runOnUiThread(() -> {
                                                iv_head.setVisibility(View.VISIBLE);
                                                Glide.with(v).load(clickRedPacket.getGet_logo_thumb())
                                                        .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
                                                tv_nickName.setText(clickRedPacket.getGet_nick_name() + " 的红包");
                                                tv_money.setText(clickRedPacket.getGift_money());
                                                tv_status.setText("已存入钱包");
                                                tv_text.setText(clickRedPacket.getGift_title());
                                            });
                                            // Only the current user and the envelope's sender are
                                            // listed as recipients, so other members of the
                                            // conversation do not receive the notice.
                                            String[] userIds = {AccountUtils.getUserId(), uiMessage.getSenderUserId()};
                                            // The notice carries the current user as operator, the
                                            // sender as target and the gift id, with
                                            // "clickRedPack" passed as its second argument.
                                            SealGroupConNtfMessage sealGroupConNtfMessage = SealGroupConNtfMessage.obtain(AccountUtils.getUserId(), "clickRedPack");
                                            sealGroupConNtfMessage.setOperatorUserName(AccountUtils.getNickname());
                                            sealGroupConNtfMessage.setTargetUserId(uiMessage.getSenderUserId());
                                            sealGroupConNtfMessage.setTargetName(redEnvelopeInfo.getName());
                                            sealGroupConNtfMessage.setGift_id(redEnvelopeInfo.getGift_id());
                                            RongIM.getInstance().sendDirectionalMessage(uiMessage.getConversationType(), uiMessage.getTargetId(), sealGroupConNtfMessage, userIds, null, null, new IRongCallback.ISendMessageCallback() {
                                                @Override
                                                public void onAttached(Message message) {

                                                }

                                                @Override
                                                public void onSuccess(Message message) {

                                                }

                                                @Override
                                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                    // A failed send is only logged; the dialog already
                                                    // shows the claimed state.
                                                    Log.e(TAG, errorCode.toString());
                                                }
                                            });
                                        } else if (status == 3) {
                                            // Status 3 shows the claim data with a text telling
                                            // the user they have already claimed this envelope.
                                            ActivityUtils.getTopActivity().runOnUiThread(() -> {
                                                iv_head.setVisibility(View.VISIBLE);
                                                Glide.with(v).load(clickRedPacket.getGet_logo_thumb())
                                                        .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
                                                tv_nickName.setText(clickRedPacket.getGet_nick_name() + " 的红包");
                                                tv_money.setText(clickRedPacket.getGift_money());
                                                tv_status.setText("您已经抢过了");
                                                tv_text.setText(clickRedPacket.getGift_title());
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResultLapu<RedEnvelopeBean.ClickRedPacket>> call, Throwable t) {
                                    // A failed claim request closes the dialog with an error toast.
                                    Log.e("LogError", t.toString());
                                    dialog.doDismiss();
                                    ToastUtils.showToast("网络错误");
                                }
                            });

                        }
                    });
                } else if (redPacketStatusResultLapu.getInfo().equals("已领完")) {
                    // This opens the same detail screen as the dialog's link, with the same gift
                    // id, but without showing the dialog.
                    ActivityUtils.getTopActivity().runOnUiThread(() -> {
                        Intent intent = new Intent(view.getContext(), RedEnvelopeInfoActivity.class);
                        intent.putExtra("redId", redEnvelopeInfo.getGift_id());
                        view.getContext().startActivity(intent);
                    });
                }
            }

            // A network failure on the status check is reported with a toast.
            @Override
            public void onFailure(Call<ResultLapu<RedEnvelopeBean.RedPacketStatus>> call, Throwable t) {
                ToastUtils.showToast("网络错误");
            }
        });
    }

}
