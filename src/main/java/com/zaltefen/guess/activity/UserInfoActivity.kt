/*
 * Shows the avatar and name from AccountHelper under a head bar titled for personal info. The
 * values are read once in onCreate and are not refreshed later.
 */
package com.zaltefen.guess.activity

import android.os.Bundle
import android.widget.TextView
import com.app.media.image.loader.ImageLoader
import com.zaltefen.common.utils.AccountHelper
import com.zaltefen.guess.R
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.views.CircleImageView

class UserInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)

        // run applies the title and its colour resource to the base class's headBar in one block.
        headBar.run {
            setTitle("个人信息")
            setTitleColor(R.color.c_2222222)
        }
        initView()
    }

    fun initView() {
        // The avatar loads into the CircleImageView with this activity as the image loader's
        // context.
        ImageLoader.load(selfActivity, AccountHelper.getAvatar()).into(findViewById<CircleImageView>(R.id.iv_user_avatar))
        val tv_user_name = findViewById<TextView>(R.id.tv_user_name)
        tv_user_name.text = AccountHelper.getName()
    }
}
