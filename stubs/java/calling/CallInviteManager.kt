// TEMPORARY (branch calls): stands in for src/main/java/calling/CallInviteManager.kt until that file joins the build
// (it waits for ChargeGoldDialogActivity, PriceSettingActivity and MineAuthActivity). Same members, so callers
// compile; it places no call. Delete this file in the commit that removes calling/CallInviteManager.kt from
// build/not-yet-built.txt.
package calling

import com.tencent.liteav.trtccalling.model.TUICalling
import com.tencent.liteav.trtccalling.model.impl.base.CallModel
import com.whodm.devkit.httplibrary.util.ResultListener

object CallInviteManager {
    fun invite(targetUid: String, callType: Int, source: Int? = TUICalling.Source.NORMAL.ordinal, scene: Int, listener: ResultListener<CallModel.DataInfo>? = null) {
    }
}
