/*
 * Shows the signed-in user's portrait, name and account handle, and sends taps on its rows to
 * other screens or to short toasts. The three header views are written from two sources. One is
 * the UserInfoViewModel resource observed in onInitViewModel. The other is user-info events from
 * the event bus, which reach onEventMainThread while the fragment is registered between onCreate
 * and onDestroy. The customer-service row calls a Retrofit service built in onCreate, then opens a
 * private conversation with the id it returns.
 */
package com.selvalio.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.selvalio.im.R;
import com.selvalio.im.db.model.UserInfo;
import com.selvalio.im.model.Resource;
import com.selvalio.im.model.ResultLapu;
import com.selvalio.im.model.Status;
import com.selvalio.im.model.VersionInfo;
import com.selvalio.im.model.qrcode.QrCodeDisplayType;
import com.selvalio.im.netkt.apiservice.CommonService;
import com.selvalio.im.netkt.bean.CommonBean;
import com.selvalio.im.netkt.client.RetrofitClientKt;
import com.selvalio.im.ui.activity.AboutSealTalkActivity;
import com.selvalio.im.ui.activity.AccountSettingActivity;
import com.selvalio.im.ui.activity.MyAccountActivity;
import com.selvalio.im.ui.activity.QrCodeDisplayActivity;
import com.selvalio.im.ui.activity.ShopActivity;
import com.selvalio.im.ui.activity.UpdateStAccountActivity;
import com.selvalio.im.ui.activity.wallet.WalletMainActivity;
import com.selvalio.im.ui.view.SettingItemView;
import com.selvalio.im.ui.widget.SelectableRoundedImageView;
import com.selvalio.im.utils.common.AccountUtils;
import com.selvalio.im.utils.common.ToastUtils;
import com.selvalio.im.viewmodel.AppViewModel;
import com.selvalio.im.viewmodel.UserInfoViewModel;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMeFragment extends BaseFragment {
    /**
     * Log tag, used only when the event handler logs the stored account handle.
     */
    private static String TAG = "MainMeFragment";
    private SelectableRoundedImageView ivLeftHeader;
    private TextView tvName;
    private TextView tvSetAccount;
    private SettingItemView sivAbout;
    /**
     * Taken from the hosting activity's ViewModelProvider, so its new-version state is shared with
     * that activity; it is read only when the about row is tapped.
     */
    private AppViewModel appViewModel;

    /**
     * Built in onCreate, which runs before the view exists and so before any click can use it.
     */
    private CommonService commonService;

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {
        // Every id looked up here has a matching branch in onClick; the lookups whose result is
        // not kept exist only for that click handling.
        ivLeftHeader = findView(R.id.iv_left_header, true);
        tvName = findView(R.id.tv_name, true);
        tvSetAccount = findView(R.id.tv_set_account, true);
        findView(R.id.iv_qrcode, true);
        findView(R.id.ll_wallet, true);
        findView(R.id.ll_photo_album, true);
        findView(R.id.ll_emoji, true);
        findView(R.id.ll_setting_account, true);
        findView(R.id.ll_about, true);
        findView(R.id.ll_customer_service, true);
        findView(R.id.btn_shop, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_fragment_me;
    }

    @Override
    protected void onInitViewModel() {
        // The user-info model is scoped to this fragment, unlike the activity-scoped AppViewModel
        // below.
        UserInfoViewModel userInfoViewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
        appViewModel = new ViewModelProvider(getActivity()).get(AppViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, new Observer<Resource<UserInfo>>() {
            @Override
            public void onChanged(Resource<UserInfo> userInfoResource) {
                // A resource with no data leaves the header exactly as it was.
                if (userInfoResource.data != null) {
                    UserInfo userInfo = userInfoResource.data;
                    // The placeholder-backed load runs only on success or error, with a non-empty
                    // portrait URI and an attached activity.
                    if ((userInfoResource.status == Status.SUCCESS || userInfoResource.status == Status.ERROR) && !TextUtils.isEmpty(userInfo.getPortraitUri())
                            && getActivity() != null) {
                        Glide.with(requireActivity())
                                .load(userInfo.getPortraitUri())
                                .placeholder(R.drawable.rc_default_portrait)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(ivLeftHeader);
                    }
                    tvName.setText(userInfo.getName());
                    Glide.with(getActivity())
                            .load(userInfo.getPortraitUri())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(ivLeftHeader);
                    // A null handle leaves the account line unchanged. An empty one shows a
                    // coloured prompt and enables the view, so a tap on it opens
                    // UpdateStAccountActivity. A set handle is shown as text and the view is
                    // disabled, so it no longer opens the edit screen.
                    if (userInfo.getStAccount() != null) {
                        if (userInfo.getStAccount().equals("")) {
                            tvSetAccount.setText(Html.fromHtml("账号：<font color='#61BCFF'>点击设置</font>"));
                            tvSetAccount.setEnabled(true);
                        } else {
                            tvSetAccount.setText("账号：" + userInfo.getStAccount());
                            tvSetAccount.setEnabled(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onClick(View view, int id) {
        if (id == R.id.iv_left_header || id == R.id.tv_name) {
            startActivity(new Intent(getActivity(), MyAccountActivity.class));
        } else if (id == R.id.tv_set_account) {
            startActivity(new Intent(getActivity(), UpdateStAccountActivity.class));
        } else if (id == R.id.iv_qrcode) {
            Intent intent = new Intent(getActivity(), QrCodeDisplayActivity.class);
            // The QR screen gets the current user's id as its target together with the PRIVATE
            // display type.
            intent.putExtra("target_id", RongIM.getInstance().getCurrentUserId());
            intent.putExtra("qrcode_display", QrCodeDisplayType.PRIVATE);
            startActivity(intent);
        } else if (id == R.id.ll_wallet) {
            startActivity(new Intent(getActivity(), WalletMainActivity.class));
        } else if (id == R.id.ll_photo_album) {
            ToastUtils.showToast("相册功能未实现");
        } else if (id == R.id.ll_emoji) {
            ToastUtils.showToast("表情功能未实现");
        } else if (id == R.id.ll_setting_account) {
            startActivity(new Intent(getActivity(), AccountSettingActivity.class));
        } else if (id == R.id.ll_about) {
            Intent aboutIntent = new Intent(getActivity(), AboutSealTalkActivity.class);
            // The current value is read once rather than observed. If no resource, no data or an
            // empty URL is present, the about screen starts without the "url" extra.
            Resource<VersionInfo.AndroidVersion> androidVersionResource = appViewModel.getHasNewVersion().getValue();
            if (androidVersionResource != null && androidVersionResource.data != null && !TextUtils.isEmpty(androidVersionResource.data.getUrl())) {
                aboutIntent.putExtra("url", androidVersionResource.data.getUrl());
            }
            startActivity(aboutIntent);
        } else if (id == R.id.ll_customer_service) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            // The request carries only the stored user token.
            paramsMap.put("token", AccountUtils.getUserToken());
            commonService.getCustomerServiceID(paramsMap).enqueue(new Callback<ResultLapu<CommonBean.CustomerServiceBean>>() {
                @Override
                public void onResponse(Call<ResultLapu<CommonBean.CustomerServiceBean>> call, Response<ResultLapu<CommonBean.CustomerServiceBean>> response) {
                    // Retrofit gives a null body for non-success responses, so these end here with
                    // a toast.
                    ResultLapu<CommonBean.CustomerServiceBean> respBody = response.body();
                    if (respBody == null) {
                        ToastUtils.showToast(requireActivity(), "respBody null");
                        return;
                    }
                    // A body without data ends quietly, with no toast and no conversation.
                    if (respBody.getData() != null) {
                        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                        String customerServiceUserId = respBody.getData().getUser_emchat_id();
                        // Opens a private conversation titled with the fixed customer-service
                        // name, using the id from the response.
                        RongIM.getInstance().startConversation(getActivity(), conversationType, customerServiceUserId, "可友客服", null);
                    }
                }

                @Override
                public void onFailure(Call<ResultLapu<CommonBean.CustomerServiceBean>> call, Throwable t) {
                    // Reached when the call itself fails, for example when there is no connection
                    // or the response cannot be converted.
                    ToastUtils.showToast("网络错误");
                }
            });
        } else if (id == R.id.btn_shop) {
            startActivity(new Intent(getActivity(), ShopActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive user-info events, and it must be matched by
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        commonService = RetrofitClientKt.getInstance().create(CommonService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a fragment that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 负责接收刷新 个人头像操作的消息
     */
    public void onEventMainThread(io.rong.imlib.model.UserInfo userInfo) {
        // Events for any user other than the current one are ignored, as are events that arrive
        // while no activity is attached.
        if (userInfo != null && getActivity() != null && userInfo.getUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
            Glide.with(requireActivity())
                    .load(userInfo.getPortraitUri())
                    .placeholder(R.drawable.rc_default_portrait)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivLeftHeader);
            tvName.setText(userInfo.getName());
            Log.d(TAG, "userInfo stAccount: " + AccountUtils.getStAccount());
            // The account line is filled from the handle stored in AccountUtils rather than from
            // the event, using the same empty-versus-set rule as the observer.
            if (AccountUtils.getStAccount().equals("")) {
                tvSetAccount.setText(Html.fromHtml("账号：<font color='#61BCFF'>点击设置</font>"));
                tvSetAccount.setEnabled(true);
            } else {
                tvSetAccount.setText("账号：" + AccountUtils.getStAccount());
                tvSetAccount.setEnabled(false);
            }
        }
    }


}
