/*
 * Shows a vertical list of ten mixer templates. Tapping one records its index, makes sure storage
 * permissions are held, and opens PictureActivity to pick a photo. The picked photo comes back
 * through onActivityResult, which sends its URI and the template index to MixerMakeActivity and
 * asks the host MaterialActivity to show an ad. selectedIndex holds the choice between the tap and
 * the returned result. onCreateView must bind recyMixer before onActivityCreated builds the list
 * on it.
 */
package com.galvono.photoeditor.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photo.PermissionConstants
import app.photo.PermissionUtil
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.galvono.photoeditor.PhotoApplication
import com.galvono.photoeditor.R
import com.galvono.photoeditor.adapters.MaterialListAdapter
import com.galvono.photoeditor.views.MaterialActivity
import com.galvono.photoeditor.views.MixerMakeActivity
import com.galvono.photoeditor.views.PictureActivity

class MixerFragment @SuppressLint("ValidFragment") constructor() : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    lateinit var unbinder: Unbinder

    @BindView(R.id.recyMixer)
    internal lateinit var recyMixer: RecyclerView

    /**
     * Cached host activity, filled in onActivityCreated; initList and onActivityResult dereference
     * it with !!, so they rely on that step having run.
     */
    private var activity: Activity? = null
    // 图片资源
    private val iconResIds = intArrayOf(R.drawable.mixer_icon_1, R.drawable.mixer_icon_2, R.drawable.mixer_icon_3, R.drawable.mixer_icon_4, R.drawable.mixer_icon_5, R.drawable.mixer_icon_6, R.drawable.mixer_icon_7, R.drawable.mixer_icon_8, R.drawable.mixer_icon_9, R.drawable.mixer_icon_10)
    // 文字内容
    private val titles = arrayOf("Sky Mixer", "Sky Mixer", "Sky Mixer", "Sky Mixer", "Sky Mixer", "Sky Mixer", "Sky Mixer", "Sky Mixer","Sky Mixer", "Sky Mixer")
    /**
     * Template number for the current pick, set from the tapped position; it stays empty until a
     * row is tapped.
     */
    private var selectedIndex = ""


    /**
     * 初始化列表
     */
    private fun initList() {
        recyMixer.layoutManager = LinearLayoutManager(activity)
        val adapter = MaterialListAdapter(activity!!, iconResIds, titles)
        recyMixer.adapter = adapter

        // Position is zero-based, so position 0 gives "001" and position 9 gives "0010"; the value
        // is read when the picked photo returns.
        adapter.setListener { position ->

            selectedIndex = "00" + (position + 1)
            // Runtime permission checks exist only from API 23 (M); on older versions permissions
            // are granted at install, so the picker opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.hasAllPermissions(PermissionConstants.storagePermissions,activity!!)) {
                    startActivityForResult(Intent(activity, PictureActivity::class.java), 0)
                } else {
                    // requestCodeMixer is the code that onRequestPermissionsResult matches.
                    requestPermissions(PermissionConstants.storagePermissions, PermissionConstants.requestCodeMixer)
                }
            }else {
                startActivityForResult(Intent(activity, PictureActivity::class.java), 0)
            }

        }
    }
    /**
     * Acts only on the mixer's request code. Any denied permission ends the handler without
     * opening the picker. If the arrays are empty, the loop finds no denial, so the picker opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionConstants.requestCodeMixer) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            startActivityForResult(Intent(activity, PictureActivity::class.java), 0)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null intent means the picker returned no data, so no editor is started.
        if (data == null) {
            return
        }

        val intent = Intent(activity, MixerMakeActivity::class.java)
        intent.putExtra("index", selectedIndex)
        intent.data = data.data

        // Every picker launch in this fragment uses request code 0, so tycount carries 0 here.
        intent.putExtra("tycount", requestCode)
        // The casts require the Application to be PhotoApplication and the host to be
        // MaterialActivity, or they throw.
        val application = activity!!.application
        (application as PhotoApplication).pageIndex = 1
        startActivity(intent)
        (activity as MaterialActivity).showAd("Mixer")

    }

    /**
     * Runs after onCreateView, so recyMixer is already bound when initList uses it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (activity === null) {
            activity = getActivity()
        }

        initList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            param1 = arguments!!.getString(ARG_PARAM1)
            param2 = arguments!!.getString(ARG_PARAM2)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_material, container, false)

        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder.unbind()
    }

    companion object {
        val ARG_PARAM1 = "param1"
        val ARG_PARAM2 = "param2"

        /**
         * Arguments placed in a Bundle are restored by the framework when the fragment is
         * recreated, and onCreate reads them back.
         */
        fun newInstance(param1: String, param2: String): MixerFragment {
            val fragment = MixerFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
