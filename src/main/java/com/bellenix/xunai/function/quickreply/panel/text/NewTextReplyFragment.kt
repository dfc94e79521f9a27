/*
 * Text panel implementing QuickReplyItems: it counts characters as the user types and turns the
 * entered text into an upload model when collectOutput is called. hasOutput and collectOutput both
 * rely on the binding set in onViewCreated, so before that they report no output.
 */
package com.bellenix.xunai.function.quickreply.panel.text

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import com.njct.tcthl.R
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.databinding.FragmentNewTextReplyBinding
import com.bellenix.xunai.function.quickreply.model.QuickReplyUploadModel
import com.bellenix.xunai.function.quickreply.panel.audio.NewAudioReplyViewModel
import log.Logger
import replypanel.QuickReplyItems
import resource.ResourceUtils

class NewTextReplyFragment : BaseFragment(R.layout.fragment_new_text_reply), QuickReplyItems {
    private val TAG = NewTextReplyFragment::class.java.simpleName

    private var binding: FragmentNewTextReplyBinding? = null

    /**
     * Created lazily on first access in onViewCreated and scoped to this fragment.
     */
    private val viewModel by lazy { ViewModelProvider(this)[NewAudioReplyViewModel::class.java] }

    /**
     * It is nested rather than inner, so it holds the binding and the field it updates explicitly
     * instead of reaching into the fragment.
     */
    class CounterWatcher(
        private val binding: FragmentNewTextReplyBinding,
        private val editText: AppCompatEditText
        ): TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // 统计字数
            binding.tvCount.text = ResourceUtils.getString(R.string._n_50, editText.text?.length ?: 0)
        }

        override fun afterTextChanged(s: Editable?) {}

    }

    /**
     * 导出数据
     */
    override fun collectOutput(callback: (QuickReplyItems.QuickReplyItem?) -> Unit) {
        // Delivers null rather than skipping the callback, so the caller still gets a reply.
        if (!hasOutput() || binding == null) {
            Logger.d(TAG, "there are no output but called output")

            callback.invoke(null)
            return
        }

        val viewBinding = binding!!
        // The text is not trimmed: input "  hi " passes hasOutput and is uploaded as "  hi ".
        val text = "${viewBinding.etContent.text}"

        val model = QuickReplyUploadModel(
            type = 1,
            content = text
        )

        callback(QuickReplyItems.QuickReplyItem(model).apply {
            this.isValid = true
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentNewTextReplyBinding.bind(view)
        binding!!.etContent.run {
            addTextChangedListener(CounterWatcher(binding!!, this))
            // Returns true only for an Enter key event, and editor actions without an event are
            // not consumed.
            setOnEditorActionListener {
                    _, _, event ->
                event?.keyCode == KeyEvent.KEYCODE_ENTER
            }
        }

        viewModel.loadReferences(this)
    }

    override fun hasOutput(): Boolean {
        if (binding == null) return false
        val viewBinding = binding!!

        val text = viewBinding.etContent.text
        // Blank covers null, empty and whitespace-only text, so three spaces gives false.
        if (text.isNullOrBlank())
            return false

        return true
    }
}
