/*
 * Checks UserSpaceViewModel without a screen, logged in through the stub server. setUserId comes
 * first, and then loadUser and loadPhotos start independent requests whose results arrive in
 * LiveData. The first test checks the loaded fields, the loading flag and a Parcel round trip of
 * UserSpace. The second test checks that an unknown uid yields a failed result with a closing
 * error code.
 */
package com.bellenix.xunai.function.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellenix.xunai.common.bean.HttpResult;
import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean;
import com.bellenix.xunai.function.space.model.UserSpace;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import result.ResultCodeChecker;
import com.bellenix.xunai.function.home.HomeTestSupport;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserSpaceViewModelTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Logs in as 100001 (小花), who follows 200001 (阿杰). */
    @Before
    public void login() {
        HomeTestSupport.login(server);
    }

    @Test
    public void loadsAnotherUsersSpaceAndPhotos() throws Exception {
        UserSpaceViewModel viewModel = new UserSpaceViewModel();
        viewModel.setUserId("200001");
        // 200001 is not the logged-in user, so the view model reports another user's space.
        assertFalse(viewModel.isOwnSpace());
        viewModel.loadUser();
        viewModel.loadPhotos();
        // The two loads are asynchronous and independent, so the test waits until both LiveData
        // values are set.
        StubServerRule.await(() -> viewModel.getUserLiveData().getValue() != null && viewModel.getPhotoWallLiveData().getValue() != null);
        UserSpace space = viewModel.getUser();
        assertEquals("阿杰", space.getNickName());
        assertTrue(space.isFollowed());
        assertEquals("工程师", space.getBaseInfoMap().getJob());
        List<PhotoWallBean> photos = viewModel.getPhotoWallLiveData().getValue().getData();
        assertEquals("photo/200001_1.png", photos.get(0).getPhoto_url());
        // The loading flag is checked separately, since it may turn false after the data values
        // are posted.
        StubServerRule.await(() -> Boolean.FALSE.equals(viewModel.getLoadingLiveData().getValue()));

        // Through a parcel (as in an Intent) the space keeps its user and moment count.
        space.setMomentCount(3);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        space.writeToParcel(parcel, 0);
        // The read position is rewound to the start. Otherwise createFromParcel would read from
        // where writing ended.
        parcel.setDataPosition(0);
        UserSpace copy = UserSpace.CREATOR.createFromParcel(parcel);
        assertEquals("200001", copy.getUid());
        assertEquals("阿杰", copy.getNickName());
        assertEquals(3, copy.getMomentCount());
        assertEquals("工程师", copy.getBaseInfoMap().getJob());
    }

    @Test
    public void unknownUserFailsWithACodeThatFinishesTheScreen() throws Exception {
        UserSpaceViewModel viewModel = new UserSpaceViewModel();
        viewModel.setUserId("999");
        viewModel.loadUser();
        // A failed load still posts a non-null HttpResult, so awaiting a value works for errors
        // too.
        StubServerRule.await(() -> viewModel.getUserLiveData().getValue() != null);
        HttpResult<UserSpace> result = viewModel.getUserLiveData().getValue();
        assertFalse(result.isSuccess());
        // shouldFinish is true for this error, which is the case where the space screen closes
        // itself.
        assertTrue(ResultCodeChecker.shouldFinish(result.getError()));
    }
}
