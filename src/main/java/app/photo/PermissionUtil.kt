/*
 * Checks at runtime whether an activity holds every permission in a given list.
 */
package app.photo

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class PermissionUtil {
    companion object {
        const val REQUEST_CODE = 1337

        /**
         * Returns true for an empty list, and on systems below Android M no permission is ever
         * counted as missing, so the result is always true there.
         */
        fun hasAllPermissions(permission: Array<String>, activity: Activity): Boolean {
            val missingPermissions = ArrayList<String>()
            for (name in permission) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(name)
                    }
                }
            }
            return missingPermissions.size <= 0
        }
    }
}
