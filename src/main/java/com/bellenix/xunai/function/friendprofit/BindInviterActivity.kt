/*
 * A form for submitting a friend ID, an optional description and up to a grid of pictures. The
 * pictures live in BindInviterViewModel. The activity picks them through ImagePickerDialog,
 * compresses them, and adds or replaces them in the view model. refreshPics then copies the view
 * model's list into PicItemAdapter. selectedIndex is shared between the grid tap handler and the
 * picker callbacks: -1 means a pick adds a new picture, and any other value names the picture to
 * replace or delete. Submitting shows a loading dialog, which the bind-result observer hides.
 */
package com.bellenix.xunai.function.friendprofit

import util.ImageCompressUtils
import toast.ToastUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityBindInviterBinding
import com.bellenix.xunai.function.friendprofit.adapter.PicItemAdapter
import com.bellenix.xunai.function.friendprofit.viewmodel.BindInviterViewModel
import com.bellenix.xunai.view.CommonMarginDecoration
import com.bellenix.xunai.view.ImagePickerDialog
import upload.UploadFile
import java.io.File

class BindInviterActivity : SystemBarTintActivity() {
    private lateinit var binding: ActivityBindInviterBinding
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BindInviterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitsSystemWindows = true
        binding = ActivityBindInviterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        binding.btnSubmit.setOnClickListener {
            submit()
        }

        binding.etDesc.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Updated after every edit, e.g. 12 typed characters show "12/200". The counter
                // only displays the length and does not limit input.
                binding.tvDescCount.text = "${s?.length}/200"
            }
        })

        setupPicAdapter()
        binding.btnAddPic.setOnClickListener {
            onAddPicClick()
        }

        // The loading dialog is hidden for both outcomes. A false result keeps the form open so
        // the user can retry.
        viewModel.getBindResult().observe(this){
            hideLoadingDialog()
            if (it) {
                ToastUtils.showSuccess("提交成功，留意小秘书消息反馈审核结果")
                finish()
            }
        }
    }

    private fun submit() {
        val friendId = binding.etUid.text.toString()
        if (TextUtils.isEmpty(friendId)) {
            ToastUtils.showError("请输入好友ID")
            return
        }
        val desc = binding.etDesc.text.toString()
        // The loading dialog is shown before the request and is hidden only by the bind-result
        // observer.
        showLoadingDialog()
        viewModel.submitBind(friendId, desc)
    }

    /**
     * The keyboard is hidden using this field's window token, and focus is cleared so the field
     * does not keep the cursor.
     */
    private fun hideKeyboard(editText: EditText) {
        val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
        editText.clearFocus()
    }

    private var imagePicker: ImagePickerDialog? = null
    private lateinit var picAdapter: PicItemAdapter
    /**
     * -1 means add mode; a grid tap sets it to that picture's index.
     */
    private var selectedIndex = -1

    private val viewModel: BindInviterViewModel by lazy {
        ViewModelProvider(this).get(BindInviterViewModel::class.java)
    }

    private fun setupPicAdapter() {
        // The adapter starts empty; its data is supplied only by refreshPics.
        picAdapter = PicItemAdapter(emptyList())
        picAdapter.setPicClickListener(object : PicItemAdapter.PicClickListener {
            override fun onPicClick(uploadFile: UploadFile, index: Int) {
                // The tapped index is remembered so the picker's pick or delete callback acts on
                // that picture.
                selectedIndex = index
                showImagePicker(true)
            }
        })
        // The grid has three columns, with a 4/4 margin decoration between cells.
        binding.rvPics.layoutManager = GridLayoutManager(this, 3)
        binding.rvPics.addItemDecoration(CommonMarginDecoration(4, 4))
        binding.rvPics.adapter = picAdapter
    }

    private fun onAddPicClick() {
       hideKeyboard(binding.etUid)
       hideKeyboard(binding.etDesc)
        // This resets to add mode, so a pick from this button appends rather than replacing an
        // earlier tapped picture.
        selectedIndex = -1
        //添加图片
        if (viewModel.canAddPic()) {
            showImagePicker(false)
        }
    }

    private fun showImagePicker(selected: Boolean) {
        // One dialog instance is reused, so onActivityResult can forward results to the same
        // dialog that started the pick.
        val dialog = imagePicker ?: ImagePickerDialog(this)
        imagePicker = dialog
        // This stops a second tap from showing the dialog again while it is still open.
        if (dialog.isShowing) {
            return
        }
        dialog.show(
            binding.root,
            object : ImagePickerDialog.ImagePickerCallback {
                override fun onPicked(path: String?, pickedFile: File?) {
                    // A null file is ignored, which leaves selectedIndex and the grid unchanged.
                    pickedFile?.let { picked ->
                        val file = ImageCompressUtils.compress(picked)
                        if (selectedIndex == -1) {
                            viewModel.addPic(file)
                        } else {
                            viewModel.replacePic(file, selectedIndex)
                        }
                        // This resets to add mode after each pick, so the next pick defaults to
                        // appending.
                        selectedIndex = -1
                        refreshPics()
                    }
                }

                override fun onDelete() {
                    viewModel.removePic(selectedIndex)
                    selectedIndex = -1
                    refreshPics()
                }
            },
            false,
            selected
        )
    }

    /**
     * The whole grid is rebuilt from the view model's list. The counter shows the number of files
     * over nine, e.g. 3 files give "3/9".
     */
    fun refreshPics(){
        picAdapter.setData(viewModel.getPics())
        picAdapter.notifyDataSetChanged()
        binding.btnAddPic.visibility = if (viewModel.canAddPic()) View.VISIBLE else View.GONE
        binding.tvPicCount.text = viewModel.getPicFiles().size.toString() + "/9"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the picker dialog once it exists; before the first pick
        // nothing is forwarded.
        imagePicker?.onActivityResult(requestCode, resultCode, data)
    }

}
