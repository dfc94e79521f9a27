/*
 * Shows one relationship list chosen by the int type extra. open builds the intent. onCreate sets
 * the title, gives the adapter the type, this activity and the fragment manager, and runs
 * RelationshipListRequest for that type. Users from a successful request are appended to the
 * adapter's followList and the whole list is redrawn. A failure only shows the error message as a
 * toast, and the list stays empty.
 */
package com.bellenix.xunai.function.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.common.Relationship
import com.bellenix.xunai.function.message.adapter.RelationshipAdapter
import com.bellenix.xunai.function.message.bean.UserFollowBean
import com.bellenix.xunai.function.message.request.RelationshipListRequest
import com.njct.tcthl.R
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import toast.ToastUtils

/** One of the user's relationship lists (common.Relationship values): friends, follows or fans. */
class RelationshipActivity : SystemBarTintActivity() {
    companion object {
        @JvmStatic
        fun open(context: Context?, type: Int) {
            // A null context opens nothing.
            context ?: return
            val intent = Intent(context, RelationshipActivity::class.java).putExtra("type", type)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; Android refuses the start otherwise.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val adapter = RelationshipAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relationship)
        // A missing extra falls back to FOLLOW, which is also the else branch of the title choice.
        // An unknown type gets the follow title but is still requested as itself.
        val type = intent.getIntExtra("type", Relationship.FOLLOW.value)
        findViewById<TextView>(R.id.tv_title).setText(
            when (type) {
                Relationship.FANS.value -> R.string.relationship_fans
                Relationship.FRIEND.value -> R.string.relationship_friend
                Relationship.CLOSE.value -> R.string.relationship_close
                else -> R.string.relationship_follow
            }
        )
        // The adapter gets the same type that is sent to the server.
        adapter.relationshipType = type
        adapter.context = this
        adapter.fragmentManager = supportFragmentManager
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        Task.create(this).with(RelationshipListRequest(type, object : ResultListener<List<UserFollowBean>> {
            override fun result(users: List<UserFollowBean>) {
                // Results are appended, not replaced. The list is requested only once, in
                // onCreate, so nothing is appended twice.
                adapter.followList.addAll(users)
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: ResultCode) {
                ToastUtils.showText(code.msg)
            }
        })).execute()
    }
}
