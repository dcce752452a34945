/*
 * Holds server endpoint addresses as string constants, each built by appending a controller path
 * to a base string, and one helper that turns web addresses and mobile numbers in message text
 * into clickable spans. formatUrlString runs two independent regex passes over the same input and
 * attaches one span per match to a single SpannableStringBuilder, which it returns. A web match
 * opens a view intent and a number match opens the dialer, and both act only when the user taps
 * the span, not when the text is formatted.
 */
package com.selvalio.im.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.selvalio.im.ui.lapu.find.friendcircle.spannable.SpannableClickable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so callers use the class name directly; the constants hold no state and
 * the formatter keeps none between calls.
 */
public class UrlUtils {
    /**
     * As static final String fields built only from literals and other constants, these are
     * compile-time constants: the compiler folds each concatenation and copies the result into
     * every class that reads it, so editing a base or a path needs those classes rebuilt too.
     */
    public static final String APIHTTP = "https://api.chat-service.example/index.php/";
    /**
     * Same host as APIHTTP, but ending before the index.php segment.
     */
    public static final String APIHTT_P = "https://api.chat-service.example/";
    /**
     * 验证二维码
     *无需token
     */
    public static final String qr_code_verify = APIHTTP + "Api/PublicApi/qr_code_verify";
    /**
     * 一期登陆接口
     *无需token
     */
    public static final String login = APIHTTP + "/Api/PublicApi/login";

    /**
     * Api/PublicApi/WxLogin  微信登陆接口
     * 无需token
     */
    public static final String loginByWx = APIHTTP + "/Api/PublicApi/WxLogin";

    /**
     * Api/PublicApi/confirm_login 二维码登陆确认接口
     *
     */
    public static final String confirm_login = APIHTTP + "Api/PublicApi/confirm_login";

    /**
     * Api/PublicApi/freezeOrUnseal 二维码冻结/解冻接口
     *
     */
    public static final String freezeOrUnseal = APIHTTP + "Api/PublicApi/freezeOrUnseal";

    /**
     * 一期注册接口
     * 无需token
     */
    public static final String register = APIHTTP + "/Api/PublicApi/register";
    /**
     * 发送短信验证码
     * 无需token
     */
    public static final String getcode = APIHTTP + "/Api/PublicApi/smsCode";
    /**
     * 忘记密码保存
     * 无需token
     */
    public static final String checkpwd = APIHTTP + "/Api/PublicApi/findPwdSave";
    public static final String findPwdSave = APIHTTP + "Api/PublicApi/findPwdSave ";


    /**
     * 获取用户信息
     */
    public static final String getUserinfo = APIHTTP + "/Api/UserApi/getUserinfo";
    /**
     * 修改支付密码
     */
    public static final String editPayPwd = APIHTTP + "/Api/UserApi/editPayPwd";
    /**
     * 修改登陆密码
     */
    public static final String changeLoginPwd = APIHTTP + "/Api/UserApi/updatePassword";
    /**
     * 用户退出登陆
     */
    public static final String exitLogon = APIHTTP + "/Api/UserApi/logout";
/********************************************************币*****************************************************************/
    /**
     * 获取我的钱包内币和余额
     */
    public static final String get_my_balance = APIHTTP + "/Api/UserApi/myWallet";
    /*
    * 获取账户详情
    *
    * */
    public static final String getAccountDetails=APIHTTP+"/Api/UserApi/getAccountDetails";
    /**
     * 获取充币优惠购买列表
     */
    public static final String get_money_good = APIHTTP + "Api/Goods/get_money_good ";
    /**
     * 微信充币
     */
    public static final String dopay = APIHTTP + "/Api/Wxpay/dopay";
    /**
     * 支付宝充币
     */
    public static final String doalipay = APIHTTP + "/Api/Alipay/doalipay";

    /**
     * 添加提现账号
     */
    public static final String add_account = APIHTTP + "/Api/UserApi/editUserAccount";


    /**
     * 验证银行卡号
     */
    public static final String bankCardVerification = APIHTTP + "Api/UserApi/bankCardVerification ";

    /**
     * 添加提现账号
     */
    public static final String addAccount= APIHTTP + "/Api/UserApi/editUserAccount";
    /**
     * 用户提现申请
     */
    public static final String bill_cash = APIHTTP + "/Api/UserApi/withdrawCash";
    /**
     * 获取我的提现账号列表（银行卡，支付宝，微信）
     */
    public static final String list_account = APIHTTP + "/Api/UserApi/getUserAccount";
    /**
     * 解绑账号
     */
    public static final String del_account = APIHTTP + "Api/UserApi/delAccount";
    /**
     * 删除提现账号
     */
    public static final String delAccount= APIHTTP + "/Api/UserApi/delAccount";
    /**
     * 获取隐私列表
     */
    public static final String getPrivacySettings = APIHTTP + "Api/UserApi/getPrivacySettings";
    /**
     * 设置隐私列表
     */
    public static final String setPrivacySettings = APIHTTP + "Api/UserApi/setPrivacySettings";
    /*
    * 获取个人信息
    *
    * */
    public static final String getUserInfo=APIHTTP+"/Api/UserApi/getInfo";
    /*
   * 搜索用户加好友
   *
   *
   * */
    public static final String searchUser=APIHTTP+"/Api/FriendsApi/searchUser";
    /**
     * 获取我的好友列表
     */
    public static final String get_user_friend_list = APIHTTP + "Api/FriendsApi/getUserFriendList";

    /**
     * Resolves to the same controller and action as get_user_friend_list, also on the APIHTTP
     * base.
     */
    public static final String getFriendList = APIHTTP + "/Api/FriendsApi/getUserFriendList";
    /**
     * 获取二维码
     */
    public static final String getQrCode = APIHTTP + "/Api/Group/getQrCode";

    /**
     * Sits under the same PublicApi controller as the login, register and code verification
     * endpoints.
     */
    public static final String screenShot = APIHTTP + "/Api/PublicApi/screenShot";

    /**
     * 获取群信息
     */
    public static final String get_group_info = APIHTTP + "/Api/Group/get_group_info";
    /**
     * 获取群组群成员
     */
    public static final String people_list = APIHTTP + "/Api/Group/people_list";

    /**
     * 举报
     */
    public static final String report = APIHTTP + "/Api/UserApi/report";

    /**
     * 获取图片库
     */
    public static final String photoAlbum = APIHTTP + "/Api/UserApi/photoAlbum";


    /**
     * 添加好友提交验证
     */
    public static final String getUspost_apply_friendrInfo = APIHTTP + "/Api/FriendsApi/submitApply";
    /**
     * 添加好友申请资料
     */
    public static final String get_apply_friends_list = APIHTTP + "Api/FriendsApi/getNewFriendList";
    /**
     * 点击推送信息然后获取历史记录的ID
     */
    public static final String push_history_id = APIHTTP + "/Home/Index/pushDetail/id/";
    /**
     * 通过或者忽略
     */
    public static final String reviewed_friends = APIHTTP + "/Api/FriendsApi/doHandleApply";
    /**
     * 组列表
     */
    public static final String group = APIHTTP + "/Api/Group/myGroups";
    /**
     * 新建群
     */
    public static final String crowd_List = APIHTTP + "Api/Group/crowd_List";
    /**
     * 邀请朋友加入群
     */
    public static final String inviteFriends = APIHTTP + "/Api/Group/inviteFriends";
    /**
     * 获取动态列表
     */
    public static final String get_community_list_1_1 = APIHTTP + "/Api/Community/get_community_list_1_1";
    /**
     * 发布、编辑群公告
     */
    public static final String post_update_group = APIHTTP + "/Api/Group/post_update_group";
    /**
     * 创建群公告
     */
    public static final String post_update = APIHTTP + "/Api/Group/post_update";
    /**
     * 删除群公告
     */
    public static final String post_delete = APIHTTP + "/Api/Group/post_delete";
    /**
     * 更新个人信息 昵称 地址....
     */
    public static final String editUserInfo = APIHTTP + "/Api/UserApi/editUserInfo";

    /**
     * 发布、编辑动态
     */
    public static final String post_update1 = APIHTTP + "/Api/Community/post_update";
    /**
     * 动态点赞
     */
    public static final String post_update_zan = APIHTTP + "/Api/CommunityLike/post_update";
    /**
     * 发布、编辑评论
     */
    public static final String post_update_pinglun = APIHTTP + "/Api/CommunityComment/post_update";
    /**
     * 设置朋友圈访问权限   0:允许全部好友,1:需验证对方才能访问我的动态
     */
    public static final String setCircleQulity = APIHTTP + "/Api/Community/communityPermissionSet";
    /**
     * 删除用户自己动态
     */
    public static final String post_delete_dongtai = APIHTTP + "/Api/Community/post_delete";
    /**
     * 删除用户自己评论
     */
    public static final String post_delete_pinglun = APIHTTP + "/Api/CommunityComment/post_delete";
    /**
     * 获取群成员信息
     */
    public static final String getGroupMemberList = APIHTTP + "/Api/Group/getGroupMemberList";
    /**
     * 通过手机号获取好友
     */
    public static final String searchByMobileList = APIHTTP + "/Api/UserApi/searchByMobileList";
    /**
     * 邀请好友  发送手机号库
     */
    public static final String inviteMobile = APIHTTP + "/Api/UserApi/inviteMobile ";

    /**
     * 设置好友备注
     */
    public static final String setFriendsRemarks = APIHTTP + "/Api/FriendsApi/setFriendsRemarks";

    /**
     * 用户推送记录
     */
    public static final String get_push_list = APIHTTP + "/Api/UserApi/getSysMsgList";
    /**
     * 直播支持
     */
    public static final String reward = APIHTTP + "/Api/Group/reward";
    /**
     * 群主转让/申请成为群主
     */
    public static final String groupTransfer = APIHTTP + "/Api/Group/groupTransfer";
    /**
     * 获取表情列表
     */
    public static final String emoticonList = APIHTTP + "/Api/UserApi/emoticonList";
    /**
     * 表情详情
     */
    public static final String emoticonDetails = APIHTTP + "/Api/UserApi/emoticonDetails";
    /**
     * 收藏表情
     */
    public static final String collectEmjion = APIHTTP + "/Api/UserApi/collectionEmoticon";


    /**
     * 收藏
     */
    public static final String addCollection = APIHTTP + "/Api/UserApi/addCollection";
    /**
     * 收藏列表
     */
    public static final String collectionList = APIHTTP + "/Api/UserApi/collectionList";
    /**
     * 删除收藏列表
     */
    public static final String delCollection = APIHTTP + "/Api/UserApi/delCollection";
    /**
     * 我收藏的表情
     */
    public static final String myCollectedEmjion = APIHTTP + "/Api/UserApi/myCollectionEmoticon";

    /**
     * 好友请求列表
     */
    public static final String getNewFriendList = APIHTTP + "/Api/FriendsApi/getNewFriendList";

    /**
     * 我制作的表情
     */
    public static final String myAddedEmojiion = APIHTTP + "/Api/UserApi/myEmoticonList";
    /**
     * 制作表情
     */
    public static final String addEmoticon = APIHTTP + "/Api/UserApi/addEmoticon";

    /**
     * 删除群成员
     */
    public static final String deleteGroupMember = APIHTTP + "/Api/Group/deleteGroupMember";

    /**
     * 获取我的账户列表
     */
    public static final String myAccountList = APIHTTP + "/Api/UserApi/getUserAccount";

    /**
     * 删除好友
     */
    public static final String delFriend = APIHTTP + "/Api/FriendsApi/delFriends";

    /**
     * 邀请进群
     */
    public static final String applyGroup = APIHTTP + "/Api/Group/applyGroup";
    /**
     * 设置群操作用户名
     */
    public static final String setGroupUserName = APIHTTP + "Api/Group/setGroupUserName";
    /**
     * 群主解禁
     */
    public static final String totalGag = APIHTTP + "/Api/Group/totalGag";
    /**
     * 屏蔽组信息
     */
    public static final String blockedGroupNotifications = APIHTTP + "/Api/Group/blockedGroupNotifications";
    /**
     * 设置个人动态
     */
    public static final String setGroupProtection = APIHTTP + "/Api/Group/setGroupProtection";
    /**
     * 检测是否有新的加群申请记录
     */
    public static final String isShowContactDot = APIHTTP + "/Api/Group/haveNewApplyGroupRecord";

    /**
     * 发布通知
     */
    public static final String notice = APIHTTP + "/Api/Community/notice";
    /**
     * 删除通知
     */
    public static final String delNotice = APIHTTP + "/Api/Community/delNotice";
    /**
     * 查看历史消息
     */
    public static final String interactiveNews = APIHTTP + "/Api/Community/interactiveNews";

    /*
    * 查看文章详情
    *
    * */
    public static final String articleDetail=APIHTTP+"/Api/Community/articleDetails";
    /**
     * 添加黑名单
     */
    public static final String addBlackList = APIHTTP + "/Api/BlackListApi/addBlackList ";
    /**
     * 黑名单列表
     */
    public static final String blackList = APIHTTP + "/Api/BlackListApi/blackList ";
    /**
     * 移除黑名单
     */
    public static final String removeBlackList = APIHTTP + "/Api/BlackListApi/removeBlackList ";

    /**
     * 关于我们
     */
    public static final String about = APIHTTP + "/Home/Index/about";


    /**
     * 提交意见反馈
     */
    public static final String feedback = APIHTTP + "/Api/UserApi/feedback";


    /**
     * 检查更新APP版本
     */
    public static final String checkUpdate = APIHTTP + "/Api/PublicApi/checkVersionUp";

    /**
     * 领取任务
     */
    public static final String click_gift = APIHTTP + "/Api/GiftApi/click_gift";

    /**
     * 后台完成任务修改任务状态
     */
    public static final String give_gift = APIHTTP + "/Api/GiftApi/give_gift";

    /**
     * 客服
     */
    public static final String kefu = APIHTTP + "Api/UserApi/kefu";


     /**
     * 领红包的记录
     */
    public static final String gift_childlist = APIHTTP + "/Api/GiftApi/gift_childlist";

    /**
     * 我的红包记录
     */
    public static final String gift_records = APIHTTP + "/Api/GiftApi/myGift";

     /**
     * 关于红包游戏
     */
    public static final String aboutHongBaoYouXi = UrlUtils.APIHTTP + "Home/Index/aboutKouHai";

    /**
     * 免责声明
     */
    public static final String presentation = UrlUtils.APIHTTP + "Home/index/presentation";

    /**
     * 用户协议
     */
    public static final String agreement = UrlUtils.APIHTTP + "Home/Index/agreement";

    /**
     * 充值说明
     */
    public static final String rechargeDescription = UrlUtils.APIHTTP + "Home/index/rechargeDescription";

    /**
     * 提交实名认证
     */
    public static final String submitVerifyInfo = UrlUtils.APIHTTP + "Api/UserVerifyApi/submitVerifyInfo";
    /**
     * 获取实名认证结果
     */
    public static final String getVerifyInfo = UrlUtils.APIHTTP + "Api/UserVerifyApi/getVerifyInfo ";
    /**
     * 申请群组
     */
    public static final String copyGroup= UrlUtils.APIHTTP +"/Api/Group/copyGroup";;
    /**
     * 查看群组的群主管理员
     */
    public static final String groupMemberList = UrlUtils.APIHTTP + "/Api/Group/groupMemberList";

    /**
     * 设置群组的群主管理员
     */
    public static final String addDelManager= UrlUtils.APIHTTP + "/Api/Group/addDelManager";

    /**
     * 申请退群
     */
    public static final String quitGroup = UrlUtils.APIHTTP + "/Api/Group/quitGroup ";

    /**
     * 群主拒绝或同意用户加群
     */
    public static final String auditMember= UrlUtils.APIHTTP + "/Api/Group/auditMember";
    /**
     * 判断申群组号是否被注册
     */
    public static final String checkUserVerify= UrlUtils.APIHTTP + "Api/UserVerifyApi/checkUserVerify";
    /**
     * 查看群申请记录是否有新数据
     */
    public static final String haveNewApplyGroupRecord= UrlUtils.APIHTTP + "Api/Group/haveNewApplyGroupRecord";

    /**
     * 常用群聊
     */
    public static final String commonGroups = UrlUtils.APIHTTP + "/Api/Group/commonGroups";

    /**
     * 获取转账记录
     */
    public static final String getTransferLog = UrlUtils.APIHTTP + "Api/UserApi/getTransferLog";

    /**
     * 转账
     */
    public static final String transferAccounts = UrlUtils.APIHTTP +"Api/UserApi/transferAccounts";
    /**
     * 收款
     */
    public static final String  receiveTransfer = UrlUtils.APIHTTP +"Api/UserApi/receiveTransfer";

    /**
     * 群组号
     */
    public static final String searchGroup = UrlUtils.APIHTTP + "Group/group/searchGroup";
    /**
     * 群奖励
     */
    public static final String rewardPeople = UrlUtils.APIHTTP + "Api/Group/rewardPeople ";

    /**
     * 冻结解冻操作
     */
    public static final String ioschecks = UrlUtils.APIHTTP + "Home/Index/ioschecks";

    /**
     * An int constant rather than a URL; as a compile-time constant too, its value is copied into
     * any class that reads it.
     */
    public static final int COUNT_SIZE = 10;



    /**
     * 判断内容中的 url 地址和电话号码
     * 自动转化为链接
     *
     * @param contentStr
     * @return
     */
    public static SpannableStringBuilder formatUrlString(String contentStr) {
        // TextUtils.isEmpty treats both null and the empty string as empty, so neither reaches the
        // regex code; both fall through to the new empty builder at the end.
        if (!TextUtils.isEmpty(contentStr)) {
            // The builder copies the characters of contentStr, and the input string is never
            // altered, so start and end offsets from both matchers index the same positions in the
            // builder.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentStr);
            // One try covers both passes: an exception in the first pass stops the second as well,
            // and any spans already set stay on the returned builder.
            try {
                // The pattern needs a lower-case scheme of http, https, ftp or svn, then '://',
                // then one or more runs of letters or digits each closed by '/', '?' or '.', then
                // optional letters or digits, an optional '?', and any number of key=value pairs
                // joined by '&'. A bare host with no '/', '?' or '.' after it does not match, and
                // a hyphen or underscore is never part of a match, so the match ends before it, or
                // none starts there if it falls in the first run.
                String regexName = "(http|https|ftp|svn)://([a-zA-Z0-9]+[/?.?])+[a-zA-Z0-9]*\\??([a-zA-Z0-9]*=[a-zA-Z0-9]*&?)*";
                // Tracing a scheme and '://' followed by 'ab.cd/ef?k=v': 'ab.' and 'cd/' fill the
                // repeated group, 'ef' is the optional run, '?' is the optional mark and 'k=v' is
                // one query pair, so the whole text becomes one link.
                Pattern patternName = Pattern.compile(regexName);
                Matcher matcherName = patternName.matcher(contentStr);

                // find() resumes after the end of the previous match, so URL matches never overlap
                // one another, and each one gets its own clickable span.
                while (matcherName.find()) {
                    // 获取匹配到的具体字符
                    final String url = matcherName.group();
                    // 空字符跳过
                    if (TextUtils.isEmpty(url)) {
                        // continue goes straight to the next find() call, so no span is set for
                        // this match.
                        continue;
                    }
                    // 匹配的地址
                    spannableStringBuilder.setSpan(new SpannableClickable() {

                        @Override
                        public void onClick(View widget) {
                            // url is captured as a final local, so each span keeps the exact text
                            // of its own match; it is parsed only when tapped, not while
                            // formatting.
                            Uri uri = Uri.parse(url);
                            // The context is taken from the tapped view at click time, so the span
                            // holds no context reference of its own.
                            Context context = widget.getContext();
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Passing the app's package name as the browser application id lets a
                            // browser reuse one window for links opened from this app.
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                            // startActivity runs inside onClick, outside the try in
                            // formatUrlString, so a failure here, such as no app handling the view
                            // intent, surfaces at tap time instead of being caught.
                            context.startActivity(intent);
                        }
                    }, matcherName.start(), matcherName.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 匹配电话
                String regexNumber = "[1][34578][0-9]{9}";
                // Matches a '1', then one of 3, 4, 5, 7 or 8, then nine more digits, eleven in
                // all. The pattern has no boundaries, so in a run of thirteen digits that starts
                // with '00' followed by a valid number, the match begins at the third digit, and
                // digits inside a URL can match too.
                Pattern patternNumber = Pattern.compile(regexNumber);
                // This pass runs over the original text independently of the first, so a number
                // inside a URL gets a dial span that overlaps that URL's span.
                Matcher matcherNumber = patternNumber.matcher(contentStr);

                // As in the URL loop, matches do not overlap; a run of 22 digits whose two halves
                // each qualify yields two numbers back to back.
                while (matcherNumber.find()) {
                    // 获取匹配到的具体字符
                    final String phone = matcherNumber.group();
                    // 空字符跳过
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }
                    // 匹配的电话
                    spannableStringBuilder.setSpan(new SpannableClickable() {

                        @Override
                        public void onClick(View widget) {
                            Context context = widget.getContext();
                            // The 'tel:' prefix makes a dial URI, so ACTION_DIAL opens the dialer
                            // with the number filled in, and the user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the
                            // view's context is not an Activity; the URL branch does not set it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }, matcherNumber.start(), matcherNumber.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } catch (Exception e) {
                // printStackTrace writes to standard error and execution continues to the return
                // below, so callers always receive a builder and never see the exception.
                e.printStackTrace();
            }
            // Returned even after a failure, carrying the full input text plus whatever spans were
            // set.
            return spannableStringBuilder;
        }
        // Null or empty input yields a new empty builder rather than null, so callers can set it
        // on a view without a null check.
        return new SpannableStringBuilder();
    }

}
