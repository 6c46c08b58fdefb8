/*
 * Sets process-wide defaults when the application starts. onCreate registers a default refresh
 * header for every SmartRefreshLayout and the LoadSir status views, with loading as the default.
 * It also sets a view id for Glide's request tags and initializes the utility library. Last, it
 * pre-initializes analytics with a channel read from the manifest.
 */
package com.lanrolin.app

import android.content.pm.PackageManager
import android.text.TextUtils
import com.app.baselib.BaseApplication
import com.app.baselib.weight.statuslayout.EmptyCallback
import com.app.baselib.weight.statuslayout.ErrorCallback
import com.app.baselib.weight.statuslayout.LoadingCallback
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.request.target.ViewTarget
import com.kingja.loadsir.core.LoadSir
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class App : BaseApplication() {

    companion object {
        @JvmStatic
        fun instance() = BaseApplication.instance

        init {
            // Loads the native library when the App class is initialized, before onCreate runs.
            System.loadLibrary("msaoaidsec")
        }
    }

    override fun onCreate() {
        super.onCreate()

        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            MaterialHeader(context)
        }

        LoadSir.beginBuilder()
            .addCallback(ErrorCallback())
            .addCallback(EmptyCallback())
            .addCallback(LoadingCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()


        // Glide keeps its request under this id, so a view's plain tag stays free for other code.
        ViewTarget.setTagId(R.id.glide_tag)


        //init ToolUtil
        Utils.init(this)


        //统计
        UMConfigure.setLogEnabled(true)

        // A null channel from getChannel is passed through as is.
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY",this.getChannel())
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

    }

    //获取渠道名称
    private fun getChannel(): String? {
        try {
            val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)

            // Throws if the manifest has no meta-data, because metaData is then null. The catch
            // turns that into a null result.
            val channel = info.metaData.getString("CHANNEL_NAME")

            // An empty or missing CHANNEL_NAME also ends in null.
            if (!TextUtils.isEmpty(channel)){
                return  channel
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
