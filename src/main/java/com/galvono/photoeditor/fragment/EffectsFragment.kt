/*
 * Offers three effect entries, each shown as an image and a button. A tap opens PictureActivity
 * for a result under that effect's request code, and the returned uri is passed on to
 * BeishiActivity, LuoxuanActivity or EmojiBackgroundActivity. Views are bound in onCreateView,
 * click listeners are attached in onActivityCreated, and the binding is released in onDestroyView.
 * From Android M on, the picker opens only when storage permissions are already held. The host
 * must be a MaterialActivity whose application is a PhotoApplication, since the result path casts
 * both.
 */
package com.galvono.photoeditor.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.photo.PermissionConstants
import app.photo.PermissionUtil
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.galvono.photoeditor.PhotoApplication
import com.galvono.photoeditor.R
import com.galvono.photoeditor.views.BeishiActivity
import com.galvono.photoeditor.views.EmojiBackgroundActivity
import com.galvono.photoeditor.views.LuoxuanActivity
import com.galvono.photoeditor.views.MaterialActivity
import com.galvono.photoeditor.views.PictureActivity

class EffectsFragment : Fragment, View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreateView, and reading one of these lateinit views before
     * that throws.
     */
    @BindView(R.id.img_beishi_effect)
    lateinit var imgBeishiEffect: ImageView
    @BindView(R.id.img_luoxuan_effect)
    lateinit var imgLuoxuanEffect: ImageView
    @BindView(R.id.img_emoji_effect)
    lateinit var imgEmojiEffect: ImageView

    @BindView(R.id.btn_beishi_effect)
    lateinit var btnBeishiEffect: ImageView
    @BindView(R.id.btn_luoxuan_effect)
    lateinit var btnLuoxuanEffect: ImageView
    @BindView(R.id.btn_emoji_effect)
    lateinit var btnEmojiEffect: ImageView

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    lateinit var unbinder: Unbinder
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Falls back to getActivity() in onActivityCreated if nothing assigned it earlier.
     */
    var hostActivity: Activity? = null

    @SuppressLint("ValidFragment")
    constructor() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (hostActivity == null)
            hostActivity = getActivity()
        bindClickListeners()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick delivers no Intent, so nothing is started.
        if (data == null) {
            return
        }
        val intent: Intent?
        if (requestCode == REQUEST_BEISHI) {
            intent = Intent(hostActivity, BeishiActivity::class.java)
        } else if (requestCode == REQUEST_LUOXUAN) {
            intent = Intent(hostActivity, LuoxuanActivity::class.java)
        } else if (requestCode == REQUEST_EMOJI) {
            intent = Intent(hostActivity, EmojiBackgroundActivity::class.java)
        } else{
            intent = null
        }
        // Passes the picked image's uri on, and the !! requires one of the three request codes
        // above. The application's pageIndex is then set to 1 before the effect screen starts.
        intent!!.data = data.data
        (hostActivity!!.getApplication() as PhotoApplication).pageIndex = 1
        // Starts the effect screen, then asks the MaterialActivity host to show an ad tagged
        // "Effects".
        startActivity(intent)
        (hostActivity as MaterialActivity).showAd("Effects")
    }

    override fun onClick(v: View) {
        // The image and the button of the same effect share a branch, so either one opens the
        // picker with that effect's code.
        when (v.id) {
            R.id.btn_beishi_effect, R.id.img_beishi_effect -> {
                openPicker(REQUEST_BEISHI)
            }
            R.id.btn_luoxuan_effect, R.id.img_luoxuan_effect -> {
                openPicker(REQUEST_LUOXUAN)
            }
            R.id.btn_emoji_effect , R.id.img_emoji_effect -> {
                openPicker(REQUEST_EMOJI)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getArguments() != null) {
            mParam1 = getArguments()!!.getString(ARG_PARAM1)
            mParam2 = getArguments()!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_effects, container, false)
        unbinder = ButterKnife.bind(this, v)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder.unbind()
    }

    fun openPicker(enterCode: Int) {
        // Runtime permissions exist only from M on, and older versions grant them at install, so
        // the picker opens directly there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.hasAllPermissions(PermissionConstants.storagePermissions, hostActivity!!)) {
                // Started from the fragment, so this fragment's onActivityResult receives the
                // result together with enterCode.
                startActivityForResult(Intent(hostActivity, PictureActivity::class.java), enterCode)
            } else {
                // Requested through the activity with code 110, so the answer goes to the
                // activity, and the user has to tap again after granting.
                ActivityCompat.requestPermissions(hostActivity!!, PermissionConstants.storagePermissions, 110)
            }
        } else {
            startActivityForResult(Intent(hostActivity, PictureActivity::class.java), enterCode)
        }
    }

    private fun bindClickListeners() {
        // Needs the views bound in onCreateView. It is called from onActivityCreated, which runs
        // after onCreateView.
        imgBeishiEffect.setOnClickListener(this)
        imgEmojiEffect.setOnClickListener(this)
        imgLuoxuanEffect.setOnClickListener(this)
        btnBeishiEffect.setOnClickListener(this)
        btnEmojiEffect.setOnClickListener(this)
        btnLuoxuanEffect.setOnClickListener(this)
    }

    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        /**
         * Distinct request codes let onActivityResult tell the three effects apart.
         */
        private val REQUEST_EMOJI = 10
        private val REQUEST_BEISHI = 11
        private val REQUEST_LUOXUAN = 12

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment EffectsFragment.
         */
        fun newInstance(param1: String, param2: String): EffectsFragment {
            // The arguments travel in a Bundle, so they survive recreation through the no-argument
            // constructor, and onCreate reads them back.
            val fragment = EffectsFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.setArguments(args)
            return fragment
        }
    }
}
