/*
 * Loads a scene's gift page and the user's bag through Task-run requests, keeps the bag in memory,
 * and sends gifts. loadBagGifts fills bagGifts. getBagGift, getGift and updateBagGiftNum read it,
 * so they find nothing until a bag load has succeeded. The bag is a copy-on-write list, so
 * iterating it while a used-up gift is removed does not throw, and the iteration sees the list as
 * it was when it began. Sending wraps a GiftSendTask in a request and hands the outcome back with
 * that same task.
 */
package com.bellenix.xunai.function.gift;

import com.bellenix.xunai.function.gift.bean.BagGift;
import com.bellenix.xunai.function.gift.bean.Gift;
import com.bellenix.xunai.function.gift.bean.GiftListPage;
import com.bellenix.xunai.function.gift.bean.SendGiftResult;
import com.bellenix.xunai.function.gift.request.BagGiftsRequest;
import com.bellenix.xunai.function.gift.request.GiftListRequest;
import com.bellenix.xunai.function.gift.request.SendGiftsRequest;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import toast.ToastUtils;

/**
 * The gift panel's data: the gift page of a scene, the user's bag (kept here and counted down as bag
 * gifts are sent), and sending.
 */
public class GiftManager {

    /**
     * Both callbacks get the task that was sent, so the caller can tell which send has finished.
     */
    public interface GiftSendListener {
        void onSuccess(GiftSendTask task, SendGiftResult result);

        void onFail(GiftSendTask task, ResultCode resultCode);
    }

    public interface GiftPageListener {
        void onGiftPage(GiftListPage page);
    }

    private static final GiftManager instance = new GiftManager();
    /**
     * Holds only gifts with a count above zero. getBagGifts and loadBagGifts hand out this same
     * list object, not a copy, so holders of it see later changes.
     */
    private final CopyOnWriteArrayList<BagGift> bagGifts = new CopyOnWriteArrayList<>();

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        return instance;
    }

    /** A failed load says why; the listener hears only of a loaded page. */
    public void loadGiftPage(int scene, GiftPageListener listener) {
        Task.create(this).with(new GiftListRequest(scene, new ResultListener<GiftListPage>() {
            @Override
            public void result(GiftListPage page) {
                listener.onGiftPage(page);
            }

            @Override
            public void fail(ResultCode code) {
                // Concatenating with an empty string turns a null message into text instead of
                // passing null on.
                ToastUtils.showText("" + code.getMsg());
            }
        })).execute();
    }

    public void loadBagGifts(ResultListener<CopyOnWriteArrayList<BagGift>> listener) {
        Task.create(this).with(new BagGiftsRequest(new ResultListener<ArrayList<BagGift>>() {
            @Override
            public void result(ArrayList<BagGift> gifts) {
                // Clearing first makes a reload replace the bag. For example, counts 3, 0 and 1
                // keep two entries.
                bagGifts.clear();
                for (BagGift gift : gifts) {
                    if (gift.getNum() > 0) {
                        bagGifts.add(gift);
                    }
                }
                listener.result(bagGifts);
            }

            @Override
            public void fail(ResultCode code) {
                listener.fail(code);
            }
        })).execute();
    }

    public CopyOnWriteArrayList<BagGift> getBagGifts() {
        return bagGifts;
    }

    /** The bag's entry for a gift, or null when the bag has none of it. */
    public BagGift getBagGift(int giftId) {
        for (BagGift gift : bagGifts) {
            if (gift.getId() == giftId) {
                return gift;
            }
        }
        return null;
    }

    /** The gift of that id: the bag's entry, else the gift known by its id alone. */
    public Gift getGift(int giftId) {
        BagGift gift = getBagGift(giftId);
        return gift != null ? gift : new Gift(giftId);
    }

    /** Adds delta (negative for gifts sent) to the bag's count of a gift; a gift used up leaves the bag. */
    public void updateBagGiftNum(int giftId, int delta) {
        BagGift gift = getBagGift(giftId);
        if (gift == null) {
            return;
        }
        // For example, a count of 2 with delta -1 becomes 1 and the gift stays; with delta -2 it
        // becomes 0 and the gift is removed.
        gift.setNum(gift.getNum() + delta);
        if (gift.getNum() <= 0) {
            bagGifts.remove(gift);
        }
    }

    /**
     * Returns the request as soon as it is started; ok later picks onSuccess or onFail.
     */
    public SendGiftsRequest sendGift(GiftSendTask task, GiftSendListener listener) {
        SendGiftsRequest request = new SendGiftsRequest(task, (ok, result, code) -> {
            if (ok) {
                listener.onSuccess(task, result);
            } else {
                listener.onFail(task, code);
            }
        });
        Task.create(this).with(request).execute();
        return request;
    }
}
