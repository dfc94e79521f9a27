package deeplink

import toast.ToastUtils
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.njct.tcthl.R
import com.bellenix.module_base.BaseApplication
import com.bellenix.module_base.view.ActivityStackManager
import com.bellenix.module_base.widget.leakdialog.FixedDialogFragment
import com.bellenix.xunai.base.MainActivity
import com.bellenix.xunai.common.bean.BaseUser
import com.bellenix.xunai.function.account.activity.RealNameAuthenticationActivity
import com.bellenix.xunai.function.account.activity.RealPersonAuthenticationActivity
import com.bellenix.xunai.function.account.bean.UserInfo
import com.bellenix.xunai.function.charge.ChargeGoldActivity
import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity
import com.bellenix.xunai.function.common.WebViewDialog
import com.bellenix.xunai.function.cs.CustomerServiceHelper
import com.bellenix.xunai.function.exchange.ExchangeActivity
import com.bellenix.xunai.function.friendprofit.InviteDetailActivity
import com.bellenix.xunai.function.gift.GiftManager
import com.bellenix.xunai.function.gift.GiftSendTask
import com.bellenix.xunai.function.gift.GiftsDialogFragment
import com.bellenix.xunai.function.gift.bean.SendGiftResult
import com.bellenix.xunai.function.mine.activity.GoddessPrivilegeActivity
import com.bellenix.xunai.function.mine.activity.MineAuthActivity
import com.bellenix.xunai.function.mine.activity.MyEarningsActivity
import com.bellenix.xunai.function.mine.activity.edit.MineEditInfoActivity
import com.bellenix.xunai.function.mine.activity.edit.SignatureActivity
import com.bellenix.xunai.function.mine.activity.setting.PriceSettingActivity
import com.bellenix.xunai.function.module.accost.AccostEditorActivity
import com.bellenix.xunai.function.quickreply.QuickRepliesActivity
import com.bellenix.xunai.function.report.ReportContentActivity
import com.bellenix.xunai.function.report.ReportCenterActivity
import com.bellenix.xunai.function.space.UserSpaceActivity
import com.bellenix.xunai.function.square.MomentDetailActivity
import com.bellenix.xunai.function.square.TopicActivity
import com.bellenix.xunai.function.webview.WebviewActivity
import h5.InviteFriendShare
import com.whodm.devkit.httplibrary.error.ResultCode
import app.dialog.TipsDialog
import calling.CallInviteManager
import com.tencent.liteav.trtccalling.model.TUICalling
import chat.ChatLauncher
import match.MatchManager
import event.TabSwitchEvent
import friendpage.FriendPageEvent
import tools.ChannelUtil
import tools.Md5Util
import network.NetworkUtil
import network.NetworkUtils
import tools.VersionUtil
import report.model.ReportScope
import account.AccountManager
import account.HongBaoCenterHelper
import signin.SignInPopup
import storage.StorageConfig
import java.net.URLDecoder

object DeepLinkRouter {

    private val TAG = DeepLinkRouter::class.simpleName

    /**
     * Returns at once for a null view. Otherwise it turns on JavaScript and DOM and database
     * storage, turns off zoom with text fixed at 100 percent, and sets UTF-8 as the default
     * encoding. The " HHApp/<version>" suffix is added to whatever user agent is already set, so
     * configuring the same view twice adds it twice.
     */
    fun configureWebView(web: WebView?) {
        if (web == null) return
        // 允许访问文件
        web?.settings?.allowFileAccess = true
        // 是否保存表单数据
        web?.settings?.setSavePassword(false)
        web?.settings?.setSaveFormData(false)
        // 设置是否支持js
        web?.settings?.javaScriptEnabled = true
        // 禁用缩放
        web?.settings?.setSupportZoom(false)
        web?.settings?.setTextZoom(100)
        // 设置页面加载的文本信息的编码格式
        web?.settings?.defaultTextEncodingName = "utf-8"
        web?.settings?.loadWithOverviewMode = true
        // 设置启用/禁用DOM存储API
        web?.settings?.domStorageEnabled = true
        // 设置启用/禁用 database storage API
        web?.settings?.databaseEnabled = true
        // 指定到Web SQL数据库API的文件路径
        web?.settings?.databasePath = StorageConfig.Dirs.WEB_DATABASE
        // 设置WebView的缓存模式。这个设置控制WebView如何加载资源 默认为 LOAD_DEFAULT
        web?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        web?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // 在UA后追加App标识
        web?.settings?.userAgentString =
            web?.settings?.userAgentString + " HHApp/" + NetworkUtils.getAppVersion(web.context)
        // Mixed-content mode exists only from Lollipop (API 21) on. With NEVER_ALLOW, a page
        // loaded over HTTPS will not load HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }

    fun buildUrlWithParams(baseUrl: String): String {
        val uid = AccountManager.getCurrentUser().uid
        var tempParamMap = HashMap<String, String>()
        // add uid
        if (!baseUrl.contains("uid=")) {
            tempParamMap["uid"] = uid
        }

        // add cplatform
        if (!baseUrl.contains("cplatform=") && !tempParamMap.containsKey("cplatform")) {
            tempParamMap["cplatform"] = "2"
        }

        // add cver
        if (!baseUrl.contains("cver=")) {
            tempParamMap["cver"] = VersionUtil.getVersionCode().toString()
        }

        // add cchan
        if (!baseUrl.contains("cchan=")) {
            tempParamMap["cchan"] = ChannelUtil.getChannel()
        }

        // add csig
        val sourceText =
            "${uid}_CSIG_SALT_PLACEHOLDER"
        // The signature is the MD5 of the logged-in uid joined to a fixed suffix. It always uses
        // the current account's uid, even when the URL already carries another uid.
        val md5Text = Md5Util.md5(sourceText.toByteArray(Charsets.UTF_8))
        tempParamMap["csig"] = md5Text

        return NetworkUtil.getFullUrl(baseUrl, tempParamMap)
    }

    /**
     * Same routing with no WebView, so gift and sign-in results have no page to report to.
     */
    fun dispatchUrl(context: Context, url: String?): Boolean {
        return dispatchUrlWithView(context, url, null)
    }

    fun dispatchUrlWithView(context: Context, url: String?, webView: WebView?): Boolean {
        if (url == null) return false
        when (url.substringBefore("?")) {
            "petard://sendGift" -> {
                val targetUids: String = getUrlParam(url, "targetUids")
                // giftId, num and scene must parse as integers. Otherwise the route ends with true
                // and no gift is sent; for example "giftId=abc" gives null from toIntOrNull.
                val giftId: Int = getUrlParam(url, "giftId").toIntOrNull() ?: return true
                val num: Int = getUrlParam(url, "num").toIntOrNull() ?: return true
                val relateId: String = getUrlParam(url, "relateId")
                val scene: Int = getUrlParam(url, "scene").toIntOrNull() ?: return true

                // 1. create task
                val targetList = ArrayList<UserInfo>()
                // An empty targetUids also ends the route. Each comma-separated piece becomes a
                // UserInfo with only uid set, so "1,2" gives two receivers.
                if (targetUids.isEmpty()) return true
                targetUids.split(',').forEach { uid ->
                    targetList.add(UserInfo().apply {
                        this.uid = uid
                    })
                }
                val gift = GiftManager.getInstance().getGift(giftId)
                val sendGiftTask = GiftSendTask(
                    scene,
                    gift,
                    num,
                    1,
                    targetList,
                    relateId
                )

                // 2. send gift
                GiftManager.getInstance().sendGift(
                    sendGiftTask,
                    object : GiftManager.GiftSendListener {
                        override fun onSuccess(
                            giftSendTask: GiftSendTask,
                            sendGiftResult: SendGiftResult?
                        ) {
                            // Calls the page's sendGiftRes function with the Response as JSON
                            // inside single quotes, code 0 and msg "OK". Nothing is sent when no
                            // WebView was given.
                            val response = Response(0, "OK")
                            webView?.loadUrl(
                                "javascript:sendGiftRes('" + Gson().toJson(response) + "')"
                            )
                        }

                        override fun onFail(
                            giftSendTask: GiftSendTask,
                            resultCode: ResultCode?
                        ) {
                            // Passes the failure code and message to the same JavaScript function;
                            // both are null when resultCode is null. Code 10011 also opens the
                            // recharge dialog over the current top activity with the gift's scene.
                            val response = Response(resultCode?.code, resultCode?.msg)
                            webView?.loadUrl(
                                "javascript:sendGiftRes('" + Gson().toJson(response) + "')"
                            )
                            if (resultCode?.code == 10011) {
                                ChargeGoldDialogActivity.startForResult(ActivityStackManager.getInstance().currentActivity(), scene, true)
                            }
                        }
                    }
                )
            }//发送礼物
            "petard://toSendGift" -> {
                val targetUid = getUrlParam(url, "targetUid")
                // The gift dialog is shown on the top activity of ActivityStackManager rather than
                // on the passed context, for the uid in targetUid.
                GiftsDialogFragment.showForUid(ActivityStackManager.getInstance().currentActivity() as FragmentActivity, 7, targetUid)
            }
            "petard://myCertification" -> {
                MineAuthActivity.start(context)
            }//我的认证
            "petard://realCertification" -> {
                RealPersonAuthenticationActivity.start(context)
            }//真人认证
            "petard://realNameCertification" -> {
                RealNameAuthenticationActivity.start(context)
            } //实名认证
            "petard://report" -> {
                ReportContentActivity.start(context, getUrlParam(url, "uid"), 7, 0)
            }  //举报
            "petard://goReportCenter" -> {
                // type=1 opens the reports-about-me scope. Any other value, or no type at all,
                // opens the user's own reports.
                if (getUrlParam(url, "type").toIntOrNull() == 1) {
                    ReportCenterActivity.start(context, ReportScope.ReportMe)
                } else {
                    ReportCenterActivity.start(context, ReportScope.MyReport)
                }
            }                                 //举报中心
            "petard://goCustomerService" -> {
                var csno = getUrlParam(url, "csno")
                if (csno.isEmpty()) csno = "1"
                // A missing csno becomes "1" before the integer conversion.
                CustomerServiceHelper.open(context, csno.toInt())
            }                  //联系客服
            "petard://goInviteFriend" -> {
                InviteFriendShare(ActivityStackManager.getInstance().currentActivity(), 1).share()
            } //邀请好友
            "petard://goInviteFriendByPoster" -> {
                InviteFriendShare(
                    ActivityStackManager.getInstance().currentActivity(),
                    2
                ).share()
            } //海报邀请好友
            "petard://goChat" -> {
                val uid = getUrlParam(url, "target")
                val nickname = getUrlParam(url, "nickname")
                val icon = getUrlParam(url, "avatar")
                //启动聊天会话页面
                ChatLauncher.startChat(context, uid, nickname, icon)
            } //聊天
            "petard://goHomePage" -> {
                // openMainActivity does nothing when MainActivity is already on top, so the tab
                // event switches tabs in the running instance.
                openMainActivity(context)
                BaseApplication.postEvent(TabSwitchEvent(0))
            }   //首页
            "petard://goSquarePage" -> {
                openMainActivity(context)
                BaseApplication.postEvent(TabSwitchEvent(1))
            }//去首页广场模块
            "petard://goFriendPage" -> {
                openIMPage(context)
                // This event goes through postStickyEvent, unlike the tab events, which use
                // postEvent.
                BaseApplication.postStickyEvent(FriendPageEvent(1))
            }//去首页交友模块
            "petard://goIMPage" -> {
                openIMPage(context)
            }//去消息页
            "petard://userZone" -> {
                var uid = getUrlParam(url, "uid")
                // Without a uid, the link opens the logged-in user's own space.
                if (uid.isEmpty()) {
                    uid = AccountManager.getUid()
                }
                UserSpaceActivity.start(context, uid)
            }//去个人空间
            "petard://jumpDynamic" -> {
                MomentDetailActivity.start(
                    context,
                    getUrlParam(url, "dynamicID"),
                    ""
                )
            }//去动态
            "petard://jumpTopic" -> {
                TopicActivity.start(context, getUrlParam(url, "topic"))
            }//话题页面
            "petard://web" -> {
                WebviewActivity.start(context, getUrlParam(url, "url"), false)
            }  //h5网页

            "petard://goddessPrivilege" -> {
                GoddessPrivilegeActivity.start(context)
            } //女神特权页面

            "petard://goMeetFriend" -> {
                SignatureActivity.start(context)
            } //个性签名页面

            "petard://myEarnings" -> {
                MyEarningsActivity.launch(context)
            }    //我的收益
            "petard://goExchangeGold" -> {
                ExchangeActivity.launch(context)
            }  //兑换金币

            "petard://goIntegral" -> {
                MyEarningsActivity.launch(context)
            } //金币积分页面

            "petard://priceSetting" -> {
                PriceSettingActivity.start(context)
            }    //聊天价格
            "petard://pickMessagePage" -> {
                AccostEditorActivity.start(context)
            }   //搭讪语
            "petard://goQuickMessagePage" -> {
                val intent = Intent(context, QuickRepliesActivity::class.java)
                // An Application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from it. From an activity context, the screen
                // joins the current task.
                if (context is Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "petard://goRecharge" -> {
                val type = getUrlParam(url, "type")
                // "1" opens the full recharge page and "2" the dialog-style one on the top
                // activity. Any other type does nothing, but the link still counts as handled.
                if (type == "1") {
                    ChargeGoldActivity.start(context)
                } else if (type == "2") {
                    ChargeGoldDialogActivity.start(ActivityStackManager.getInstance().currentActivity(), 7)
                }
            } //跳转充值页面

            "petard://goDataCenter" -> {
                MineEditInfoActivity.start(ActivityStackManager.getInstance().currentActivity())
            } //进入资料编辑页面

            "petard://goHongBaoCenter" -> {
                // The center URL is fetched asynchronously. On failure the server message is
                // toasted; on success the URL opens in WebviewActivity using the original context.
                HongBaoCenterHelper.fetchCenterUrl { result: Boolean, centerUrl: String?, code: ResultCode? ->
                    if (!result) {
                        ToastUtils.showText(code?.msg)
                    } else {
                        WebviewActivity.start(context, centerUrl, false)
                    }
                }
            } //跳转红包中心

            "petard://friendProfit" -> {
                InviteDetailActivity.start(context)
            } //跳转好友收益明细
            "petard://goInviteCall" -> {
                // 1. 开启快速配对中
                if (MatchManager.getInstance().isMatching()) {
                    ToastUtils.showRes(R.string.tips_on_speed_matching)
                    return true
                }
                // 2. 开启对应类型的拨号界面
                val uid = getUrlParam(url, "targetUid")
                val type = getUrlParam(url, "type")
                val source = getUrlParam(url, "source")
                val scene = getUrlParam(url, "scene")
                // type and scene must parse as integers, or the route ends before inviting. A
                // missing or bad source falls back to the ordinal of TUICalling.Source.NORMAL.
                CallInviteManager.invite(
                    uid,
                    type.toIntOrNull() ?: return true,
                    source.toIntOrNull() ?: TUICalling.Source.NORMAL.ordinal,
                    scene.toIntOrNull() ?: return true
                )
            } //去邀请电话

            "petard://showForbidInviteFriendDialog" -> {
                // The dialog ignores back presses and outside touches. Its OK button both
                // dismisses it and finishes the activity that was on top when the link was
                // handled.
                val activity = ActivityStackManager.getInstance().currentActivity()
                val tipsDialog = TipsDialog(activity)
                tipsDialog.setTitle("该功能暂无法使用")
                tipsDialog.setCancelable(false)
                tipsDialog.setCanceledOnTouchOutside(false)
                tipsDialog.setOkAction("好的") {
                    tipsDialog.dismiss()
                    activity.finish()
                }
                tipsDialog.show()
            } //弹窗提示

            "petard://popUp" -> {
                // WebViewDialog needs a FragmentManager, so only a FragmentActivity context can
                // show it. Otherwise the route returns false, as for an unknown link.
                if (context is FragmentActivity) {
                    val fragment: FixedDialogFragment = WebViewDialog(getUrlParam(url, "contentUrl"))
                    fragment.show(context.supportFragmentManager, "webDialog")
                } else {
                    return false
                }
            } //弹窗H5

            "petard://goSignInPopUp" -> {
                // The sign-in result is passed to onSignInResult together with the WebView given
                // to this call.
                SignInPopup.show(context) { result, data, code ->
                    onSignInResult(webView, result, data, code)
                }
            } //签到弹窗

            else -> return false
        }
        return true
    }

    /**
     * Reloads only when sign-in succeeded and a WebView was passed; data and code are not used.
     */
    private fun onSignInResult(webView: WebView?, result: Boolean, data: Any?, code: ResultCode?) {
        if (result && webView != null) {
            webView.reload()
        }
    }

    /**
     * 获取URL参数
     */
    private fun getUrlParam(url: String, paramStr: String): String {
        val urlDefinePart = url.substring(url.indexOf("?") + 1)
        val paramsPart = urlDefinePart.split("&")
        for (param in paramsPart) {
            if (param.substringBefore("=") == paramStr) {
                return URLDecoder.decode(param.substringAfter("=", ""), "utf-8")
            }
        }
        return ""
    }

    private fun openMainActivity(context: Context) {
        // Skipping when MainActivity is on top keeps a second instance from being started.
        // NEW_TASK lets this run from a non-activity context.
        if (ActivityStackManager.getInstance().currentActivity() is MainActivity) {
            return
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }


    private fun openIMPage(context: Context) {
        openMainActivity(context)
        // Tab 3 is selected only after MainActivity has been ensured.
        BaseApplication.postEvent(TabSwitchEvent(3))
    }

    /**
     * Gson reads the private fields by reflection, so Response(0, "OK") becomes
     * {"code":0,"msg":"OK"}. A default Gson leaves null fields out, giving {} when both are null.
     */
    data class Response(
        private val code: Int?,
        private val msg: String?
    )
}
