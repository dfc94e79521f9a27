/*
 * Lists follow-relationship users (UserFollowBean) in a RecyclerView with avatar, nickname, online
 * state and a follow button. A tap opens the user's space, and a long press on a user already
 * followed opens an ActionMenu whose single item cancels the follow. Both the button and the menu
 * item go through toggleFollow, which calls AccostHelper.followUser. On success it updates the
 * bean and then either removes the row or redraws it. relationshipType decides when the button
 * shows and when unfollowing removes a row. fragmentManager and context must be set by the owner
 * before clicks happen.
 */
package com.bellenix.xunai.function.message.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.njct.tcthl.R
import com.bellenix.xunai.common.Relationship
import com.bellenix.xunai.function.message.bean.UserFollowBean
import com.bellenix.xunai.function.space.UserSpaceActivity
import com.bellenix.xunai.view.ActionMenu
import image.ImageLoader
import app.dialog.AccostHelper

class RelationshipAdapter : RecyclerView.Adapter<RelationshipAdapter.ViewHolder>() {

    /**
     * 关系人列表
     */
    var followList: ArrayList<UserFollowBean> = arrayListOf()
        /**
         * Callers cannot swap the list object, but they can change its contents and must then
         * notify the adapter.
         */
        private set

    /**
     * This is compared against Relationship values; the default 0 matches whichever value, if any,
     * equals 0.
     */
    var relationshipType = 0

    /**
     * This must be assigned before any long press on a followed user, or showFollowMenu throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragmentManager: FragmentManager

    /**
     * While null, tapping a row does nothing.
     */
    var context: Context? = null


    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        private val nicknameView: TextView = itemView.findViewById(R.id.tv_nickname)
        private val honeyView: TextView = itemView.findViewById(R.id.tv_honey)
        private val realPersonIcon: ImageView = itemView.findViewById(R.id.iv_real_person)
        private val newDot: ImageView = itemView.findViewById(R.id.dot_new)
        private val attendButton: TextView = itemView.findViewById(R.id.btn_attend)
        private val onlineLayout: RelativeLayout = itemView.findViewById(R.id.rl_online)
        private val onlineStatusView: TextView = itemView.findViewById(R.id.tv_online)


        init {
            // The position is read when the click happens, so the listener follows the row after
            // earlier removals.
            attendButton.setOnClickListener{
                val bean = followList.get(adapterPosition)
                toggleFollow(adapterPosition, bean)
            }
            itemView.setOnClickListener{
                val bean = followList.get(adapterPosition)
                context?.let {
                    UserSpaceActivity.start(it, bean.uid)
                }

            }
            // The listener returns showFollowMenu's result, so a long press on a user not followed
            // is not consumed.
            itemView.setOnLongClickListener{
                val bean = followList.get(adapterPosition)
                showFollowMenu(adapterPosition, bean)
            }
        }

        private fun setVisible(view: View?, visible: Boolean) {
            view?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun bind(data: UserFollowBean) {
            ImageLoader.loadAvatar(data.avatarSrc, avatarView)
            nicknameView.text = data.nickName
            honeyView.text = data.honeyNum

            setVisible(realPersonIcon, data.isSamePerson)
            setVisible(newDot, data.isNew)
            setVisible(onlineLayout, data.isOnlining)
            onlineStatusView.text = data.onlineStatusDes

            // The button shows only in FANS or CLOSE lists for users not yet followed. For
            // example, a fan who is followed back has the button hidden after the redraw.
            setVisible(attendButton, (relationshipType == Relationship.FANS.value || relationshipType ==Relationship.CLOSE.value) && !data.isMyFollowing)

        }

    }

    /**
     * The menu item keeps the adapter position captured when the menu was opened.
     */
    private class CancelFollowMenuItem(
        private val menu: ActionMenu,
        private val adapter: RelationshipAdapter,
        private val position: Int,
        private val item: UserFollowBean)
            : ActionMenu.MenuItem {

        override fun getTitle(): String =
            menu.getString(R.string.title_follow_cancel)

        override fun onClick(dialog: DialogFragment) {
            adapter.toggleFollow(position, item)
        }
    }

    private fun showFollowMenu(pos: Int, item: UserFollowBean?): Boolean {
        // Returns false for a null item or one not followed, so no menu appears.
        if (item == null  || !item.isMyFollowing) return false

        val menu = ActionMenu()
        menu.setMenuItem(CancelFollowMenuItem(menu, this, pos, item))
        menu.show(fragmentManager, null)

        return true
    }

    private fun toggleFollow(pos: Int, item: UserFollowBean) {
        // The requested state is the inverse of the current one, so the same method both follows
        // and unfollows.
        val following = !item.isMyFollowing

        // On failure the bean and the list stay unchanged.
        AccostHelper.followUser(this, item.uid, following) { isSuccess, data, code ->
            if (isSuccess) {
                item.setIsMyFollowing(following)
                // Unfollowing inside a FOLLOW or FRIEND list removes the row; any other outcome
                // redraws it so bind refreshes the button.
                if (!following && 
                   (relationshipType == Relationship.FOLLOW.value
                || relationshipType == Relationship.FRIEND.value)) {
                    followList.removeAt(pos)
                    notifyItemRemoved(pos)
                } else {
                    notifyItemChanged(pos)
                }
            }
        }
    }


    override fun getItemCount(): Int {
        return followList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (followList.size < position) {
            return
        }
        val data = followList.get(position)
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each row uses item_user_follow_list, inflated without a parent.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_follow_list, null)
        return ViewHolder(view)
    }
}
