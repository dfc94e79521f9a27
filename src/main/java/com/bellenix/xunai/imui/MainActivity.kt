/*
 * Demo screen for the IM client. onCreate initializes ImSdk before the activity makes any IMClient
 * call, then subscribes to connection-status and message-event streams with the activity as
 * lifecycle owner. The login, send and list methods start actions: login signs in a fixed test
 * account, send sends a fixed text message to a fixed receiver, and list opens the conversation
 * list. Every callback only writes a log line with the "imdemo" tag and takes no further action.
 */
package com.bellenix.xunai.imui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bellenix.xunai.imui.ui.test.ConvListActivity
import imclient.IMClient
import imclient.UserSigGenerator
import imevent.ActionResult
import imevent.IMConnectEvent
import model.IMMessageEvent
import imevent.IMSendResultEvent
import message.MessageFactory
import imsdk.ImSdk
import log.Logger

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Runs first, so the SDK is initialized before the subscriptions below use IMClient.
        ImSdk.init()

        // 订阅底层连接状态
        IMClient.getInstance().observeConnectStatus(
            owner = this,
            observer = ::onConnectStatus
        )

        // 订阅聚合后的消息事件流（新增/修改/回执/撤回 …）
        IMClient.getInstance().observeMessages(
            owner = this,
            observer = ::onMessageEvent
        )

    }


    private fun onLoginResult(result: ActionResult) {
        Logger.d("imdemo", "login result = ${result}")
    }

    private fun onConnectStatus(it: IMConnectEvent) {
        Logger.d("imdemo", "ConnectStatus = ${it}")
    }

    private fun onMessageEvent(event: IMMessageEvent) {
        // Each branch logs the event's list, except MessageSendProgress, which carries and logs a
        // single message.
        when (event) {
            is IMMessageEvent.NewMessage      -> Logger.d("imdemo", "OnReceiveNewMessage = ${event.list}")
            is IMMessageEvent.MessageModified -> Logger.d("imdemo", "OnReceiveMessageModified = ${event.list}")
            is IMMessageEvent.MessageReadReceipts     -> Logger.d("imdemo", "OnReceiveC2CReadReceipt = ${event.list}")
            is IMMessageEvent.MessageRevoked  -> Logger.d("imdemo", "OnReceiveMessageRevoked = ${event.list}")
            is IMMessageEvent.MessageSendProgress    -> Logger.d("imdemo", "OnSendMessage = ${event.message}")
        }
    }


    private fun onSendResult(it: IMSendResultEvent) {
        Logger.d("imdemo", "send result = ${it}")
    }

    fun login(view: View) {
        // The user signature is built locally by genTestUserSig from this same account name.
        val account = "test_user_a"
        // The result is observed with the activity as owner and handed to onLoginResult.
        IMClient.getInstance().login(account, UserSigGenerator.genTestUserSig(account)).observe(
            this, ::onLoginResult
        )
    }

    fun send(view: View) {
        val message =
            MessageFactory.getInstance().createTextMessage(
                receiver = "test_user_b",
                text = "测试测试"
            )
        // The send result arrives later through onSendResult and is only logged.
        IMClient.getInstance().send(message).observe(this, ::onSendResult)
    }

    fun list(view: View) {
        startActivity(Intent(this, ConvListActivity::class.java))
    }
}
