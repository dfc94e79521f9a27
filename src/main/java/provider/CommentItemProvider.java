/*
 * Binds each comment row in a moment's detail list. convert() fills the author, the time, either
 * text or a voice button, the like count and the menu and reply controls, and wires taps to
 * like(), showMenu(), toggleReply() and playVoice(). Likes, good marks and deletes go out as Task
 * requests owned by the screen's context. One CommentPlayer is shared by all rows, so only one
 * comment voice plays at a time. The screen should call pause() when it leaves and onDestroy() to
 * release the player.
 */
package provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenix.xunai.function.account.bean.UserInfo;
import com.bellenix.xunai.function.report.ReportContentActivity;
import com.bellenix.xunai.function.space.UserSpaceActivity;
import com.bellenix.xunai.function.square.bean.Comment;
import com.bellenix.xunai.function.square.bean.CommentLike;
import com.bellenix.xunai.function.square.view.MomentPopupMenu;
import com.bellenix.xunai.function.square.view.ReplyMiniInteraction;
import com.bellenix.xunai.utils.recyclerview.HuaHuoRecyclerView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njct.tcthl.R;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.media.BaseMediaListener;
import com.whodm.devkit.media.MediaListener;
import com.whodm.devkit.media.core.AudioController;
import com.whodm.devkit.recyclerview.ItemBean;
import com.whodm.devkit.recyclerview.provider.ItemProvider;
import com.whodm.devkit.schedule.Task;

import account.AccountManager;
import api.GoodCommentRequest;
import api.RemoveCommentRequest;
import callback.CommentActionListener;
import image.ImageLoader;
import request.CommentLikeRequest;
import util.DisplayUtil;

/**
 * The comment rows of a moment's detail list: author, text or voice, like, reply and the comment
 * menu (good for the moment's owner, delete by permission, report). Requests run with the screen as
 * their owner, so its results (a removed or good comment) reach it.
 */
public class CommentItemProvider extends ItemProvider<ItemBean, BaseViewHolder> {
    private final Context context;
    private final String momentId;
    /**
     * Kept so that like and reply changes can redraw every row after the comment objects change.
     */
    private final HuaHuoRecyclerView<ItemBean> list;
    /**
     * Receives reply selection; convert() and toggleReply() assume it is not null.
     */
    private final CommentActionListener listener;
    private final CommentPlayer player;
    /**
     * Made on the first menu tap and reused after that.
     */
    private MomentPopupMenu menu;
    /**
     * Whether the viewer owns the moment; false until setOwner, and it decides which menu type a
     * row gets.
     */
    private boolean owner;
    /**
     * Used only for the moment owner's rows; it stays 0 until setPermission is called.
     */
    private int permission;

    public CommentItemProvider(Context context, String momentId, HuaHuoRecyclerView<ItemBean> list, CommentActionListener listener) {
        this.context = context;
        this.momentId = momentId;
        this.list = list;
        this.listener = listener;
        this.player = new CommentPlayer(context);
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    /** The comment menu's type: 0 report only, 3 good and delete too (see MomentPopupMenu). */
    public void setPermission(int permission) {
        this.permission = permission;
    }

    @Override
    public int layout() {
        return R.layout.item_comment;
    }

    @Override
    public int viewType() {
        return R.layout.item_comment;
    }

    @Override
    public boolean isInstance(Object item, int position) {
        return item instanceof Comment;
    }

    @Override
    public void convert(Context context, BaseViewHolder holder, ItemBean item, int position) {
        Comment comment = (Comment) item;
        UserInfo author = comment.getFromUserInfo();
        // True only when the comment has an author with a uid equal to the signed-in uid; a
        // missing author or uid gives false.
        boolean mine = author != null && author.getUid() != null && author.getUid().equals(AccountManager.getUid());
        ImageView avatar = holder.getView(R.id.iv_author);
        // Without an author, the avatar and name keep whatever the recycled holder last showed.
        if (author != null) {
            ImageLoader.load(author.getAvatarSrc(), avatar);
            holder.setText(R.id.tv_name, author.getNickName());
            avatar.setOnClickListener(v -> UserSpaceActivity.start(context, author.getUid()));
        }
        holder.setText(R.id.tv_area_time, comment.getHumanTime());
        ReplyMiniInteraction audio = holder.getView(R.id.ll_audio);
        TextView content = holder.getView(R.id.tv_content);
        // The duration is in milliseconds and is cut down to whole seconds, e.g. 3500 gives 3; no
        // comment info gives 0.
        int seconds = comment.getCommentInfo() == null ? 0 : comment.getCommentInfo().getVoiceDuration() / 1000;
        // Type 2 shows the voice button and hides the text; every other type shows text from
        // getVoiceText.
        if (comment.getCommentType() == 2) {
            audio.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            audio.setIdle(String.valueOf(seconds));
            audio.setOnClickListener(v -> playVoice(comment, audio, seconds));
        } else {
            audio.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setText(comment.getCommentInfo() == null ? "" : comment.getCommentInfo().getVoiceText());
        }
        holder.setText(R.id.tv_thumbs, DisplayUtil.formatCount(comment.getLikeCount()));
        // The icon follows the local like state, which like() changes only after the server
        // answers.
        holder.setImageResource(R.id.iv_thumbs, comment.isLike() ? R.drawable.ic_thumbs_up_two_v2 : R.drawable.ic_thumbs_up_one_v2);
        holder.getView(R.id.iv_thumbs).setOnClickListener(v -> like(comment, holder));
        // Others may delete only their own comments; the moment's owner gets good and delete on all.
        int type = owner ? permission : (mine ? 2 : 0);
        holder.getView(R.id.iv_more).setOnClickListener(v -> showMenu(v, type, comment));
        holder.setGone(R.id.ll_reply, !mine);
        // The icon shows whether this comment is the current reply target.
        holder.setImageResource(R.id.iv_reply, comment.isToReply() ? R.drawable.ic_moment_reply_cancel_v2 : R.drawable.ic_reply_v2);
        holder.getView(R.id.ll_reply).setOnClickListener(v -> toggleReply(comment));
    }

    private void toggleReply(Comment comment) {
        // Tapping the current target clears it and tells the listener true with a null comment;
        // otherwise the listener gets false with this comment and the comment becomes the target.
        if (comment.isToReply()) {
            comment.setToReply(false);
            listener.onReplySelected(true, null);
        } else {
            listener.onReplySelected(false, comment);
            comment.setToReply(true);
        }
        // Redraws every row so the reply icons match the changed flags.
        list.notifyDataSetChanged();
    }

    private void like(Comment comment, BaseViewHolder holder) {
        Task.create(context).with(new CommentLikeRequest(new ResultListener<CommentLike>() {
            @Override
            public void result(CommentLike commentLike) {
                // The server's state wins. Count and state change only when it differs from the
                // local one, e.g. 4 likes and not liked, then a liked reply, gives 5; a matching
                // reply changes nothing.
                if (commentLike.isLike() != comment.isLike()) {
                    comment.setLike(commentLike.isLike());
                    comment.setLikeCount(comment.getLikeCount() + (commentLike.isLike() ? 1 : -1));
                    list.notifyDataSetChanged();
                }
            }

            // On failure nothing changes, so the row keeps its old state.
            @Override
            public void fail(ResultCode resultCode) {
            }
        }, momentId, comment.getCommentId())).execute();
    }

    private void showMenu(View anchor, int type, Comment comment) {
        if (menu == null) {
            menu = new MomentPopupMenu(context);
        }
        // The menu is given the row's type and the comment's isGod state; the callbacks below only
        // start requests, and the results reach the screen through the task owner.
        menu.showMenu(anchor, type, true, comment.isGod(), new MomentPopupMenu.MenuActionListener() {
            @Override
            public void onGood() {
                Task.create(context).with(new GoodCommentRequest(momentId, comment.getCommentId())).execute();
            }

            @Override
            public void onDelete() {
                Task.create(context).with(new RemoveCommentRequest(momentId, comment.getCommentId())).execute();
            }

            @Override
            public void onReport() {
                ReportContentActivity.start(context, comment.getFromUserInfo().getUid(), 6, comment.getCommentId(), 2);
            }
        });
    }

    private void playVoice(Comment comment, ReplyMiniInteraction audio, int seconds) {
        // A tap while the shared player is playing only pauses it, and the tapped row is shown
        // paused.
        if (player.isPlaying()) {
            player.pause();
            audio.setPause(String.valueOf(seconds));
            return;
        }
        // Reset first, then the new listener, so events from this clip reach only the tapped row's
        // button.
        player.reset();
        player.listenWith(new BaseMediaListener() {
            @Override
            public void onStart() {
                audio.setPlaying(String.valueOf(seconds));
            }

            @Override
            public void onAutoCompletion() {
                audio.setPlayed(String.valueOf(seconds));
            }

            @Override
            public void onStateError(int what, int extra) {
                audio.showError();
            }
        });
        // Only voice rows (type 2) get this click handler, so the comment is expected to carry
        // voice info here.
        player.setUp(comment.getCommentInfo().getVoiceSrc());
        player.start();
    }

    /**
     * For the screen to call when it is hidden; it does nothing when nothing is playing.
     */
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player after the provider's own teardown.
        player.onDestroy();
    }

    /** The comment voice player; each play hands it the row's listener. */
    private static class CommentPlayer extends AudioController {
        CommentPlayer(Context context) {
            super(context);
        }

        void listenWith(MediaListener listener) {
            mMediaListener = listener;
        }
    }
}
