/*
 * Binds each notice message into a card whose width comes from the screen width, then fills in its
 * title, content and time.
 */
package com.velvibex.huicheng.box.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.velvibex.baselibrary.data.model.http.NoticeResp
import com.velvibex.baselibrary.ui.binding.BindingAdapter
import com.velvibex.baselibrary.ui.binding.BindingViewHolder
import com.velvibex.baselibrary.viewmodel.MessageAnnouncementViewModel
import com.velvibex.huicheng.box.databinding.MessageListItemBinding

class NoticeAdapter(messageAnnouncementViewModel: MessageAnnouncementViewModel): BindingAdapter<NoticeResp.Message, MessageListItemBinding>() {

    override fun convert(holder: BindingViewHolder<MessageListItemBinding>, item: NoticeResp.Message) {
        // Half of the screen width after 200 dp is subtracted.
        val itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(200f)) / 2
        // For example, a 1920 px screen at density 1.5 gives (1920 − 300) / 2 = 810 px. Each card
        // then gets 10 dp of margin on its left and right, and its height fills the parent.
        holder.itemView.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            this.leftMargin = SizeUtils.dp2px(10f)
            this.rightMargin = SizeUtils.dp2px(10f)
        }
        holder.binding.title.text = item.title
        holder.binding.content.text = item.content
        holder.binding.time.text = item.time
    }
}
