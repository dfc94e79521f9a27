/*
 * Audio panel of the quick-reply sheet, pairing a recording view that produces the reply with
 * reference text shown above it. The reference text comes from a fragment-scoped view model. It
 * loads once when the view is created and again each time the refresh label is tapped. Its
 * LiveData pushes each result into the text view. collectOutput first checks hasOutput, then asks
 * the recording view for the recorded file and hands it back as an audio reply item.
 */
package com.bellenix.xunai.function.quickreply.panel.audio

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.njct.tcthl.R
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.databinding.FragmentNewAudioReplyBinding
import com.bellenix.xunai.function.quickreply.model.AudioReplyReferencesModel
import com.bellenix.xunai.function.quickreply.model.QuickReplyUploadModel
import log.Logger
import replypanel.QuickReplyItems
import replypanel.QuickReplyItems.QuickReplyItem

class NewAudioReplyFragment : BaseFragment(R.layout.fragment_new_audio_reply), QuickReplyItems {

    private val logTag = NewAudioReplyFragment::class.java.simpleName

    /**
     * Null until onViewCreated; the panel methods use safe calls, so before binding they report no
     * recording and return nothing.
     */
    private var binding: FragmentNewAudioReplyBinding? = null

    /**
     * Scoped to this fragment, so each new panel instance gets its own view model and its own
     * reference text.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(NewAudioReplyViewModel::class.java)
    }

    // 点击事件 ，换一个
    private fun onLoadReferencesClick(view: View) {
        viewModel.loadReferences(this)
    }

    // 绑定数据
    private fun bindContent(binding: FragmentNewAudioReplyBinding, references: AudioReplyReferencesModel?) {
        // A null model clears the reference text.
        binding.layoutReferences.tvContent.text = references?.content
    }

    // 得到数据
    override fun collectOutput(callback: (QuickReplyItem?) -> Unit) {
        // Without a recording the callback still fires, with null, so the host can hide its
        // loading dialog and stop without advancing.
        if (hasOutput().not()) {
            Logger.d(logTag, "there are no output but called output")
            callback(null)
            return
        }
        // The item is built with id 0 and the recording's duration as its length, then marked as a
        // non-text reply before being passed to the callback.
        binding?.recordView?.outputRecord(lifecycleScope) { fileName, sliceFilePath, duration ->
            QuickReplyItem(
                QuickReplyUploadModel(
                    0,
                    fileName,
                    sliceFilePath,
                    length = duration
                )
            ).also {
                it.setTextReply(false)
                callback(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the recording view free what it holds once the view goes away.
        binding?.recordView?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentNewAudioReplyBinding.bind(view)
        binding = viewBinding
        bindClick()
        // Observed with the view's lifecycle, so no updates reach the old binding after the view
        // is destroyed.
        viewModel.getReferences().observe(viewLifecycleOwner) {
            bindContent(viewBinding, it)
        }
        viewModel.loadReferences(this)
    }

    private fun bindClick() {
        binding?.layoutReferences?.tvRefresh?.setOnClickListener {
            onLoadReferencesClick(it)
        }
    }

    /**
     * 判断是否有录音
     */
    override fun hasOutput(): Boolean {
        // Reports false while no view is bound.
        return binding?.recordView?.hasRecord() ?: false
    }
}
