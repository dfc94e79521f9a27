/*
 * Lets the user pick a job from a grid and save it to the server. A caller starts it for result
 * with request code 205 and its current job. onCreate builds the views, marking that job as
 * selected, then loads the job list into the shared adapter. Grid clicks only change
 * adapter.selectJob. The toolbar's right action either closes the screen or sends the update, and
 * on success it returns the new job and finishes.
 */
package com.bellenix.xunai.function.mine.activity.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.GridView
import toast.ToastUtils
import app.ui.listener.JobAdapter
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.component.CommonToolBar
import com.bellenix.xunai.function.mine.request.JobListRequest
import com.bellenix.xunai.function.mine.request.UserUpdateRequest
import com.whodm.devkit.schedule.Task

class JobSelectActivity : SystemBarTintActivity() {
    companion object {
        /**
         * The current job goes in under the lowercase "job" key; the chosen one comes back through
         * onActivityResult under "JOB".
         */
        fun start(context: Activity, job: String?) {
            context.startActivityForResult(Intent(context, JobSelectActivity::class.java).apply {
                putExtra("job", job)
            }, 205)
        }
    }

    private var jobGridView: GridView? = null
    private val originJob by lazy {
        intent.getStringExtra("job")
    }
    val adapter: JobAdapter by lazy {
        JobAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_job_select_activity)
        initView()
        reqJobs()
    }

    private fun reqJobs() {
        Task.create(this).after(JobListRequest { success, jobList, code ->
            if (success) {
                adapter.jobs = jobList
                adapter.notifyDataSetChanged()
            } else {
                ToastUtils.showError(code.msg)
            }
        }).execute()
    }

    private fun initView() {
        findViewById<CommonToolBar>(R.id.navbar)?.setOnRightTvClickListener {
            // Closes without a request when nothing is chosen or the choice still equals the
            // passed-in job; no result is set, so the caller receives RESULT_CANCELED.
            if (adapter.selectJob == null || adapter.selectJob == originJob) {
                finish()
            } else {
                reqUpdateJob()
            }
        }
        jobGridView = findViewById(R.id.job_gridview)
        jobGridView?.setOnItemClickListener { parent, view, position, id ->
            val job = adapter.getItem(position) as String
            adapter.selectJob = job
            adapter.notifyDataSetChanged()
        }
        // Set before the adapter is attached, so the incoming job shows as selected once the list
        // arrives; it stays null when the caller passed no job.
        adapter.selectJob = originJob
        jobGridView?.adapter = adapter
    }


    private fun reqUpdateJob() {
        Task.create(this).after(UserUpdateRequest(hashMapOf(UserUpdateRequest.ARG_JOB to adapter.selectJob)) { success, _, code ->
            if (success) {
                ToastUtils.showSuccess(R.string.str_setting_success)
                val data = Intent().apply {
                    putExtra("JOB", adapter.selectJob)
                }
                // The result extra uses the uppercase "JOB" key, unlike the "job" key used to
                // start this screen.
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                ToastUtils.showError(code?.msg)
            }
        }).execute()
    }
}
