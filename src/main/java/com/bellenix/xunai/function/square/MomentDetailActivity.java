/*
 * Shows one moment with its paged comment list and lets the user like, share, report, delete and
 * comment on it by text or by recorded voice. onCreate wires the views and starts loadDetail; the
 * detail result binds the header and then triggers a silent refresh, which loads the first comment
 * page, and scrolling loads more pages using the stored nextPage cursor. Voice replies go through
 * a FlipRecorder that takes over all touch events while recording and inserts a local comment when
 * a recording finishes. Server-side actions run as Task requests whose outcomes come back through
 * the @Result and @Fail handlers.
 */
package com.bellenix.xunai.function.square;

import util.DensityUtil;
import toast.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.njct.tcthl.R;
import com.bellenix.module_base.view.SystemBarTintActivity;
import com.bellenix.xunai.common.bean.BaseUser;
import com.bellenix.xunai.component.CommonToolBar;
import com.bellenix.xunai.function.account.bean.UserInfo;
import com.bellenix.xunai.function.account.dialog.RealNameTipsDialog;
import com.bellenix.xunai.function.report.ReportContentActivity;
import com.bellenix.xunai.function.share.ShareManager;
import com.bellenix.xunai.function.share.bean.Share;
import com.bellenix.xunai.function.square.bean.Comment;
import com.bellenix.xunai.function.square.bean.CommentEmpty;
import com.bellenix.xunai.function.square.bean.CommentEnd;
import com.bellenix.xunai.function.square.bean.CommentInfo;
import com.bellenix.xunai.function.square.bean.CommentRemove;
import com.bellenix.xunai.function.square.bean.CommentTitle;
import com.bellenix.xunai.function.square.bean.CommentsPage;
import com.bellenix.xunai.function.square.bean.CommentsPageWrapper;
import com.bellenix.xunai.function.square.bean.GoodComment;
import com.bellenix.xunai.function.square.bean.Moment;
import com.bellenix.xunai.function.square.bean.MomentDetail;
import com.bellenix.xunai.function.square.bean.MomentFavor;
import com.bellenix.xunai.function.square.bean.PostComment;
import com.bellenix.xunai.function.square.holder.CommentHolder;
import com.bellenix.xunai.function.square.view.DetailFlipVoiceView;
import com.bellenix.xunai.function.square.view.MomentDetailView;
import com.bellenix.xunai.function.square.view.MomentPopupMenu;
import com.bellenix.xunai.utils.recyclerview.HuaHuoHolder;
import com.bellenix.xunai.utils.recyclerview.HuaHuoRecyclerView;
import com.bellenix.xunai.view.LoadingDialogHelper;
import com.whodm.devkit.httplibrary.annotations.Fail;
import com.whodm.devkit.httplibrary.annotations.Fail2;
import com.whodm.devkit.httplibrary.annotations.Result;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.recyclerview.ItemBean;
import com.whodm.devkit.recyclerview.OnLoadMoreStatus;
import com.whodm.devkit.recyclerview.OnRefreshStatus;
import com.whodm.devkit.schedule.Task;

import account.AccountManager;
import account.AppUiHelper;

import api.CommentsPageRequest;
import request.FavorRequest;
import api.GoodCommentRequest;
import api.MomentDetailRequest;
import api.PostCommentRequest;
import api.RemoveCommentRequest;
import api.RemoveMomentRequest;

import callback.CommentActionListener;

import helper.KeyboardUtils;
import helper.NumberFormatUtils;

import popup.SharePopup;

import provider.CommentEmptyProvider;
import provider.CommentEndProvider;
import provider.CommentItemProvider;
import provider.CommentTitleProvider;

import java.util.ArrayList;
import java.util.List;

import recorder.ErrorCodes;
import recorder.FlipRecorder;

import result.ResultCodeChecker;

import sharing.ShareRequest;

import store.CommentStore;

/**
 * Implements CommentActionListener so the comment rows and the header can report reply selection
 * and sort changes back here.
 */
public class MomentDetailActivity extends SystemBarTintActivity implements CommentActionListener {
    private String momentId;
    private String commentId;
    /**
     * Set from the sort tab position in onSortChanged; sent as a string to the page request and as
     * an int to the detail request.
     */
    private int sortOrder;
    /**
     * True once the server reports the last comment page; insertComment uses it to choose between
     * rebuilding the list and appending.
     */
    private boolean lastPage;
    /**
     * Paging cursor returned with each page; refresh always starts from "0" and loadMoreComments
     * sends this value.
     */
    private String nextPage;
    /**
     * Read once from resources in onCreate and used as the time label of locally inserted voice
     * comments.
     */
    private String justNowText;
    /**
     * The comment being answered, or null for a reply to the moment itself; its sender becomes the
     * target user of a new comment.
     */
    private Comment replyTarget;
    private FlipRecorder voiceRecorder;
    /**
     * Set when a recording is banned or cancelled so the next non-short error shows no second
     * toast; reset after that error.
     */
    private boolean voiceRejected;
    /**
     * Defaults to 1 and is replaced by the platform the user picks in the share popup before
     * requestShare runs.
     */
    private int shareChannel = 1;
    // View
    private HuaHuoRecyclerView<ItemBean> commentList;
    private MomentDetailView header;
    private MomentPopupMenu actionMenu;
    private SharePopup sharePopup;
    private RelativeLayout rootLayout;
    private View keyboardBlank;
    private LinearLayout editBar;
    private EditText inputText;
    // View Header
    private CommonToolBar toolBar;
    private ImageView likeIcon, shareIcon;
    private TextView likeCount, shareCount;
    private DetailFlipVoiceView flipView;

    // Presenter
    private CommentItemProvider presenter;
    private ShareManager shareManager;

    /**
     * Null until the first detail result arrives; insertComment, sendText, onSortChanged and the
     * voice callback all check it before use.
     */
    private MomentDetail momentDetail;

    // 右上角菜单的权限标志，自己的动态为 2
    private int userRole;

    /**
     * Bumps the moment's comment count, then either rebuilds the list with the new comment on top
     * or appends it. Does nothing if the comment or the moment is missing.
     */
    private void insertComment(Comment comment) {
        if (comment != null && momentDetail != null && momentDetail.getMoment() != null) {
            momentDetail.getMoment().setCommentCount(momentDetail.getMoment().getCommentCount() + 1);
            // When all pages are loaded, the whole list is rebuilt: a fresh title with the new
            // count, then the new comment, then the comments already shown.
            if (lastPage) {
                List<ItemBean> comments = new ArrayList<>();
                comments.add(new CommentTitle(momentDetail.getMoment().getCommentCount()));
                comments.add(comment);
                List<ItemBean> loadedComments = new ArrayList<>();
                // Keeps only Comment rows, so the old title, empty marker and end marker are left
                // out; with rows [title, A, B, end] the result is [title, new, A, B].
                for (int i = 0; i < commentList.getItemList().size(); i++) {
                    ItemBean bean = commentList.getItemList().get(i);
                    if (bean instanceof Comment) {
                        loadedComments.add(bean);
                    }
                }
                comments.addAll(loadedComments);
                commentList.setData(comments);
                // Marks the rebuilt list as fully loaded again, since setData on its own does not
                // say whether more pages exist.
                commentList.onEnd();
            } else {
                // With more pages still to load, the comment is appended after the rows already
                // loaded.
                commentList.addData(comment);
            }
        }
    }

    /**
     * 显示右上角操作菜单.
     */
    private void showActionMenu(View view) {
        // onCreate already builds the menu, so this only matters if the field was never set.
        if (actionMenu == null) {
            actionMenu = new MomentPopupMenu(this);
        }
        // userRole decides which entries the menu shows; it is reset by every detail result.
        actionMenu.show(toolBar, userRole, new MomentPopupMenu.MenuActionListener() {
            @Override
            public void onGood() {
            }

            @Override
            public void onReport() {
                if (momentDetail != null) {
                    // Reports the moment's author; the check only guards momentDetail, not the
                    // moment or its user.
                    ReportContentActivity.start(MomentDetailActivity.this, momentDetail.getMoment().getFromUserInfo().getUid(), 5, momentId, 1);
                }
            }

            @Override
            public void onDelete() {
                // The delete result is handled by onRemoveResult, which closes the screen.
                Task.create(MomentDetailActivity.this)
                        .with(new RemoveMomentRequest(momentId))
                        .execute();
            }
        });
    }

    private void onKeyboardShow(View view) {
        showInputBar();
    }

    private void onKeyboardHide(View view) {
        hideInputBar();
    }

    /**
     * Rows whose root view has the comment id get a CommentHolder; every other row uses the
     * generic holder.
     */
    private static BaseViewHolder createHolder(View view) {
        if (view.getId() == R.id.fl_comment) {
            return new CommentHolder(view);
        }
        return new HuaHuoHolder(view);
    }

    /**
     * Loads the first comment page from cursor "0" and builds the list rows. For example, a page
     * of three comments with isLastPage true gives [title, c1, c2, c3, end] and then onRefreshEnd.
     */
    private void refreshComments(final OnRefreshStatus status) {
        Task.create(this)
                .with(new CommentsPageRequest(momentId, String.valueOf(sortOrder), "0",
                        new ResultListener<CommentsPageWrapper>() {
                            @Override
                            public void result(CommentsPageWrapper wrapper) {
                                List<ItemBean> beans = new ArrayList<>();
                                CommentTitle title;
                                // The title shows the count from the loaded moment, or 0 if the
                                // detail has not arrived yet.
                                if (momentDetail != null && momentDetail.getMoment() != null) {
                                    title = new CommentTitle(momentDetail.getMoment().getCommentCount());
                                } else {
                                    title = new CommentTitle(0);
                                }
                                beans.add(title);
                                if (wrapper.getCommentsPage() != null &&
                                        wrapper.getCommentsPage().getList() != null) {
                                    CommentsPage page = wrapper.getCommentsPage();
                                    lastPage = page.isLastPage();
                                    // A page whose list is empty still gets an empty marker and an
                                    // end marker, so the user sees that there are no comments.
                                    if (page.getList() != null && page.getList().size() > 0) {
                                        beans.addAll(page.getList());
                                        if (lastPage) {
                                            beans.add(new CommentEnd());
                                        }
                                    } else {
                                        beans.add(new CommentEmpty());
                                        beans.add(new CommentEnd());
                                    }
                                    nextPage = page.getNextPage();
                                } else { // 空评论列表
                                    lastPage = true;
                                    beans.add(new CommentEmpty());
                                }
                                // The rows are handed to the list first; onRefreshEnd is called
                                // afterwards so the list stops asking for more pages.
                                status.onComplete(beans);
                                if (lastPage) {
                                    status.onRefreshEnd();
                                }
                            }

                            @Override
                            public void fail(ResultCode code) {
                                // On failure the refresh is closed with no data so its spinner
                                // stops, and the error code is shown as a toast.
                                status.onComplete();
                                ToastUtils.showText(code.toString());
                            }
                        }))
                .execute();
    }

    /**
     * Fetches the page after nextPage and appends its comments; a missing page or list is treated
     * as the end of the comments.
     */
    private void loadMoreComments(final OnLoadMoreStatus status) {
        Task.create(this)
                .with(new CommentsPageRequest(momentId, String.valueOf(sortOrder), nextPage,
                        new ResultListener<CommentsPageWrapper>() {
                            @Override
                            public void result(CommentsPageWrapper wrapper) {
                                List<ItemBean> beans = new ArrayList<>();
                                if (wrapper.getCommentsPage() != null &&
                                        wrapper.getCommentsPage().getList() != null) {
                                    CommentsPage page = wrapper.getCommentsPage();
                                    nextPage = page.getNextPage();
                                    lastPage = page.isLastPage();
                                    // An empty list on a page that is not the last adds no rows,
                                    // but the cursor and lastPage flag are still updated.
                                    if (page.getList() != null && page.getList().size() > 0) {
                                        beans.addAll(page.getList());
                                        if (lastPage) {
                                            beans.add(new CommentEnd());
                                        }
                                    }
                                    status.onLoadMoreComplete(beans);
                                    if (lastPage) {
                                        status.onEnd();
                                    }
                                } else {
                                    // Completing with an empty list before onEnd lets the list
                                    // leave its loading state without adding rows.
                                    status.onLoadMoreComplete(beans);
                                    status.onEnd();
                                }
                            }

                            @Override
                            public void fail(ResultCode code) {
                                // onFail lets the list offer another load attempt; the cursor is
                                // unchanged, so a retry asks for the same page.
                                status.onFail();
                                ToastUtils.showText(code.toString());
                            }
                        }))
                .execute();
    }

    /**
     * Sends the like request; onFavorResult updates the icon and count from the server's answer.
     */
    private void favorMoment(View view) {
        Task.create(this)
                .with(new FavorRequest(momentId))
                .execute();
    }

    private void showSharePopup(View view) {
        // Shown at the bottom of the window's root view; the platform choice comes back through
        // the ShareManager listener.
        sharePopup.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void refreshSilently() {
        // Runs the list's refresh callback, refreshComments, without the pull-down animation.
        commentList.callRefreshWithoutAnimation();
    }

    /**
     * The commentId from the intent is sent along with the moment and sort order; the answer
     * arrives in onDetailResult.
     */
    private void loadDetail() {
        Task.create(this)
                .with(new MomentDetailRequest(momentId, sortOrder, commentId))
                .execute();
    }

    private void requestShare() {
        // The loading dialog stays up until onShareResult or onShareFail dismisses it.
        LoadingDialogHelper.getInstance().showLoading(this);
        ShareRequest request = new ShareRequest(shareChannel,
                5,
                momentId);
        Task.create(this)
                .after(request)
                .execute();
    }

    /**
     * Shows the edit bar and the blank overlay together; a tap on the overlay calls hideInputBar.
     */
    private void showInputBar() {
        editBar.setVisibility(View.VISIBLE);
        keyboardBlank.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(inputText);
    }

    private void hideInputBar() {
        editBar.setVisibility(View.GONE);
        keyboardBlank.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(inputText);
    }

    /**
     * The two extras written here are the keys onCreate reads back; commentId may be null.
     */
    public static void start(Context context, String momentId, String commentId) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra("INTENT_MOMENT_ID", momentId);
        intent.putExtra("INTENT_COMMENT_ID", commentId);
        context.startActivity(intent);
    }

    @Override
    public void onReplySelected(boolean isVoice, Comment comment) {
        if (replyTarget != null) {
            replyTarget.setToReply(false);
        }
        replyTarget = comment;
        // A voice reply resets the flip view to its default look; a text reply shows the avatar of
        // the comment's author.
        if (isVoice) {
            flipView.showDefault();
        } else {
            flipView.showReplyAvatar(comment.getFromUserInfo().getAvatarSrc());
        }
    }

    @Override
    public void onSortChanged(int position) {
        // The sort order is always stored, but the list only refreshes once the detail has loaded;
        // before that, the refresh posted by onDetailResult already uses it.
        this.sortOrder = position;
        if (momentDetail != null) {
            commentList.callRefreshWithoutAnimation();
        }
    }

    /**
     * Marks the recorder as touched before it starts, with y as the raw screen position where the
     * gesture began.
     */
    public void startVoiceFlip(float y) {
        voiceRecorder.setTouching(true);
        voiceRecorder.start(y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While recording, every touch on the screen goes to the recorder and never reaches the
        // views, so drag and release gestures control the recording.
        if (voiceRecorder.isRecording()) {
            voiceRecorder.handleTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Result(RemoveCommentRequest.class)
    public void onCommentRemoveResult(Void remove) {
        loadDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding object is not kept; views are looked up by id afterwards.
        DataBindingUtil.setContentView(this, R.layout.activity_moment_detail);
        momentId = getIntent().getStringExtra("INTENT_MOMENT_ID");
        commentId = getIntent().getStringExtra("INTENT_COMMENT_ID");
        justNowText = getResources().getString(R.string.just_now);
        actionMenu = new MomentPopupMenu(this);
        toolBar = findViewById(R.id.action_bar);
        // The right toolbar button opens the action menu anchored on the toolbar.
        toolBar.setOnRightBtnListener(this::showActionMenu);
        commentList = findViewById(R.id.recycler);
        likeIcon = findViewById(R.id.iv_like);
        likeCount = findViewById(R.id.tv_like_count);
        shareCount = findViewById(R.id.tv_share_count);
        shareIcon = findViewById(R.id.iv_share);
        flipView = findViewById(R.id.flip_view);
        rootLayout = findViewById(R.id.rl_root);
        keyboardBlank = findViewById(R.id.vKeyboardBlank);
        editBar = findViewById(R.id.llEditBar);
        inputText = findViewById(R.id.etText);

        // 键盘按钮
        findViewById(R.id.iv_keyboard).setOnClickListener(this::onKeyboardShow);
        // 键盘隐藏
        findViewById(R.id.vKeyboardBlank).setOnClickListener(this::onKeyboardHide);

        // 创建 Presenter
        presenter = new CommentItemProvider(this, momentId, commentList, this);
        // 绑定 Presenter
        commentList.bindProvider(presenter,
                new CommentTitleProvider(this),
                new CommentEmptyProvider(),
                new CommentEndProvider());
        // 列表左右各留 10dp 边距
        commentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 10 dp is converted to pixels for the current screen density each time offsets
                // are measured.
                outRect.left = DensityUtil.dp2px(10.0F);
                outRect.right = DensityUtil.dp2px(10.0F);
            }
        });
        // 创建 Header View
        header = new MomentDetailView(this);
        // The moment view is added as a header, so it scrolls above the comment rows.
        commentList.addHeader(header);
        commentList.setCreator(MomentDetailActivity::createHolder);
        // 加载第一页
        commentList.setOnRefresh(MomentDetailActivity.this::refreshComments);
        // 设置加载下一页的回调监听
        commentList.setRequestMore(MomentDetailActivity.this::loadMoreComments);
        // Pressing the flip view starts a recording at the touch height and registers a callback
        // just for that gesture.
        flipView.setOnFlipTouchEvent(new DetailFlipVoiceView.OnFlipTouchListener() {

            @Override
            public void onFlipStart(float rawY) {
                startVoiceFlip(rawY);
                // This callback resets the flip view on every outcome and then removes itself, so
                // callbacks do not pile up across recordings.
                voiceRecorder.addCallback(new FlipRecorder.FlipRecorderCallback() {
                    @Override
                    public void onError(int errorCode) {
                        flipView.reset();
                        voiceRecorder.removeCallback(this);
                    }

                    @Override
                    public void onBanned() {
                        flipView.reset();
                        voiceRecorder.removeCallback(this);
                    }

                    @Override
                    public void onRecorded(String pcmPath, String voicePath,
                                  long voiceDuration) {
                        flipView.reset();
                        voiceRecorder.removeCallback(this);
                    }

                    @Override
                    public void onCancel() {
                        flipView.reset();
                        voiceRecorder.removeCallback(this);
                    }
                });
            }

            @Override
            public void onTouch(View view, MotionEvent event) {
            }
        });
        sharePopup = new SharePopup(this);
        // Choosing a platform closes the popup, stores the channel and asks the server for share
        // data before anything is shared.
        shareManager = new ShareManager(this, new ShareManager.ShareListener() {

            @Override
            public void onError(Throwable e) {
                ToastUtils.showResource(R.string.share_failed);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onPlatformSelected(int targetPlatform) {
                sharePopup.dismiss();
                shareChannel = targetPlatform;
                requestShare();
            }
        });
        shareManager.bindView(sharePopup.getContentView());
        // The recorder is given the root layout, which it presumably uses to draw its recording
        // UI.
        voiceRecorder = new FlipRecorder(this, rootLayout);
        // Recordings must last at least 3000 ms; shorter ones end in the too-short error handled
        // below.
        voiceRecorder.setMinDuration(3000);
        // 2 * 10000 sets a 20000 ms cap on one recording.
        voiceRecorder.setMaxDuration(2 * 10000);
        // Registered once for the life of the screen; handles toasts and turns a finished
        // recording into a comment.
        voiceRecorder.addCallback(new FlipRecorder.FlipRecorderCallback() {
            @Override
            public void onError(int errorCode) {
                // The 3 in the too-short hint matches the 3000 ms minimum set above.
                if (errorCode == ErrorCodes.TOO_SHORT) {
                    ToastUtils.showText(String.format(getString(R.string.record_short_hint), 3));
                } else {
                    // After a ban or cancel, the follow-up error toast is skipped once and the
                    // flag is cleared, so later errors show again.
                    if (!voiceRejected) {
                        ToastUtils.showResource(ErrorCodes.getMessageRes(errorCode));
                    }
                    voiceRejected = false;
                }
            }

            @Override
            public void onBanned() {
                ToastUtils.showResource(R.string.tips_word_ban_comment);
                voiceRejected = true;
            }

            @Override
            public void onRecorded(String pcmPath, String voicePath,
                          long voiceDuration) {
                // Without a loaded moment the recording is dropped, since the comment needs the
                // moment id.
                if (momentDetail != null && momentDetail.getMoment() != null) {
                    ToastUtils.showResource(R.string.str_flip_upload);
                    // 先临时插入一条数据
                    BaseUser user = AccountManager.getCurrentUser();
                    // The author is built from the current account so the row can show the user's
                    // name, avatar and gender at once.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setNickName(user.getNickname());
                    userInfo.setUid(user.getUid());
                    userInfo.setAvatarSrc(user.getAvatarSrc());
                    userInfo.setGender(user.getGender());
                    UserInfo toUserInfo = null;
                    if (replyTarget != null) {
                        toUserInfo = replyTarget.getFromUserInfo();
                    }
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.setVoiceSrc(voicePath);
                    commentInfo.setVoicePcmSrc(pcmPath);
                    // The duration comes as a long and is narrowed to int for the comment info.
                    commentInfo.setVoiceDuration((int) voiceDuration);
                    Moment moment = momentDetail.getMoment();
                    Comment comment = new Comment(moment.getMomentId(), userInfo,
                            toUserInfo, commentInfo, justNowText, replyTarget);
                    comment.setCommentType(2);
                    // save to db
                    CommentStore.getInstance().add(comment);

                    // Shown in the list at once through the same path as posted text comments.
                    insertComment(comment);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled recording sets the flag so the following error, if any, shows no
                // toast.
                voiceRejected = true;
            }
        });
        // Only the detail is requested here; the comment list waits for its result.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released first, then the recorder if it was created.
        presenter.onDestroy();
        if (voiceRecorder != null) {
            voiceRecorder.onDestroy();
        }
    }

    @Result(MomentDetailRequest.class)
    public void onDetailResult(MomentDetail detail) {
        this.momentDetail = detail;
        Moment moment = detail.getMoment();
        if (moment != null) {
            // Both values are reset on each result; owners get role 2 and permission 3, everyone
            // else 0 and 0.
            int permission = 0;
            userRole = 0;
            // 是否为自己
            BaseUser user = moment.getFromUserInfo();
            if (user != null && user.getUid().equals(AccountManager.getCurrentUser().getUid())) {
                userRole = 2;
                permission = 3;
                presenter.setOwner(true);
            }
            presenter.setPermission(permission);
            // The header gets the moment, the permission and the highlighted comments list from
            // the detail.
            header.bindMoment(moment, permission, detail.getGodComments(), this);

            if (moment.isFavor()) {
                likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_selected_square));
            } else {
                likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_square));
            }
            // The like and share listeners are set only after a detail has loaded, so taps before
            // that do nothing.
            likeIcon.setOnClickListener(this::favorMoment);
            shareCount.setText(NumberFormatUtils.formatCount(moment.getShareCount()));
            likeCount.setText(NumberFormatUtils.formatCount(moment.getFavorCount()));
            shareIcon.setOnClickListener(this::showSharePopup);
            // Posted to the list so the refresh runs after the current layout pass, when the
            // header is already bound.
            commentList.post(this::refreshSilently);
        }
    }

    @Result(FavorRequest.class)
    public void onFavorResult(MomentFavor favor) {
        if (favor.isFavor()) {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_selected_square));
        } else {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_square));
        }
        Moment moment = momentDetail.getMoment();
        if (favor.isFavor() != moment.isFavor()) {
            moment.setFavor(favor.isFavor());
            if (favor.isFavor()) {
                moment.setFavorCount(moment.getFavorCount() + 1);
            } else {
                moment.setFavorCount(moment.getFavorCount() - 1);
            }
            // This count is written as a plain number, while onDetailResult writes it through
            // formatCount.
            likeCount.setText("" + moment.getFavorCount());
        }
    }

    /**
     * 执行点好评操作后回调
     */
    @Result(GoodCommentRequest.class)
    public void onGoodComment(GoodComment comment) {
        // Reloads the detail so the highlighted comments in the header show the change.
        loadDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback in the header and the comment rows, then pauses the list; each is
        // null-checked.
        if (header != null) {
            header.pauseAll();
        }
        if (presenter != null) {
            presenter.pause();
        }
        if (commentList != null) {
            commentList.onPause();
        }
    }

    /**
     * 执行删除操作后回调
     */
    @Result(RemoveMomentRequest.class)
    public void onRemoveResult(CommentRemove remove) {
        // Deleting the moment closes this screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (commentList != null) {
            commentList.onResume();
        }
    }

    @Fail
    public void onFail(ResultCode result) {
    }

    @Fail2(ShareRequest.class)
    public void onShareFail(ResultCode result) {
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Result(ShareRequest.class)
    public void onShareResult(Share share) {
        LoadingDialogHelper.getInstance().dismissLoading();
        // A missing share, image or share id counts as failure: a toast is shown and the popup
        // closes.
        if (share == null || TextUtils.isEmpty(share.getImgSrc()) || TextUtils.isEmpty(share.getShareId())) {
            ToastUtils.showResource(R.string.share_failed);
            sharePopup.dismiss();
            return;
        }
        // Shares on the channel chosen in the popup.
        shareManager.share(shareChannel, share, 5);
    }

    /**
     * Posts the typed text as a comment, as a reply to replyTarget if one is set. Blank or
     * whitespace-only text shows a toast, and nothing is sent before the detail loads.
     */
    public void sendText(final View sendButton) {
        String content = inputText.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showResource(R.string.content_can_not_be_empty);
            return;
        }
        if (momentDetail == null) {
            return;
        }
        // An empty id sends the comment to the moment itself rather than as a reply.
        String commentId = "";
        if (replyTarget != null) {
            commentId = replyTarget.getCommentId();
        }
        // The button stays disabled until the request succeeds or fails, which blocks a second
        // send of the same text.
        sendButton.setEnabled(false);
        Task.create(this)
                .with(new PostCommentRequest(new ResultListener<PostComment>() {
                    @Override
                    public void result(PostComment result) {
                        // The input is cleared only on success, so text is kept if posting fails.
                        inputText.setText("");
                        ToastUtils.showResource(R.string.str_flip_upload);
                        // 插入到评论列表
                        insertComment(result.getComment());
                        sendButton.setEnabled(true);
                    }

                    @Override
                    public void fail(ResultCode result) {
                        // Both checks run in order on each failure; other codes just re-enable the
                        // button.
                        if (result.getCode() == 10015) {//没有实名
                            RealNameTipsDialog.newInstance(2).showFromActivity();
                        }
                        if (result.getCode() == ResultCodeChecker.USER_NOT_EXIST) {//创建完成删除导致原用户不存在
                            AppUiHelper.instance.onUserNotExist(null);
                        }
                        sendButton.setEnabled(true);
                    }
                }, momentDetail.getMoment().getMomentId(), commentId,
                        0, null,
                        null, 0,
                        content))
                .execute();
    }
}
