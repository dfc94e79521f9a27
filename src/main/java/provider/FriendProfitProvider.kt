/*
 * Binds a rank list row: its rank comes from the row's position, followed by the nickname with the
 * uid and the profit score.
 */
package provider

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.xunai.function.friendprofit.bean.ProfitRankItem
import com.njct.tcthl.R
import com.whodm.devkit.recyclerview.provider.ItemProvider

/** A friend's row in a ranked profit list: rank, nickname, user id and the profit given. */
class FriendProfitProvider : ItemProvider<ProfitRankItem, RecyclerView.ViewHolder>() {
    override fun layout(): Int = R.layout.item_friend_profit

    /**
     * A fixed view type of 0, unlike the other providers here, which reuse their layout id.
     */
    override fun viewType(): Int = 0

    override fun isInstance(item: Any?, position: Int): Boolean = item is ProfitRankItem

    override fun convert(context: Context, holder: RecyclerView.ViewHolder, item: ProfitRankItem, position: Int) {
        // The rank is position + 1, so position 0 shows "1"; this holds only when ranked rows
        // start at the top of the list in rank order.
        holder.itemView.findViewById<TextView>(R.id.tv_rank).text = (position + 1).toString()
        // E.g. nickname "Ann" with uid "42" shows as "Ann (42)".
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = "${item.nickName} (${item.uid})"
        holder.itemView.findViewById<TextView>(R.id.tv_score).text = item.profitScore
    }
}
